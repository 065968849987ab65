/*
 * Model carrying one boolean, enabled, exposed only through getEnabled.
 */
package com.ss.android.player.transport.model;

import com.ss.android.player.transport.core.base.BaseModel;

public class FlagState extends BaseModel {
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }
}
