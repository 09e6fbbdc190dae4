/*
 * Holds a long and a String together in two public final fields.
 */
package com.galvilor.core.utils;

public class LongStringPair {

    public final long first;
    public final String second;

    public LongStringPair(long first, String second) {
        this.first = first;
        this.second = second;
    }
}
