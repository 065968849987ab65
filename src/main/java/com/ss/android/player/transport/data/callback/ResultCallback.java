/*
 * Generic two-way callback that most loaders specialise with their result type.
 */
package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.core.net.ApiError;

/**
 * Gets a request's result, or why it failed.
 */
public interface ResultCallback<T> {
    void onResult(T result);

    void onError(ApiError error);
}
