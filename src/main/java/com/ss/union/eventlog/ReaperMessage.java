package com.ss.union.eventlog;

/**
 * Base type for queue messages; the reaper ignores subtypes it does not know.
 */
public abstract class ReaperMessage {
    public ReaperMessage() {
    }
}
