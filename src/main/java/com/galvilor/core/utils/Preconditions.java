/*
 * Static argument and null checks that throw IllegalArgumentException or NullPointerException on
 * failure; the checkNotNull variants return their argument so they can be used inline.
 */
package com.galvilor.core.utils;

import java.util.Objects;

public final class Preconditions {
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * RequireNonNull
     */
    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference);
    }

    /**
     * RequireNonNull with message
     */
    public static <T> T checkNotNull(T reference, String message) {
        return Objects.requireNonNull(reference, message);
    }

    /**
     * Throws at the first null element; an empty array passes, and a null array itself throws when
     * iterated.
     */
    public static void checkAllNotNull(Object... array) {
        for (Object object : array) {
            Objects.requireNonNull(object);
        }
    }
}
