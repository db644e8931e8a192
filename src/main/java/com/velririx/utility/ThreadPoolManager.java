/*
 * Process-wide singleton that runs background Runnables on one shared ThreadPoolExecutor.
 * getInstance creates it lazily with double-checked locking, and execute hands tasks over. Because
 * the queue is unbounded, work runs on at most five core threads, and extra tasks wait in FIFO
 * order.
 */
package com.velririx.utility;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    /**
     * The field is volatile so other threads see a fully constructed instance after the unlocked
     * null check.
     */
    private static volatile ThreadPoolManager instance = null;
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAX_POOL_SIZE = 8;
    private static final int KEEP_ALIVE = 0;

    private ThreadPoolExecutor executor = null;

    private ThreadPoolManager() {
        executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>());
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public final void execute(Runnable r) {
        executor.execute(r);
    }

    private void shutdown() {
        executor.shutdown();
    }
}
