package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.core.base.BaseModel;

/**
 * Gets a page item result (message 24); registered for Object.class.
 */
public interface PageItemLoader extends ResultCallback<BaseModel> {
}
