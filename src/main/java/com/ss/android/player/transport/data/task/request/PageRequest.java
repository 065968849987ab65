/*
 * The run method picks the model, and send is the shared step that fetches, parses and posts, so a
 * subclass changes only the model type.
 */
package com.ss.android.player.transport.data.task.request;

import android.os.Handler;

import com.ss.android.player.transport.core.base.BaseModel;
import com.ss.android.player.transport.core.net.ApiError;
import com.ss.android.player.transport.core.net.ApiRequest;
import com.ss.android.player.transport.data.task.message.PageMessage;
import com.ss.android.player.transport.env.AppEnvironment;
import com.ss.android.player.transport.model.ResultHolder;

import okhttp3.OkHttpClient;

/**
 * GETs url, reads the answer into a ResultHolder and posts it as message 22.
 */
public class PageRequest extends ApiRequest {

    public PageRequest(AppEnvironment appEnvironment, String key, String url, Handler handler) {
        super(key, url, handler);
    }

    @Override
    public void run(OkHttpClient client) {
        send(client, new ResultHolder());
    }

    /**
     * Reads the answer into result and posts it, or the error, as message 22.
     */
    protected void send(OkHttpClient client, BaseModel result) {
        ApiError error = get(client, result);
        // On failure null is posted in place of the model, even if read had already set some of
        // its fields before failing.
        post(22, new PageMessage(key, (error == null) ? result : null, error));
    }
}
