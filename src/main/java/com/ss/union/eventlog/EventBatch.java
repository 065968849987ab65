/*
 * Holds a JSON array of events plus a timestamp, uploaded as one batch.
 */
package com.ss.union.eventlog;

import org.json.JSONArray;

public class EventBatch {
    public EventBatch() {
    }

    public long timestamp;
    public JSONArray events;
}
