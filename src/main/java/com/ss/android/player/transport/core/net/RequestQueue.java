/*
 * Hands each request to a cached thread pool sharing one HTTP client, so requests run concurrently
 * and in no guaranteed order.
 */
package com.ss.android.player.transport.core.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * Runs each request off the main thread with the library's HTTP client.
 */
public class RequestQueue {
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void enqueue(ApiRequest request) {
        executor.execute(() -> request.run(client));
    }
}
