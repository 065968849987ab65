/*
 * Holder that the requester fills and posts back; code and message are written only on failure.
 */
package com.ss.union.sdk.antiaddiction.result;

/**
 * One real-name check or submission: the caller's checkType, and the answer (valid, adult) or the
 * error (code, message).
 */
public class RealNameCheckResult {
    public int checkType;
    public boolean valid;
    public boolean adult;
    public int code;
    public String message;
}
