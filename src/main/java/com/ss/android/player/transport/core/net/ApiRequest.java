/*
 * Base of every request: a subclass builds its HTTP call in run, sends it through call or get,
 * then posts a TaskMessage to the handler under its key. call reports failure as a returned
 * ApiError rather than by throwing, so run can always go on to post a message.
 */
package com.ss.android.player.transport.core.net;

import android.os.Handler;

import com.ss.android.player.transport.core.base.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request the RequestQueue runs off the main thread. It posts its results to the dispatcher's
 * handler, keyed by the key the caller registered its callbacks under.
 */
public abstract class ApiRequest {
    protected final String key;
    protected final String url;
    private final Handler handler;

    protected ApiRequest(String key, String url, Handler handler) {
        this.key = key;
        this.url = url;
        this.handler = handler;
    }

    /**
     * Runs the request on a queue thread and posts its messages.
     */
    public abstract void run(OkHttpClient client);

    /**
     * Sends the request and reads the JSON answer into model (when not null).
     *
     * @return null on success, else why it failed
     */
    protected ApiError call(OkHttpClient client, Request request, BaseModel model) {
        // The try-with-resources closes the response on every path, including the error status
        // return.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // Any status outside 200 to 299 fails here before the body is read, e.g. a 404
                // gives "HTTP 404".
                return new ApiError("HTTP " + response.code());
            }
            if (model != null) {
                model.read(new JSONObject(response.body().string()));
            }
            return null;
        } catch (IOException | JSONException e) {
            return new ApiError(e.toString());
        }
    }

    /**
     * GETs url and reads the answer into model.
     */
    protected ApiError get(OkHttpClient client, BaseModel model) {
        return call(client, new Request.Builder().url(url).build(), model);
    }

    protected void post(int what, Object obj) {
        // Queues obj with code what on the handler's looper.
        handler.obtainMessage(what, obj).sendToTarget();
    }
}
