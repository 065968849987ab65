/*
 * Key plus result model or error, kept distinct so page fetch results have their own class.
 */
package com.ss.android.player.transport.data.task.message;

import com.ss.android.player.transport.core.base.BaseModel;
import com.ss.android.player.transport.core.net.ApiError;

/**
 * Message 61: a page request result for a PageFetcher.
 */
public class PageRequestMessage extends TaskMessage<BaseModel> {

    public PageRequestMessage(String key, BaseModel result, ApiError error) {
        super(key, result, error);
    }
}
