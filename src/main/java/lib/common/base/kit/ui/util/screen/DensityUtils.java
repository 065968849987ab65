/*
 * Converts dp to whole pixels using the display's density factor.
 */
package lib.common.base.kit.ui.util.screen;

import android.content.Context;

/**
 * Density-independent sizes in pixels.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 3 dp at density 1.5 is 4.5, plus 0.5 is 5.0, giving 5
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
