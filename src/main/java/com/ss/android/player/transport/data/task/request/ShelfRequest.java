/*
 * Fetches one answer through the base request's get and reports it to the handler as message 21,
 * carrying key, the filled ResultHolder and any error.
 */
package com.ss.android.player.transport.data.task.request;

import android.os.Handler;

import com.ss.android.player.transport.core.net.ApiError;
import com.ss.android.player.transport.core.net.ApiRequest;
import com.ss.android.player.transport.data.task.message.ShelfMessage;
import com.ss.android.player.transport.env.AppEnvironment;
import com.ss.android.player.transport.model.ResultHolder;

import okhttp3.OkHttpClient;

/**
 * GETs url, reads the answer into a ResultHolder and posts it as message 21.
 */
public class ShelfRequest extends ApiRequest {

    public ShelfRequest(String url, String key, AppEnvironment appEnvironment, Handler handler) {
        super(key, url, handler);
    }

    @Override
    public void run(OkHttpClient client) {
        ResultHolder result = new ResultHolder();
        ApiError error = get(client, result);
        // Only one of result and error is passed on: a non-null error replaces the holder with
        // null, so a receiver never sees a half-filled result.
        post(21, new ShelfMessage(key, (error == null) ? result : null, error));
    }
}
