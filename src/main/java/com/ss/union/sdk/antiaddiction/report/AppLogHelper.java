/*
 * Static helper that posts a flush request to the event log; it holds no state and cannot be
 * instantiated.
 */
package com.ss.union.sdk.antiaddiction.report;

import com.ss.union.eventlog.EventLog;
import com.ss.union.eventlog.FlushMessage;

/**
 * Hands the event log's changes on to the server.
 */
public final class AppLogHelper {
    private AppLogHelper() {
    }

    /**
     * Flushes the event log, so the stored events go up with the header as it is now.
     */
    public static void sync() {
        EventLog.post(new FlushMessage());
    }
}
