package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.core.base.BaseModel;

/**
 * Gets a shelf page result (message 23).
 */
public interface ShelfItemLoader extends ResultCallback<BaseModel> {
}
