/*
 * Key with a ResultHolder or an error; its result type differs from the other shelf messages,
 * which carry BaseModel.
 */
package com.ss.android.player.transport.data.task.message;

import com.ss.android.player.transport.core.net.ApiError;
import com.ss.android.player.transport.model.ResultHolder;

/**
 * Message 21: the result of a ShelfRequest.
 */
public class ShelfMessage extends TaskMessage<ResultHolder> {

    public ShelfMessage(String key, ResultHolder result, ApiError error) {
        super(key, result, error);
    }
}
