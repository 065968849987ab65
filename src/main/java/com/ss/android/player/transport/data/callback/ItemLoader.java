package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.core.base.BaseModel;

/**
 * Gets an item result (message 18).
 */
public interface ItemLoader extends ResultCallback<BaseModel> {
}
