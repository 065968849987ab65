/*
 * Holds a key with a result model or an ApiError, as a type of its own for page items.
 */
package com.ss.android.player.transport.data.task.message;

import com.ss.android.player.transport.core.base.BaseModel;
import com.ss.android.player.transport.core.net.ApiError;

/**
 * Message 24: a page item result for a PageItemLoader.
 */
public class PageItemMessage extends TaskMessage<BaseModel> {

    public PageItemMessage(String key, BaseModel result, ApiError error) {
        super(key, result, error);
    }
}
