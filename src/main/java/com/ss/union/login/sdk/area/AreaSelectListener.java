/*
 * Callback that receives one AreaInfo when the area choice ends.
 */
package com.ss.union.login.sdk.area;

import com.ss.union.login.sdk.model.AreaInfo;

/**
 * Gets the chosen area, or null when the choice was cancelled.
 */
public interface AreaSelectListener {
    void onAreaSelected(AreaInfo area);
}
