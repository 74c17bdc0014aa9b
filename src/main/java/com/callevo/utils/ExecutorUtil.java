package com.callevo.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread pool for all threads
 */
public class ExecutorUtil{
    private ExecutorService netExecutor;
    private ExecutorService innerExecutor;

    /**
     * The holder class creates the singleton lazily on the first instance() call, and class
     * initialization makes that thread-safe.
     */
    private static class ExecutorUtilHolder {
        private final static ExecutorUtil util = new ExecutorUtil();
    }

    public static ExecutorUtil instance() {
        return ExecutorUtilHolder.util;
    }

    /**
     * init thread pools
     */
    private ExecutorUtil() {
        if (netExecutor == null) {
            // This is a single thread, so net tasks run one at a time in submission order.
            netExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        if (innerExecutor == null) {
            // This pool creates threads as needed, so inner tasks may run at the same time.
            innerExecutor = Executors.newCachedThreadPool();
        }
    }

    /**
     * add task for net events
     * @param runnable Net event
     */
    public void addNetRunnable(Runnable runnable) {
        netExecutor.execute(runnable);
    }

    /**
     * add task for background threads
     * @param runnable Inner task
     */
    public void addInnerRunnable(Runnable runnable) {
        innerExecutor.execute(runnable);
    }
}
