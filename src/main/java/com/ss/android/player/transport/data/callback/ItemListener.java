/*
 * Callback for an item's status change, with a numeric status and detail text.
 */
package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.data.entity.ItemRef;

/**
 * Implemented by an ItemHandler that also wants item status changes (message 53).
 */
public interface ItemListener {
    void onItemStatusChanged(ItemRef ref, int status, String detail);
}
