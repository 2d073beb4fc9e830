/*
 * Runs a countdown from a number of seconds, using a fixed-rate task that subtracts one interval
 * per run. Each time it splits the remaining milliseconds into days, hours, minutes and seconds
 * and posts them to the listener on the main thread. When the remainder reaches zero or below, the
 * task cancels itself and posts all-zero parts as the last refresh. TimeParts holds the split
 * values and formats them as padded fields or as a resource string that leads with the largest
 * non-zero unit.
 */
package com.dormenex.client.util;

import android.os.Handler;
import android.os.Looper;

import com.dormenex.client.comm.StringUtils;
import com.elderio.ui.R;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class CountdownTimer {

    private Handler handler = new Handler(Looper.getMainLooper());

    private long remainingMillis;
    private long intervalMillis;
    private RefreshListener listener;
    private TaskScheduler.CancelableTask ticker;
    private Object target;

    public CountdownTimer(long seconds, RefreshListener listener) {
        this.remainingMillis = seconds * 1000;
        this.intervalMillis = 1000;
        this.listener = listener;
        // The task runs on TaskScheduler's thread, not the main thread, so listener calls are
        // posted through handler. remainingMillis is changed only inside this task.
        this.ticker = new TaskScheduler.CancelableTask() {
            @Override
            public void doRun() {
                // Subtraction happens before any callback, and start() schedules with no initial
                // delay. So for 3 seconds, the first refresh shows 2s at once, the next shows 1s,
                // and the finish comes about 2 seconds after start.
                CountdownTimer.this.remainingMillis -= CountdownTimer.this.intervalMillis;
                if (CountdownTimer.this.remainingMillis > 0) {
                    dispatchTick(CountdownTimer.this.remainingMillis);
                } else {
                    cancel();
                    dispatchFinish();
                }
            }
        };
    }

    /**
     * Subtracts each larger unit before dividing by the next. For example, 90061000 ms gives 1
     * day, then 3661000 ms left gives 1 hour, then 61000 ms gives 1 minute, then 1000 ms gives 1
     * second. Only days is multiplied as a long, because days can be large; hours stays below 24,
     * so hours * ONE_HOUR_MILLIS fits in an int. Negative input gives negative parts.
     */
    public static TimeParts splitTime(long millis) {
        TimeParts time = new TimeParts();
        time.days = (int) (millis / TimeParts.ONE_DAY_MILLIS);
        time.hours = (int) ((millis - time.days * (long) TimeParts.ONE_DAY_MILLIS) / (TimeParts.ONE_HOUR_MILLIS));
        time.minutes = (int) ((millis - time.days * (long) TimeParts.ONE_DAY_MILLIS - time.hours * TimeParts.ONE_HOUR_MILLIS) / TimeParts.ONE_MINUTE_MILLIS);
        time.seconds = (int) ((millis - time.days * (long) TimeParts.ONE_DAY_MILLIS - time.hours * TimeParts.ONE_HOUR_MILLIS - time.minutes * TimeParts.ONE_MINUTE_MILLIS) / TimeParts.ONE_SECOND_MILLIS);
        return time;
    }

    public void dispatchTick(long millis) {
        final CountdownTimer.TimeParts parts = splitTime(millis);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onRefresh(parts, target);
            }
        });
    }

    /**
     * Sends the same listener callback as a tick but with all parts zero, so listeners detect the
     * end by checking for zeros.
     */
    public void dispatchFinish() {
        final CountdownTimer.TimeParts parts = splitTime(0);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onRefresh(parts, target);
            }
        });
    }

    /**
     * Stops future runs of the task. A refresh already posted to the handler can still arrive
     * after this call.
     */
    public void cancel() {
        if (ticker != null)
            ticker.cancel();
    }

    public void start() {
        TaskScheduler.scheduleAtFixedRate2(ticker, 0, intervalMillis, TimeUnit.MILLISECONDS);
    }

    public interface RefreshListener {
        void onRefresh(TimeParts time, Object target);
    }

    public static class TimeParts {
        public static final int ONE_SECOND_MILLIS = 1000;
        public static final int ONE_MINUTE_MILLIS = 60 * ONE_SECOND_MILLIS;
        public static final int ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;
        public static final int ONE_DAY_MILLIS = 24 * ONE_HOUR_MILLIS;

        public int days;
        public int hours;
        public int minutes;
        public int seconds;
        public String suffix = "";

        /**
         * Picks a format by the largest non-zero unit, so "1 day 0 h" still uses the day format.
         * When every part is zero it returns "", which is what the finishing refresh produces.
         */
        public String formatCountdown() {
            String format = "";
            if (days > 0) {
                format = StringUtils.formatResString(R.string.wait_receive_order_date_format, String.valueOf(days), String.valueOf(hours),
                        String.valueOf(minutes), String.valueOf(seconds), suffix);
            } else if (hours > 0) {
                format = StringUtils.formatResString(R.string.order_date_format, String.valueOf(hours), String.valueOf(minutes),
                        String.valueOf(seconds), suffix);
            } else if (minutes > 0) {
                format = StringUtils.formatResString(R.string.order_date_format_minutes, String.valueOf(minutes),
                        String.valueOf(seconds), suffix);
            } else if (seconds > 0) {
                format = StringUtils.formatResString(R.string.order_date_format_second, String.valueOf(seconds), suffix);
            }
            return format;
        }

        public String formatHours() {
            return pad(hours);
        }

        public String formatMinutes() {
            return pad(minutes);
        }

        public String formatSeconds() {
            return pad(seconds);
        }

        /**
         * Negative values are clamped to 0, then padded to at least two digits: 5 gives "05", 0
         * gives "00", 123 stays "123".
         */
        private static String pad(int c) {
            if (c < 0) c = 0;
            return new DecimalFormat("00").format(c);
        }
    }
}
