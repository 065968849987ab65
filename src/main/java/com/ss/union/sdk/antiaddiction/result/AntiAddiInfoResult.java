/*
 * Holder that the requester fills from the anti-addiction info answer and posts back to the
 * handler.
 */
package com.ss.union.sdk.antiaddiction.result;

/**
 * One anti-addiction info request: the play time left in seconds (-1 when unknown), whether the
 * player is an adult, and the server's time in seconds. A cancelled request's answer is dropped.
 */
public class AntiAddiInfoResult {
    /**
     * volatile, so a cancel written on one thread is seen by a thread reading it.
     */
    public volatile boolean cancelled;
    public int remaining = -1;
    public boolean adult;
    public long timestamp;

    /**
     * The limits apply to every player not known to be an adult.
     */
    public boolean isAntiEnable() {
        return !adult;
    }
}
