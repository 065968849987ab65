/*
 * Plain TaskMessage of a result model or an error, kept as its own type for item tag results.
 */
package com.ss.android.player.transport.data.task.message;

import com.ss.android.player.transport.core.base.BaseModel;
import com.ss.android.player.transport.core.net.ApiError;

/**
 * Message 60: an item tag result for an ItemTagLoader.
 */
public class ItemTagMessage extends TaskMessage<BaseModel> {

    public ItemTagMessage(String key, BaseModel result, ApiError error) {
        super(key, result, error);
    }
}
