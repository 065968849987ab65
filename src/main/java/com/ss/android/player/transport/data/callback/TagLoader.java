package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.core.base.BaseModel;

/**
 * Gets a tag result (message 25).
 */
public interface TagLoader extends ResultCallback<BaseModel> {
}
