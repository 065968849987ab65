/*
 * Fetches a list of item URLs one after another on a single queue thread, posting message 15 per
 * item and then message 17 for the batch. No answer body is parsed; an item succeeds or fails only
 * by its status and connection.
 */
package com.ss.android.player.transport.data.task.request;

import android.os.Handler;

import com.ss.android.player.transport.core.net.ApiError;
import com.ss.android.player.transport.core.net.ApiRequest;
import com.ss.android.player.transport.data.entity.ItemOptions;
import com.ss.android.player.transport.data.entity.ItemRef;
import com.ss.android.player.transport.data.task.message.ItemBatchMessage;
import com.ss.android.player.transport.data.task.message.ItemRequestMessage;
import com.ss.android.player.transport.env.AppEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * GETs each item's URL in turn and posts message 15 for it, then message 17 with all items and
 * the first failure, if any.
 */
public class BatchRequest extends ApiRequest {
    private final List<ItemRef> items;

    public BatchRequest(AppEnvironment appEnvironment, List<ItemRef> items, String key, Handler handler, ItemOptions options) {
        super(key, null, handler);
        // Copies the list, so later changes to the caller's list do not alter what is fetched or
        // reported.
        this.items = new ArrayList<>(items);
    }

    @Override
    public void run(OkHttpClient client) {
        ApiError first = null;
        for (ItemRef item : items) {
            ApiError error = call(client, new Request.Builder().url(item.getUrl()).build(), null);
            post(15, new ItemRequestMessage(key, item, 0, null, error));
            // Keeps only the first failure: if item two gets HTTP 404 and item three an IO error,
            // message 17 carries "HTTP 404".
            if (first == null) {
                first = error;
            }
        }
        post(17, new ItemBatchMessage(key, items, first));
    }
}
