/*
 * An immutable pair of a phone area's display name and dialing code, Serializable so that it can
 * travel in a Bundle.
 */
package com.ss.union.login.sdk.model;

import java.io.Serializable;

/**
 * A phone area: its shown name and its code, such as "+86".
 */
public class AreaInfo implements Serializable {
    public final String name;
    public final String code;

    public AreaInfo(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
