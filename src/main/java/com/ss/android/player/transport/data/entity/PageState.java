/*
 * Model whose offset BaseModel.read sets from an "offset" key, staying 0 when the answer lacks it.
 */
package com.ss.android.player.transport.data.entity;

import com.ss.android.player.transport.core.base.BaseModel;

/**
 * Where paging stands after a request with params: the offset the server answers.
 */
public class PageState extends BaseModel {
    private int offset;

    public int getOffset() {
        return offset;
    }
}
