/*
 * Runs a countdown on the shared TaskScheduler thread and reports each step to a listener on the
 * main thread. start() schedules a CancelableTask at a fixed rate; each run posts the remaining
 * time as TimeParts and then subtracts the interval. When the remainder is zero or below, the task
 * cancels itself and posts a final all-zero tick. stop() clears the running flag and cancels the
 * task.
 */
package com.dormenex.client.util;

import android.os.Handler;
import android.os.Looper;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class CountdownHelper {

    private long intervalMillis = 1000;
    private OnCountdownListener listener;
    private long remainingMillis;
    /**
     * Checked at the start of each run, so a run that fires after stop() posts nothing.
     */
    private boolean running;
    private TaskScheduler.CancelableTask timerTask;

    private Handler handler = new Handler(Looper.getMainLooper());

    public CountdownHelper(long remainingMillis, OnCountdownListener listener) {
        this.remainingMillis = remainingMillis;
        this.listener = listener;
        this.timerTask = new TaskScheduler.CancelableTask() {

            @Override
            public void doRun() {
                if (!running) {
                    return;
                }

                // Example: starting at 2500 ms, runs post 2500, 1500 and 500, then the fourth run
                // sees -500, cancels and posts the finish.
                if (CountdownHelper.this.remainingMillis > 0) {
                    postRemaining(CountdownHelper.this.remainingMillis);
                } else {
                    this.cancel();
                    postFinished();
                }
                CountdownHelper.this.remainingMillis -= intervalMillis;
            }
        };
    }

    /**
     * Example: 3,725,500 ms gives 1 h, 2 min, 5 s, 500 ms and totalSeconds 3725; hours is not
     * wrapped at 24.
     */
    public static TimeParts toTimeParts(long remainingMillis) {
        long totalSeconds = remainingMillis / 1000;
        long totalMinutes = totalSeconds / 60;
        TimeParts result = new TimeParts();
        result.hours = (int) (totalMinutes / 60);
        result.minutes = (int) (totalMinutes % 60);
        result.seconds = (int) (totalSeconds % 60);
        result.millis = (int) (remainingMillis % 1000);
        result.totalSeconds = totalSeconds;
        return result;
    }

    public void postRemaining(long remainingMillis) {
        final TimeParts parts = toTimeParts(remainingMillis);
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onTick(parts);
                }
            }
        });
    }

    public void postFinished() {
        // The finish goes through onTick with all-zero parts, since the listener has no separate
        // finish callback.
        final TimeParts parts = toTimeParts(0);
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onTick(parts);
                }
            }
        });
    }

    public void stop() {
        this.running = false;
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    public void start() {
        this.running = true;
        // The zero delay posts the first tick at once with the full time. After stop() the task
        // stays cancelled, so a later start() schedules it only to cancel it immediately.
        TaskScheduler.scheduleAtFixedRate2(timerTask, 0,
                intervalMillis, TimeUnit.MILLISECONDS);
    }


    public interface OnCountdownListener {
        public void onTick(TimeParts parts);
    }

    public static class TimeParts {
        public int hours;
        public int minutes;
        public int seconds;
        public int millis;

        public long totalSeconds;

        public String hoursText() {
            return formatTwoDigits(hours);
        }

        public String minutesText() {
            return formatTwoDigits(minutes);
        }

        public String secondsText() {
            return formatTwoDigits(seconds);
        }

        /**
         * Negative values become 0, then the value is padded to at least two digits: 5 gives "05",
         * while 123 stays "123".
         */
        private static String formatTwoDigits(int intTime) {
            if (intTime < 0) {
                intTime = 0;
            }
            String numberPattern = "00";
            DecimalFormat df = new DecimalFormat(numberPattern);
            return df.format(intTime);
        }
    }
}
