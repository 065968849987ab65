/*
 * Key with a result model or an ApiError, a separate type for shelf page results.
 */
package com.ss.android.player.transport.data.task.message;

import com.ss.android.player.transport.core.base.BaseModel;
import com.ss.android.player.transport.core.net.ApiError;

/**
 * Message 23: a shelf page result for a ShelfItemLoader.
 */
public class ShelfPageMessage extends TaskMessage<BaseModel> {

    public ShelfPageMessage(String key, BaseModel result, ApiError error) {
        super(key, result, error);
    }
}
