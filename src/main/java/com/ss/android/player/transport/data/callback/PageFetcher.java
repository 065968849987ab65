package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.core.base.BaseModel;

/**
 * Gets a page request result (message 61); registered for Object.class.
 */
public interface PageFetcher extends ResultCallback<BaseModel> {
}
