package com.ss.union.eventlog;

/**
 * Where a FlushMessage is aimed; the reaper does not read it and always flushes to the event URL.
 */
public class FlushTarget {
}
