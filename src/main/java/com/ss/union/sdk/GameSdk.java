package com.ss.union.sdk;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.applog.a_2;
import com.ss.union.common.config.AppInfo;

/**
 * The SDK's start: the host calls init once, first, with its Context and the app's settings
 * ("app_id", "channel").
 */
public final class GameSdk {
    private GameSdk() {
    }

    public static void init(Context context, Bundle settings) {
        AppInfo.getInstance().init(context, settings);
        a_2.init(context, AppInfo.getInstance().getAppId());
    }
}
