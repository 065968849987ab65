package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.core.base.BaseModel;

/**
 * Gets the result of a page or flag request (message 22): a FlagState for a flag request.
 */
public interface PageLoader extends ResultCallback<BaseModel> {
}
