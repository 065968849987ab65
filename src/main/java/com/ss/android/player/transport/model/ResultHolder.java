/*
 * Model wrapping one ItemState. hasResult is true only when that state is non-null and its
 * isAvailable() returns true; otherwise it is false.
 */
package com.ss.android.player.transport.model;

import com.ss.android.player.transport.core.base.BaseModel;
import com.ss.android.player.transport.data.entity.ItemState;

public class ResultHolder extends BaseModel {
    private ItemState result;

    public ItemState getResult() {
        return result;
    }

    public boolean hasResult() {
        return (result != null) && result.isAvailable();
    }
}
