/*
 * Runs CancelableTask instances on one lazily created single-thread scheduler shared by the whole
 * process, so scheduled tasks run one at a time and a slow task delays the rest. Each scheduling
 * call stores the returned future in the task so that the task can later cancel itself.
 */
package com.dormenex.client.util;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {

    private static ScheduledExecutorService executor;

    private synchronized static ScheduledExecutorService getExecutor() {
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(1);
        }
        return executor;
    }

    public static void scheduleOnce(CancelableTask task, long delay,
                                    TimeUnit unit) {
        // A null task is ignored instead of being passed to the executor.
        if (task == null) {
            return;
        }

        task.setFuture(getExecutor().schedule(task, delay, unit));
    }

    public static void scheduleAtFixedRate2(CancelableTask task, long delay,
                                            long period, TimeUnit unit) {
        if (task == null) {
            return;
        }

        task.setFuture(getExecutor().scheduleAtFixedRate(task, delay, period,
                unit));
    }

    public static abstract class CancelableTask implements Runnable {
        private ScheduledFuture<?> future;
        private boolean cancelled;

        /**
         * Covers a cancel that arrives before scheduling returns: if cancelled is already set, the
         * new future is cancelled at once.
         */
        private synchronized void setFuture(ScheduledFuture<?> future) {
            this.future = future;
            if (this.cancelled && this.future != null) {
                this.future.cancel(true);
            }
        }

        public synchronized void cancel() {
            this.cancelled = true;

            if (future != null) {
                future.cancel(true);
            }
        }

        protected abstract void doRun();

        @Override
        public final void run() {
            // The cancelled check stops a run that had already been dequeued when cancel() was
            // called.
            if (!cancelled) {
                doRun();
            }
        }
    }
}
