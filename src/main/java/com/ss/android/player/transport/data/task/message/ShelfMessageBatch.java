/*
 * Key with a result model or an ApiError, a separate type for shelf batch results.
 */
package com.ss.android.player.transport.data.task.message;

import com.ss.android.player.transport.core.base.BaseModel;
import com.ss.android.player.transport.core.net.ApiError;

/**
 * Message 13: a shelf batch result for a ShelfListener.
 */
public class ShelfMessageBatch extends TaskMessage<BaseModel> {

    public ShelfMessageBatch(String key, BaseModel result, ApiError error) {
        super(key, result, error);
    }
}
