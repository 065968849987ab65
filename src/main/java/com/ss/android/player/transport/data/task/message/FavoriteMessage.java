/*
 * Favorite result under a key; hasError is true exactly when an ApiError was given, whatever the
 * result holds.
 */
package com.ss.android.player.transport.data.task.message;

import com.ss.android.player.transport.core.base.BaseModel;
import com.ss.android.player.transport.core.net.ApiError;

/**
 * Message 40: a favorite result for a FavoriteHandler.
 */
public class FavoriteMessage extends TaskMessage<BaseModel> {

    public FavoriteMessage(String key, BaseModel result, ApiError error) {
        super(key, result, error);
    }

    public boolean hasError() {
        return getError() != null;
    }
}
