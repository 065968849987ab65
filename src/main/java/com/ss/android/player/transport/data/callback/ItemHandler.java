/*
 * Callback for the outcome of single items: completion, failure with its ApiError, or a change.
 */
package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.core.net.ApiError;
import com.ss.android.player.transport.data.entity.ItemRef;

/**
 * Hears how each item of a batch ends (through PendingItemRouter) and item changes (message 42).
 */
public interface ItemHandler {
    void onItemCompleted(ItemRef ref);

    void onItemFailed(ItemRef ref, ApiError error);

    void onItemChanged(ItemRef ref);
}
