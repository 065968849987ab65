/*
 * Runs tasks on one cached thread pool shared by every NetworkTask.
 */
package com.ss.union.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request that runs off the main thread: submit() hands it to a shared pool of background
 * threads, which calls run().
 */
public abstract class NetworkTask implements Runnable {
    /**
     * The cached pool starts a thread when none is idle and reuses idle ones. Daemon threads do
     * not keep the JVM alive, and every thread is named NetworkTask.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "NetworkTask");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Each call queues another run, so a task submitted twice runs twice.
     */
    public void submit() {
        EXECUTOR.execute(this);
    }
}
