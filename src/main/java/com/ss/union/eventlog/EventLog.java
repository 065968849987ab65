/*
 * Owns the one running EventReaper and its message queue as static state. start must run before
 * post, updateOaid or addHeaderInfo, which otherwise meet null fields. Calling start again shuts
 * the old reaper down and gives the new one a fresh queue.
 */
package com.ss.union.eventlog;

import android.content.Context;

import com.bytedance.applog.a_2;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * The SDK's event log: starts the EventReaper with its header and queue, hands device ids, oaid and
 * header info on to the upload header, and puts messages on the reaper's queue.
 */
public final class EventLog {
    /**
     * volatile, so other threads see the reaper that start assigns without taking the lock.
     */
    static volatile EventReaper reaper;
    private static volatile BlockingQueue<ReaperMessage> queue;

    private EventLog() {
    }

    /**
     * Starts a reaper with the analytics device ids in its header; a reaper started before ends.
     */
    public static synchronized void start(Context context) {
        if (reaper != null) {
            reaper.shutdown();
        }
        // A fresh unbounded queue, so offer in post never rejects a message.
        queue = new LinkedBlockingQueue<>();
        reaper = new EventReaper(context.getApplicationContext(), new JSONObject(), queue);
        // The device ids are handed over before start() is called on the reaper.
        reaper.updateDeviceIds(a_2.h(), a_2.j());
        reaper.start();
    }

    /**
     * Puts a FlushMessage (upload the stored events) or a BatchMessage (post its batch) on the queue.
     */
    public static void post(ReaperMessage message) {
        queue.offer(message);
    }

    /**
     * The device's OAID, as the host gets it, goes into the upload header.
     */
    public static void updateOaid(String oaid) {
        reaper.updateOaid(oaid);
    }

    /**
     * Header info (such as lgsdk_header) goes into the upload header.
     */
    public static void addHeaderInfo(Map<String, Object> headerInfo) {
        reaper.addHeaderInfo(headerInfo);
    }
}
