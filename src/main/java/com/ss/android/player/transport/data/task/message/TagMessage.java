/*
 * Stands apart from TaskMessage: result and error are public final fields, the key is read through
 * getKey, and code written for TaskMessage does not accept it.
 */
package com.ss.android.player.transport.data.task.message;

import com.ss.android.player.transport.core.base.BaseModel;
import com.ss.android.player.transport.core.net.ApiError;

/**
 * Message 25: a tag result for a TagLoader, read from its fields.
 */
public class TagMessage {
    public final BaseModel result;
    public final ApiError error;
    private final String key;

    public TagMessage(String key, BaseModel result, ApiError error) {
        this.key = key;
        this.result = result;
        this.error = error;
    }

    public String getKey() {
        return key;
    }
}
