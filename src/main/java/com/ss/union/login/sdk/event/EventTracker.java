/*
 * Static entry point that turns an event's fields into one JSON object and saves it through
 * DbStoreProvider, with the context from AppInfo.
 */
package com.ss.union.login.sdk.event;

import com.ss.union.base.util.Logger;
import com.ss.union.common.config.AppInfo;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import light.game.sdk.core.data.db.DbStoreProvider;

/**
 * Tracks the SDK's events: each is saved in the DbStore until the event log's next flush uploads it.
 */
public final class EventTracker {
    private EventTracker() {
    }

    /**
     * Saves an event: its category, tag, label and any further values, in order, as "extra".
     */
    public static void track(String category, String tag, String label, Object... extra) {
        try {
            JSONObject event = new JSONObject();
            event.put("category", category);
            event.put("tag", tag);
            event.put("label", label);
            // Extra values keep their order in the JSON array; with none given, the array is
            // empty.
            event.put("extra", new JSONArray(Arrays.asList(extra)));
            // Stores the device clock at tracking time, not the upload time.
            event.put("local_time_ms", System.currentTimeMillis());
            DbStoreProvider.get(AppInfo.getInstance().getContext()).saveEvent(event);
        } catch (JSONException e) {
            Logger.e("EventTracker", "track exception: " + e);
        }
    }

    public static void onEvent(String category, String tag, String label, Object... extra) {
        track(category, tag, label, extra);
    }
}
