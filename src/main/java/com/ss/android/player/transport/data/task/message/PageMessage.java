/*
 * Shared by PageRequest and FlagRequest, whose send puts the result here only when the error is
 * null.
 */
package com.ss.android.player.transport.data.task.message;

import com.ss.android.player.transport.core.base.BaseModel;
import com.ss.android.player.transport.core.net.ApiError;

/**
 * Message 22: the result of a PageRequest or FlagRequest.
 */
public class PageMessage extends TaskMessage<BaseModel> {

    public PageMessage(String key, BaseModel result, ApiError error) {
        super(key, result, error);
    }
}
