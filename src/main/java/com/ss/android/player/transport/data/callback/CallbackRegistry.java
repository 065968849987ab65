/*
 * Stores callbacks in a map from callback type to a map from key to callback, with every access
 * synchronized on the registry. Each typed getter calls the private get with a fixed class, and
 * callbacks registered for Object.class are reached only through getCallback.
 */
package com.ss.android.player.transport.data.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * The callbacks the dispatchers look up, by callback type and the key the caller chose. One key
 * may carry one callback of each type.
 */
public class CallbackRegistry {
    /**
     * The outer key is the Class passed to register; a getter must name that same class, so a
     * callback registered as an ItemLoader is not found under Object.class.
     */
    private final Map<Class<?>, Map<String, Object>> callbacks = new HashMap<>();

    /**
     * Registers callback under key for type, replacing the one there. getCallback returns those
     * registered for Object.class.
     */
    public synchronized <T> void register(Class<T> type, String key, T callback) {
        // An inner map is created on first use of a type and is never removed, even when emptied.
        callbacks.computeIfAbsent(type, t -> new HashMap<>()).put(key, callback);
    }

    private synchronized <T> T get(Class<T> type, String key) {
        Map<String, Object> byKey = callbacks.get(type);
        // Null for an unknown type or key; cast checks the stored object against type.
        return byKey == null ? null : type.cast(byKey.get(key));
    }

    private synchronized void remove(Class<?> type, String key) {
        Map<String, Object> byKey = callbacks.get(type);
        if (byKey != null) {
            byKey.remove(key);
        }
    }

    public Object getCallback(String key) {
        return get(Object.class, key);
    }

    public PageLoader getPageLoader(String key) {
        return get(PageLoader.class, key);
    }

    public ItemLoader getItemLoader(String key) {
        return get(ItemLoader.class, key);
    }

    public ShelfLoader getShelfLoader(String key) {
        return get(ShelfLoader.class, key);
    }

    public ShelfListener getShelfListener(String key) {
        return get(ShelfListener.class, key);
    }

    public TagLoader getTagLoader(String key) {
        return get(TagLoader.class, key);
    }

    public ShelfItemLoader getShelfItemLoader(String key) {
        return get(ShelfItemLoader.class, key);
    }

    public ItemHolder getItemHolder(String key) {
        return get(ItemHolder.class, key);
    }

    public ItemHandler getItemHandler(String key) {
        return get(ItemHandler.class, key);
    }

    public ShelfHandler getShelfHandler(String key) {
        return get(ShelfHandler.class, key);
    }

    public PendingHandler getPendingHandler(String key) {
        return get(PendingHandler.class, key);
    }

    public TagHandler getTagHandler(String key) {
        return get(TagHandler.class, key);
    }

    /**
     * Only tag handlers and tag listeners can be removed; other entries stay until register
     * replaces them under the same key.
     */
    public void removeTagHandler(String key) {
        remove(TagHandler.class, key);
    }

    public TagListener getTagListener(String key) {
        return get(TagListener.class, key);
    }

    public void removeTagListener(String key) {
        remove(TagListener.class, key);
    }

    public FavoriteHandler getFavoriteHandler(String key) {
        return get(FavoriteHandler.class, key);
    }

    public FavoriteListener getFavoriteListener(String key) {
        return get(FavoriteListener.class, key);
    }
}
