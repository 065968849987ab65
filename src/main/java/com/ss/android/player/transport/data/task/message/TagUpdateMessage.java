/*
 * Holds the tags as a name-to-value map, or the error; getTags is getResult under a typed name.
 */
package com.ss.android.player.transport.data.task.message;

import com.ss.android.player.transport.core.net.ApiError;

import java.util.Map;

/**
 * Message 52: the tags a tag update set, or why it failed.
 */
public class TagUpdateMessage extends TaskMessage<Map<String, String>> {

    public TagUpdateMessage(String key, Map<String, String> tags, ApiError error) {
        super(key, tags, error);
    }

    public Map<String, String> getTags() {
        return getResult();
    }
}
