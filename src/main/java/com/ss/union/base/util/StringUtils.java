package com.ss.union.base.util;

/**
 * String helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
