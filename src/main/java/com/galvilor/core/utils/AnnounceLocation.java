/*
 * Enumerates announce regions, each carrying the integer code that value() returns.
 */
package com.galvilor.core.utils;

public enum AnnounceLocation {

    China(0),
    HongKong(1),
    USA(2);

    private int value;

    private AnnounceLocation(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
