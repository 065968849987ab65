package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.core.base.BaseModel;

/**
 * Gets a favorite result (message 41).
 */
public interface FavoriteListener extends ResultCallback<BaseModel> {
}
