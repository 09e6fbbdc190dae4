/*
 * When run, passes the connection captured at construction to PeerChannel's static ICE-complete
 * trigger, so that call can be handed off as a Runnable.
 */
package com.galvilor.core.p2p;

/**
 * Runnable that triggers the connection's ICE-complete handling.
 */
class IceCompleteTimeoutTask implements Runnable {
    public final PeerChannel connection;

    public IceCompleteTimeoutTask(PeerChannel connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        PeerChannel.triggerIceComplete(connection);
    }
}
