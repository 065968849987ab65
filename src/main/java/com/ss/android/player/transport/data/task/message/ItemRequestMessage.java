/*
 * Reuses the item, status and detail of ItemTagUpdateMessage for per-item messages; BatchRequest
 * sends it with status 0 and no detail.
 */
package com.ss.android.player.transport.data.task.message;

import com.ss.android.player.transport.core.net.ApiError;
import com.ss.android.player.transport.data.entity.ItemRef;

/**
 * Message 15 (one item of a batch answered), 42 (an item changed) and 53 (its status changed).
 */
public class ItemRequestMessage extends ItemTagUpdateMessage {

    public ItemRequestMessage(String key, ItemRef ref, int status, String detail, ApiError error) {
        super(key, ref, status, detail, error);
    }

    public ItemRef getItemRef() {
        return getResult();
    }
}
