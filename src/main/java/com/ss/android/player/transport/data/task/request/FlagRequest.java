/*
 * Runs PageRequest's send with a FlagState instead of a ResultHolder, so it posts message 22 just
 * as a page request does.
 */
package com.ss.android.player.transport.data.task.request;

import android.os.Handler;

import com.ss.android.player.transport.env.AppEnvironment;
import com.ss.android.player.transport.model.FlagState;

import okhttp3.OkHttpClient;

/**
 * A PageRequest whose result is the FlagState read from the answer.
 */
public class FlagRequest extends PageRequest {

    /**
     * @param unused MessageDispatcher always passes false; nothing reads it
     */
    public FlagRequest(AppEnvironment appEnvironment, String key, String url, Handler handler, boolean unused) {
        super(appEnvironment, key, url, handler);
    }

    @Override
    public void run(OkHttpClient client) {
        // A new FlagState on each run, so each run reads into a fresh model.
        send(client, new FlagState());
    }
}
