/*
 * Runs submitted tasks on one shared cached thread pool that is created lazily and created again
 * after a shutdown, so execute() still works after shutdown() was called.
 */
package com.dormenex.client.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutor {

    private static ExecutorService executor;

    private static synchronized void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
    }

    public static synchronized void execute(Runnable command) {
        ensureExecutor();
        executor.execute(command);
    }

    public static synchronized void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            // shutdownNow interrupts running tasks and discards any that have not started.
            executor.shutdownNow();
        }
    }

}
