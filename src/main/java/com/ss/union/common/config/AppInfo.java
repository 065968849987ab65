package com.ss.union.common.config;

import android.content.Context;
import android.os.Bundle;

/**
 * The host's Context and the app's settings, handed in once by GameSdk.init.
 */
public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    private Context context;
    private Bundle settings = new Bundle();

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Bundle settings) {
        this.context = context.getApplicationContext();
        this.settings = new Bundle(settings);
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return settings.getString("app_id");
    }

    public String getChannel() {
        return settings.getString("channel");
    }

    /** Whether optional events are tracked: the "event_report" setting, on unless set false. */
    public boolean isEventReportEnabled() {
        return settings.getBoolean("event_report", true);
    }
}
