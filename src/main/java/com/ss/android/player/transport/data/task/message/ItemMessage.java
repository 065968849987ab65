/*
 * Plain TaskMessage of a result model or an error under a key, a distinct type for item results.
 */
package com.ss.android.player.transport.data.task.message;

import com.ss.android.player.transport.core.base.BaseModel;
import com.ss.android.player.transport.core.net.ApiError;

/**
 * Message 18: an item result for an ItemLoader.
 */
public class ItemMessage extends TaskMessage<BaseModel> {

    public ItemMessage(String key, BaseModel result, ApiError error) {
        super(key, result, error);
    }
}
