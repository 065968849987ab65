/*
 * Two debug forms: one passes msg straight to Logger.d, and the other prefixes it as "function:
 * msg" under the same tag.
 */
package light.game.sdk.core.log;

import com.ss.union.base.util.Logger;

/**
 * Log lines of the light game parts (promotion downloads); they go to the SDK's Logger.
 */
public final class LightLog {
    private LightLog() {
    }

    public static void log(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void log(String tag, String function, String msg) {
        Logger.d(tag, function + ": " + msg);
    }
}
