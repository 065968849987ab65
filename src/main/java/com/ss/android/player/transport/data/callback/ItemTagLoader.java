package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.core.base.BaseModel;

/**
 * Gets an item tag result (message 60); registered for Object.class.
 */
public interface ItemTagLoader extends ResultCallback<BaseModel> {
}
