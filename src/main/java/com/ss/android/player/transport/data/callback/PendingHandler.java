package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.data.entity.ItemRef;

import java.util.List;

/**
 * Gets the items of a finished batch (message 17, through PendingItemRouter).
 */
public interface PendingHandler extends ResultCallback<List<ItemRef>> {
}
