/*
 * A static null-or-empty check that delegates to TextUtils, so a whitespace-only string counts as
 * not empty.
 */
package com.ss.union.base.util;

import android.text.TextUtils;

/**
 * String checks.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
