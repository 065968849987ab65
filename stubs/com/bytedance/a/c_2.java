/*
 * One shared instance; with no configuration set, showing the check does nothing and never calls
 * the listener.
 */
package com.bytedance.a;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.UUID;

/**
 * Stand-in for the slider captcha SDK's client (a sign-in service that can't be had here): instead
 * of a slider it asks the person in a plain dialog, and answers the listener with a token when
 * they confirm, or with error code 2 when they cancel.
 */
public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    private e config;

    public static c_2 a() {
        return INSTANCE;
    }

    /** Takes the configuration; a client without one shows nothing. */
    public c_2 a(e config) {
        this.config = config;
        return this;
    }

    /** Shows the check on activity for scene. */
    public void a(Activity activity, int scene, d_2 listener) {
        if (config == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("安全验证")
                .setPositiveButton("验证", (dialog, which) -> listener.a(0, UUID.randomUUID().toString(), null))
                .setNegativeButton("取消", (dialog, which) -> listener.a(2))
                .setCancelable(false)
                .show();
    }
}
