/*
 * Wraps android.util.Log. Verbose and debug output is gated by a single check, while warnings and
 * errors are always written.
 */
package com.ss.union.base.util;

import android.util.Log;

/**
 * The SDK's log. Debug and verbose lines are written only while the "LightGameLog" tag is
 * loggable at DEBUG (adb shell setprop log.tag.LightGameLog DEBUG).
 */
public final class Logger {
    private Logger() {
    }

    public static boolean isDebug() {
        // Evaluated anew on every call rather than cached here.
        return Log.isLoggable("LightGameLog", Log.DEBUG);
    }

    public static void v(String tag, String msg) {
        if (isDebug()) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String category, String msg) {
        // Prefixes the category: category "login" and msg "ok" give "login: ok".
        d(tag, category + ": " + msg);
    }

    public static void logCaptchaShow() {
        d("LightGameLog", "captcha shown");
    }

    public static void logPhoneLogin() {
        d("LightGameLog", "phone login");
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        // Not gated by isDebug, so warnings are written whatever the property says.
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
