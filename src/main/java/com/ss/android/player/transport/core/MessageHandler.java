/*
 * Forwards every message posted to it on the main looper to a single callback, so work finished on
 * queue threads is handled on the main thread.
 */
package com.ss.android.player.transport.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on the main looper that hands each message to its callback, so request results are
 * dispatched on the main thread.
 */
public class MessageHandler extends Handler {

    public interface MessageCallback {
        void handleMessage(Message message);
    }

    private final MessageCallback callback;

    public MessageHandler(MessageCallback callback) {
        // Bound to the main looper whichever thread builds it.
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        callback.handleMessage(message);
    }
}
