/*
 * Combines field hashes with the multiplier 37.
 */
package com.ss.union.core.util;

/**
 * Builds hash codes field by field: each step multiplies the running hash by 37 and adds the
 * field's hash (0 for null).
 */
public final class HashUtils {
    private HashUtils() {
    }

    public static int hash(int seed, Object obj) {
        // Example: hash(hash(17, "a"), null) first gives 17*37+97 = 726, then 726*37 = 26862.
        // Large values wrap in int arithmetic.
        return seed * 37 + (obj == null ? 0 : obj.hashCode());
    }
}
