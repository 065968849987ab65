package com.ss.android.player.transport.core.net;

/**
 * Value type of ItemDispatcher's cache, which only removes entries.
 */
public class ItemCacheEntry {
}
