/*
 * The log method writes "category: msg" under the caller's tag, while the two SMS marks always use
 * the fixed tag LightGameLog.
 */
package lib.common.base.kit.log;

import android.util.Log;

/**
 * The login pages' debug log, with marks for the SMS code steps.
 */
public final class GameLog {
    private GameLog() {
    }

    public static void log(String tag, String category, String msg) {
        Log.d(tag, category + ": " + msg);
    }

    public static void markCodeSent() {
        Log.d("LightGameLog", "sms code sent");
    }

    public static void markCodeResent() {
        Log.d("LightGameLog", "sms code resent");
    }
}
