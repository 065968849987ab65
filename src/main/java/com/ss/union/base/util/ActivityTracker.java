/*
 * Keeps a synchronized static map from activities to the orientations recorded for them.
 */
package com.ss.union.base.util;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Records the SDK's shown activities, each with the screen orientation it asked for (-1,
 * unspecified, leaves it free), until they are untracked or gone.
 */
public final class ActivityTracker {
    /**
     * Weak keys let an activity that is no longer referenced elsewhere drop out without untrack.
     */
    private static final Map<Activity, Integer> TRACKED = new WeakHashMap<>();

    private ActivityTracker() {
    }

    /** Records activity with the orientation it has requested. */
    public static void track(Activity activity) {
        // Reads the orientation from activity first, so activity must not be null here, unlike in
        // the two-argument form.
        track(activity, activity.getRequestedOrientation());
    }

    public static synchronized void track(Activity activity, int orientation) {
        // A null activity is ignored, and tracking the same activity again replaces its
        // orientation.
        if (activity != null) {
            TRACKED.put(activity, orientation);
        }
    }

    public static synchronized void untrack(Activity activity) {
        TRACKED.remove(activity);
    }
}
