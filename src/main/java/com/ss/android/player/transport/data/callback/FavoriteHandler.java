package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.core.base.BaseModel;

/**
 * Gets a favorite result (message 40).
 */
public interface FavoriteHandler extends ResultCallback<BaseModel> {
}
