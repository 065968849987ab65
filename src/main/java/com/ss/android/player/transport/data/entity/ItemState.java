/*
 * Model whose available flag BaseModel.read sets from an "available" key; it stays false when that
 * key is absent.
 */
package com.ss.android.player.transport.data.entity;

import com.ss.android.player.transport.core.base.BaseModel;

/**
 * State of an item as the server answers it.
 */
public class ItemState extends BaseModel {
    private boolean available;

    public boolean isAvailable() {
        return available;
    }
}
