/*
 * Entry point that wires up app info, analytics, the backend address, event logging and the device
 * real-name check, in that order.
 */
package com.ss.union.sdk;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.applog.a_2;
import com.ss.union.common.config.AppInfo;
import com.ss.union.eventlog.EventLog;
import com.ss.union.login.sdk.LoginConfig;
import com.ss.union.sdk.antiaddiction.RealNameManager;

/**
 * The SDK's start: the host calls init once, first, with its Context and the app's settings
 * ("app_id", "channel", and "base_url", where the backend is). Init starts the event log and the
 * device's real-name check.
 */
public final class GameSdk {
    private GameSdk() {
    }

    public static void init(Context context, Bundle settings) {
        // Runs first because the next line reads the app id from AppInfo.
        AppInfo.getInstance().init(context, settings);
        a_2.init(context, AppInfo.getInstance().getAppId());
        // Set before the real-name check is started below.
        LoginConfig.setBaseUrl(settings.getString("base_url"));
        EventLog.start(context);
        // The device's real-name check: now with no login, ten minutes on for a logged-in user.
        RealNameManager.getInstance().startDeviceCheck();
    }
}
