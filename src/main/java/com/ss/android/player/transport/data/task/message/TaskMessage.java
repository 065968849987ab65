/*
 * Immutable holder set once in the constructor; most messages in this package extend it and add a
 * typed getter or a check.
 */
package com.ss.android.player.transport.data.task.message;

import com.ss.android.player.transport.core.net.ApiError;

/**
 * What a request posts to a dispatcher: the key its callbacks are registered under, and its
 * result or, when it failed, its error.
 */
public class TaskMessage<T> {
    private final String key;
    private final T result;
    /**
     * Null when the request succeeded.
     */
    private final ApiError error;

    public TaskMessage(String key, T result, ApiError error) {
        this.key = key;
        this.result = result;
        this.error = error;
    }

    public String getKey() {
        return key;
    }

    public T getResult() {
        return result;
    }

    public ApiError getError() {
        return error;
    }
}
