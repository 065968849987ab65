/*
 * Checks, through the list of running processes, whether this process is in the foreground.
 */
package com.ss.union.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Activity and app state.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * Whether this app's process is in the foreground, as the ActivityManager reports it.
     */
    public static boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service and a null process list both end in false.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the entry with this process's pid decides. A process missing from the list
                // counts as not in the foreground.
                if (process.pid == Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
