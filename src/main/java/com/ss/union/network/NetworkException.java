/*
 * Unchecked exception for network failures. It carries a message and an optional numeric code,
 * which defaults to 0 when none is given.
 */
package com.ss.union.network;

public class NetworkException extends RuntimeException {
    private int code;
    private String errorMessage;
    private String detail;

    /**
     * Leaves the code at 0 and the message null.
     */
    public NetworkException() {
    }

    public NetworkException(int code, String errorMessage) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public NetworkException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return this.code;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }
}
