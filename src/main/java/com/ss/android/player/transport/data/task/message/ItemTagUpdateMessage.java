/*
 * Extends TaskMessage with a status code and detail text; the item ref is the result, so getResult
 * returns the item even when an error is set.
 */
package com.ss.android.player.transport.data.task.message;

import com.ss.android.player.transport.core.net.ApiError;
import com.ss.android.player.transport.data.entity.ItemRef;

/**
 * Message 19 (final result of an item) and 54 (a status update of it).
 */
public class ItemTagUpdateMessage extends TaskMessage<ItemRef> {
    private final int status;
    private final String detail;

    public ItemTagUpdateMessage(String key, ItemRef ref, int status, String detail, ApiError error) {
        super(key, ref, error);
        this.status = status;
        this.detail = detail;
    }

    public int getStatus() {
        return status;
    }

    public String getDetail() {
        return detail;
    }
}
