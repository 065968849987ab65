/*
 * Queue message that carries one event batch for the reaper thread to upload.
 */
package com.ss.union.eventlog;

public class BatchMessage extends ReaperMessage {
    public BatchMessage() {
    }

    public EventBatch batch;
}
