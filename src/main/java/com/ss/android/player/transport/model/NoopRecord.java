/*
 * Model adding no fields or methods to BaseModel; everything comes from its parent.
 */
package com.ss.android.player.transport.model;

import com.ss.android.player.transport.core.base.BaseModel;

public class NoopRecord extends BaseModel {
}
