/*
 * Carries only a key; result and error are always null.
 */
package com.ss.android.player.transport.data.task.message;

/**
 * Message 51: the tag removal under this key is complete.
 */
public class TagRemoveMessage extends TaskMessage<Void> {

    public TagRemoveMessage(String key) {
        super(key, null, null);
    }
}
