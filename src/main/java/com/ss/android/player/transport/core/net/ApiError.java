/*
 * Carries the failure text of a request, such as "HTTP 404" or an exception's description.
 */
package com.ss.android.player.transport.core.net;

/**
 * Why a request failed: the connection, an error status or an answer that is not the expected
 * JSON.
 */
public class ApiError extends Exception {

    public ApiError(String message) {
        super(message);
    }
}
