/*
 * Process-wide holder of the host context, a settings Bundle and a login-in-progress flag. Until
 * init runs, getContext returns null and the string getters return null. Also until then,
 * isEventReportEnabled returns true, and getPreferences cannot work because the context is
 * missing.
 */
package com.ss.union.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The host's Context and the app's settings, handed in once by GameSdk.init.
 */
public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    private Context context;
    /**
     * Starts as an empty Bundle, so getters called before init read their defaults instead of
     * throwing.
     */
    private Bundle settings = new Bundle();
    private boolean loginInProgress;

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Bundle settings) {
        // Keeps the application context, so holding it statically does not keep an activity alive.
        this.context = context.getApplicationContext();
        // Copies the Bundle's mappings, so later changes to the caller's Bundle are not seen here.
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

    public String getDyClientKey() {
        return settings.getString("dy_client_key");
    }

    public String getTtClientKey() {
        return settings.getString("tt_client_key");
    }

    public String getAppName() {
        return settings.getString("app_name");
    }

    public String getLocalAppId() {
        return settings.getString("local_app_id");
    }

    /** On unless the "event_report_enabled" setting is false. */
    public boolean isEventReportEnabled() {
        return settings.getBoolean("event_report_enabled", true);
    }

    public boolean isLoginInProgress() {
        return loginInProgress;
    }

    public void setLoginInProgress(boolean loginInProgress) {
        this.loginInProgress = loginInProgress;
    }

    /** The SDK's own SharedPreferences in the host. */
    public SharedPreferences getPreferences() {
        // The preferences are looked up by the same name on every call, so all callers share one
        // game_sdk file.
        return context.getSharedPreferences("game_sdk", Context.MODE_PRIVATE);
    }
}
