/*
 * Contract for a request parameter, read as a name and a string value.
 */
package com.ss.union.network;

/**
 * A named request parameter.
 */
public interface NameValue {
    String getName();

    String getValue();
}
