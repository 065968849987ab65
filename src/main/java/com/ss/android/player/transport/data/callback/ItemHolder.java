/*
 * Callback pairing an item with either its final result or the ApiError that stopped it.
 */
package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.core.net.ApiError;
import com.ss.android.player.transport.data.entity.ItemRef;

/**
 * Gets the final result of an item tag update (message 19), or the item that failed.
 */
public interface ItemHolder {
    void onResult(ItemRef ref);

    void onError(ItemRef ref, ApiError error);
}
