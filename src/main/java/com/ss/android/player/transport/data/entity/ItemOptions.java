package com.ss.android.player.transport.data.entity;

/**
 * Options a caller hands sendBatchRequest; BatchRequest reads none of them.
 */
public class ItemOptions {
}
