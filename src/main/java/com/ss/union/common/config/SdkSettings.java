/*
 * Reads and writes real-name and anti-addiction values in the game_sdk preferences that AppInfo
 * provides, so AppInfo.init must run before any call. A flag reads false and a stored JSON reads
 * null when its key was never written. The JSON strings are stored exactly as given, without
 * parsing.
 */
package com.ss.union.common.config;

import android.content.SharedPreferences;

/**
 * The real-name and anti-addiction settings and state, kept in the SDK's SharedPreferences. The
 * switches are off until set under their keys: "real_name_enabled" (logins need a verified real
 * name), "real_name_window_enabled" (an unverified device gets the real-name page),
 * "can_play_without_real_name" and "can_play_with_real_name" (minors may play from 22:00 to 08:00).
 */
public class SdkSettings {
    private static final SdkSettings INSTANCE = new SdkSettings();

    private SdkSettings() {
    }

    public static SdkSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call rather than cached, so it follows whatever context AppInfo holds at
     * that time.
     */
    private SharedPreferences preferences() {
        return AppInfo.getInstance().getPreferences();
    }

    public boolean isRealNameEnabled() {
        return preferences().getBoolean("real_name_enabled", false);
    }

    public boolean isRealNameWindowEnabled() {
        return preferences().getBoolean("real_name_window_enabled", false);
    }

    public boolean canPlayWithoutRealName() {
        return preferences().getBoolean("can_play_without_real_name", false);
    }

    public boolean canPlayWithRealName() {
        return preferences().getBoolean("can_play_with_real_name", false);
    }

    public void saveRealNameInfo(String json) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after the call already sees the new value.
        preferences().edit().putString("real_name_info", json).apply();
    }

    public String getRealNameInfoJson() {
        return preferences().getString("real_name_info", null);
    }

    public void setAntiAddiInfo(String json) {
        // Overwrites any earlier anti-addiction JSON. Passing null removes the entry, so
        // getAntiAddiInfoJson returns null again.
        preferences().edit().putString("anti_addi_info", json).apply();
    }

    public String getAntiAddiInfoJson() {
        return preferences().getString("anti_addi_info", null);
    }
}
