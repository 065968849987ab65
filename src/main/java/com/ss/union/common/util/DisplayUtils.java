/*
 * Clamps sizes to the display's height.
 */
package com.ss.union.common.util;

import android.content.Context;

/**
 * Sizes on the display.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * A size in pixels, limited to the display's height.
     */
    public static int convertSize(Context context, int px) {
        // Example: 3000 px on a display 1920 px high gives 1920; smaller values pass unchanged.
        return Math.min(px, context.getResources().getDisplayMetrics().heightPixels);
    }
}
