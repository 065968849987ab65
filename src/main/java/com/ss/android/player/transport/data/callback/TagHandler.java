/*
 * No-argument completion callback, with no result or error.
 */
package com.ss.android.player.transport.data.callback;

/**
 * Told once when a tag removal completes (message 51).
 */
public interface TagHandler {
    void onComplete();
}
