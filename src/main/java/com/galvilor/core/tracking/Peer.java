/*
 * Serializable holder for a peer's id and intermediator, with setters and a no-argument
 * constructor.
 */
package com.galvilor.core.tracking;

import java.io.Serializable;

class Peer implements Serializable {
    private String id;
    private String intermediator;

    public Peer(String id, String remoteAddress, String intermediator) {
        this.id = id;
        this.intermediator = intermediator;
    }

    public Peer() {
    }

    public String getId() {
        return id;
    }

    public String getIntermediator() {
        return intermediator;
    }

    public void setIntermediator(String intermediator) {
        this.intermediator = intermediator;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Shows only the id; for example, id abc prints as "peer id abc".
        return new StringBuilder("peer id ").append(getId()).toString();
    }
}
