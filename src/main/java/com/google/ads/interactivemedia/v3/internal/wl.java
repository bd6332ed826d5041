package com.google.ads.interactivemedia.v3.internal;

/**
 * Null checks and comparisons.
 */
public final class wl {
    private wl() {
    }

    /** Returns the value, or throws NullPointerException when it is null. */
    public static Object a(Object value) {
        // Throws with no message.
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /** True when both are null or equal. */
    public static boolean a(Object first, Object second) {
        // first is checked for null, so equals is never called on null; two nulls count as equal.
        return first == null ? second == null : first.equals(second);
    }
}
