/*
 * Forwards every message unchanged to one LoginStateListener, on the thread of the chosen looper.
 */
package com.ss.union.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the messages that tasks send (10 on success, 11 on failure, the event in obj) to its
 * listener on the looper it was made for: the main looper unless one is given.
 */
public class ApiCallback extends Handler {
    private final LoginStateListener listener;

    public ApiCallback(LoginStateListener listener) {
        // Without a looper the listener runs on the main thread, where it may touch views.
        this(Looper.getMainLooper(), listener);
    }

    public ApiCallback(Looper looper, LoginStateListener listener) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Nothing is filtered by msg.what, so the listener gets every message, including ones
        // other than 10 and 11.
        listener.handleMessage(msg);
    }

    /**
     * Receives the messages of an ApiCallback.
     */
    public interface LoginStateListener {
        void handleMessage(Message msg);
    }
}
