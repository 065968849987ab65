package com.ss.union.eventlog;

/**
 * Asks the reaper to send stored events, unless handled is already true.
 */
public class FlushMessage extends ReaperMessage {
    public FlushMessage() {
        this.handled = false;
    }

    public FlushTarget flushTarget;
    public volatile boolean handled;
}
