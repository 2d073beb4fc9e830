/*
 * Shows a remaining duration as hours, minutes and seconds and counts it down on the main thread.
 * setTime stores and shows the value. start posts a tick every second that takes off 1000 ms and
 * redraws, then either reposts or, at zero, calls the listener once. stop removes pending ticks,
 * and start calls it first so repeated starts never run two chains.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as HH:MM:SS and counts it down once a second after start().
 */
public class TimeCountDownView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remainMillis;
    private CountDownListener countDownListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Clamped at 0, so a remainder under one second ends at 00:00:00 instead of going
            // negative.
            remainMillis = Math.max(0, remainMillis - 1000);
            showTime();
            if (remainMillis > 0) {
                handler.postDelayed(this, 1000);
            } else if (countDownListener != null) {
                countDownListener.onFinish();
            }
        }
    };

    public TimeCountDownView(Context context) {
        super(context);
    }

    public TimeCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public void setTime(long millis) {
        remainMillis = Math.max(0, millis);
        showTime();
    }

    public void start() {
        stop();
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void showTime() {
        long seconds = remainMillis / 1000;
        // For example, 3725000 ms is 3725 s and shows as 01:02:05. Hours are not wrapped, so 100
        // hours shows as 100:00:00.
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    public interface CountDownListener {
        void onFinish();
    }
}
