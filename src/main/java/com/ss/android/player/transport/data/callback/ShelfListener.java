package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.core.base.BaseModel;

/**
 * Gets a shelf batch result (message 13).
 */
public interface ShelfListener extends ResultCallback<BaseModel> {
}
