/*
 * The ids are read back on every init and made only when no device id is saved, so they last as
 * long as the app's data; before init all three getters return null.
 */
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.union.eventlog.EventLog;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the analytics SDK's facade (outside code that can't be had): it keeps the app id,
 * makes a device id and an install id once per installation and keeps them in SharedPreferences;
 * header info handed to it goes on to the SDK's event log.
 */
public final class a_2 {
    private static String appId;
    private static String deviceId;
    private static String installId;

    private a_2() {
    }

    public static synchronized void init(Context context, String id) {
        appId = id;
        SharedPreferences prefs = context.getSharedPreferences("applog_stand_in", Context.MODE_PRIVATE);
        deviceId = prefs.getString("device_id", null);
        installId = prefs.getString("install_id", null);
        if (deviceId == null) {
            deviceId = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            installId = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            prefs.edit().putString("device_id", deviceId).putString("install_id", installId).apply();
        }
    }

    /** The device id, or null before init. */
    public static String h() {
        return deviceId;
    }

    /** The app id. */
    public static String e() {
        return appId;
    }

    /** The install id. */
    public static String j() {
        return installId;
    }

    /** Adds header info (such as lgsdk_header) to the event log's upload header. */
    public static void a(Map<String, Object> headerInfo) {
        EventLog.addHeaderInfo(headerInfo);
    }
}
