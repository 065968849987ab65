/*
 * Three-method callback that separates a tag update's outcome from its final notice.
 */
package com.ss.android.player.transport.data.callback;

import com.ss.android.player.transport.core.net.ApiError;

/**
 * Told once how a tag update ended (message 52): onSuccess or onError, then onFinish.
 */
public interface TagListener {
    void onSuccess();

    void onError(ApiError error);

    void onFinish();
}
