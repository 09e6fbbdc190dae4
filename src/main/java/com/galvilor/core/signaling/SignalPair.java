/*
 * Holds two strings that are set only in the constructor and read through getters. No setters
 * exist.
 */
package com.galvilor.core.signaling;

public class SignalPair {
    private String first;
    private String second;

    public SignalPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
