/*
 * Shows short toasts at a chosen gravity.
 */
package com.ss.union.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts, centred unless a gravity is given; an empty message shows none.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, String msg) {
        show(context, msg, Gravity.CENTER);
    }

    public static void show(Context context, String msg, int gravity) {
        // Returns early on a null context or an empty message, so no toast is ever made from them.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // The offsets are zero, so the toast sits exactly at the position the gravity gives.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
