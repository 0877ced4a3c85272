/*
 * Creates its thread pool on the first schedule and drops it on cancel, so the next schedule
 * starts a new pool.
 */
package com.jalvator.sdk.push.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks at a fixed rate on a pool of poolSize threads. cancel stops them all; the worker can
 * be used again afterwards.
 */
public class ScheduledWorker {
    private final int poolSize;
    private ScheduledExecutorService executor;

    public ScheduledWorker(int poolSize) {
        this.poolSize = poolSize;
    }

    public synchronized void invokeAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        if (executor == null) {
            // synchronized keeps two first calls from each creating a pool.
            executor = Executors.newScheduledThreadPool(poolSize);
        }
        // A period of 0 or less throws IllegalArgumentException, and a task that throws is not run
        // again.
        executor.scheduleAtFixedRate(task, initialDelay, period, unit);
    }

    public synchronized void cancel() {
        if (executor != null) {
            // Interrupts running tasks and drops the queued ones.
            executor.shutdownNow();
            executor = null;
        }
    }
}
