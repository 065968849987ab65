package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.model.ResultHolder;

/**
 * Gets a shelf request's result (message 21).
 */
public interface ShelfLoader extends ResultCallback<ResultHolder> {
}
