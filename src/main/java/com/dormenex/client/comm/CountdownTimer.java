/*
 * Counts a span of days, hours, minutes and seconds down to zero, one step per second, on whatever
 * thread calls run(). Each new value goes to the Handler as a message with what 200 and a
 * CountDownValues in obj. The Handler delivers it on its own looper thread. run() blocks its
 * thread with a one-second sleep per tick, so it belongs on a worker thread. The loop ends once
 * the all-zero value has been sent, or when cancel() is called, and the setters change the
 * remaining time between ticks.
 */
package com.dormenex.client.comm;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class CountdownTimer implements Runnable {
    private long seconds;
    private long minutes;
    private long hours;
    private long days;
    private Handler handler;
    // set by cancel() or once the countdown reaches zero; ends the run loop
    private boolean cancelled = false;
    public CountdownTimer(long days, long hours, long minutes, long seconds, Handler handler) {
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.handler = handler;
    }

    public void setDays(long days) {
        this.days = days;
    }

    public void setHours(long hours) {
        this.hours = hours;
    }

    public void setMinutes(long minutes) {
        this.minutes = minutes;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        while (!cancelled) {
            // A unit already at 0 borrows from the next larger unit on the following tick, e.g. 0h 2m
            // 0s becomes 0h 1m 59s.
            if (seconds > 0) {
                seconds--;
            } else if (minutes > 0) {
                minutes--;
                seconds = 59;
            } else if (hours > 0) {
                hours--;
                minutes = 59;
                seconds = 59;
            } else if (days > 0) {
                days--;
                hours = 23;
                minutes = 59;
                seconds = 59;
            }

            // Checked after the decrement, so a cancel that arrives during the previous sleep
            // sends no further value.
            if (cancelled) {
                break;
            }

            // The first message goes out at once with one second already taken off. Starting at 0d
            // 0h 0m 3s, the timer sends 2, 1 and then 0 seconds, one second apart.
            Message message = new Message();
            message.what = 200;
            message.obj = new CountdownTimer.CountDownValues(days, hours, minutes, seconds);
            handler.sendMessage(message);

            SystemClock.sleep(1 * 1000);
            // Checked after the sleep, so the zero value stays shown for a full second before the
            // loop stops. Negative values also count as done. A timer started at all zeros sends
            // one zero value and then stops.
            if (days <= 0 && hours <= 0 && minutes <= 0 && seconds <= 0) {
                cancel();
            }
        }
    }

    /**
     * One tick of the countdown. The text getters give two digits, e.g. "05".
     */
    public static class CountDownValues {
        private final long days;
        private final long hours;
        private final long minutes;
        private final long seconds;

        public CountDownValues(long days, long hours, long minutes, long seconds) {
            this.days = days;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
        }

        public long getDays() {
            return days;
        }

        public long getHours() {
            return hours;
        }

        public long getMinutes() {
            return minutes;
        }

        public long getSeconds() {
            return seconds;
        }

        /**
         * Pads only values below 10, and larger values keep all their digits: 120 days gives
         * "120".
         */
        private static String twoDigits(long value) {
            return value < 10 ? "0" + value : String.valueOf(value);
        }

        public String getDayText() {
            return twoDigits(days);
        }

        public String getHourText() {
            return twoDigits(hours);
        }

        public String getMinuteText() {
            return twoDigits(minutes);
        }

        public String getSecondText() {
            return twoDigits(seconds);
        }
    }
}
