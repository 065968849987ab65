/*
 * Callback for status updates carrying an item, a status code and detail text.
 */
package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.data.entity.ItemRef;

/**
 * Implemented by an ItemHolder that also wants status updates (message 54).
 */
public interface ItemBatchHandler {
    void onStatusChanged(ItemRef ref, int status, String detail);
}
