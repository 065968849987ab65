/*
 * Same contents as FavoriteMessage, a result model or an error under a key, but a separate class
 * for the listener path.
 */
package com.ss.android.player.transport.data.task.message;

import com.ss.android.player.transport.core.base.BaseModel;
import com.ss.android.player.transport.core.net.ApiError;

/**
 * Message 41: a favorite result for a FavoriteListener.
 */
public class FavoriteResultMessage extends TaskMessage<BaseModel> {

    public FavoriteResultMessage(String key, BaseModel result, ApiError error) {
        super(key, result, error);
    }
}
