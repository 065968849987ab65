/*
 * Holds the PageState a ParamsRequest read, or null with the error; getPageState is getResult
 * under a typed name.
 */
package com.ss.android.player.transport.data.task.message;

import com.ss.android.player.transport.core.net.ApiError;
import com.ss.android.player.transport.data.entity.PageState;

/**
 * Message 14: the page state a ParamsRequest read.
 */
public class ShelfItemMessage extends TaskMessage<PageState> {

    public ShelfItemMessage(String key, PageState pageState, ApiError error) {
        super(key, pageState, error);
    }

    public PageState getPageState() {
        return getResult();
    }
}
