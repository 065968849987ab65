package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.data.entity.PageState;

/**
 * Gets the page state of a request with params (message 14, through PendingItemRouter).
 */
public interface ShelfHandler extends ResultCallback<PageState> {
}
