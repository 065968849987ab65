/*
 * Carries the whole batch list with its key; getItems returns the list passed in, which
 * BatchRequest copied from the caller's items.
 */
package com.ss.android.player.transport.data.task.message;

import com.ss.android.player.transport.core.net.ApiError;
import com.ss.android.player.transport.data.entity.ItemRef;

import java.util.List;

/**
 * Message 17: a BatchRequest has answered all its items; the error is the first item's failure.
 */
public class ItemBatchMessage extends TaskMessage<List<ItemRef>> {

    public ItemBatchMessage(String key, List<ItemRef> items, ApiError error) {
        super(key, items, error);
    }

    public List<ItemRef> getItems() {
        return getResult();
    }
}
