/*
 * Enumerates four announce locations, each paired with a fixed integer code from 0 to 3.
 */
package com.alravo.core.utils;

@zb.d_2
public enum AnnounceLocation {

    China(0),

    HongKong(1),

    USA(2),

    Europe(3);

    private final int value;

    AnnounceLocation(int value) {
        this.value = value;
    }

    /**
     * getValue and value both return the same stored code.
     */
    public final int getValue() {
        return value;
    }

    public final int value() {
        return value;
    }
}
