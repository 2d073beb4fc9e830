/*
 * TextView that measures its own redraw rate. Each draw counts a frame, and once at least 0.2 s of
 * frame time has built up, it computes frames per second for that window. It then updates the
 * running max, min and mean, shows them as four lines, and reports the window to an optional
 * listener. The window counters reset after each report, while max, min and mean last for the
 * view's lifetime.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 在需要统计的界面集成此类，即可显示出 FPS 相关信息
 */

public class FpsTextView extends TextView {

    // 每秒的Nano单位数
    public static long NANOS_PER_SECOND = 1000000000l;

    // fps记录
    private double fps = 0;
    private double maxFps = 0;
    /**
     * Starts at MAX_VALUE so the first sample always becomes the minimum.
     */
    private double minFps = Double.MAX_VALUE;
    private double avgFps = 0;

    private FrameListener listener = null;
    private long frameTimeAccum = 0;
    private long lastFrameNanos = 0;
    private long startNanos = -1;
    private long frameCount = 0;
    private long sampleCount = 0;

    private DecimalFormat formatter = new DecimalFormat("0.0");

    public FpsTextView(Context context) {
        super(context);
        setTextColor(Color.parseColor("#ff0000"));
        setText(" ");
    }

    // 每次绘制结束后统计帧数，累计超过0.2秒时计算一次fps
    @Override
    public void draw(Canvas canvas) {
        // The first draw stamps both times, so that frame adds only the time spent in super.draw.
        if (lastFrameNanos == 0) {
            lastFrameNanos = System.nanoTime();
            startNanos = System.nanoTime();
        }

        super.draw(canvas);

        final long frameNanos = System.nanoTime();

        frameCount++;
        frameTimeAccum += (frameNanos - lastFrameNanos);
        lastFrameNanos = frameNanos;

        // startNanos restarts together with the accumulator, so elapsed equals the accumulated
        // time; 12 frames over 0.2 s gives 12 / 200000000 * 1e9 = 60.
        if (frameTimeAccum >= 200000000L) {
            long elapsedNanos = frameNanos - startNanos;
            fps = ((double) frameCount / (double) elapsedNanos) * NANOS_PER_SECOND;

            updateStats(frameCount, elapsedNanos);

            frameCount = 0;
            frameTimeAccum = 0;
            startNanos = frameNanos;
        }
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    private void updateStats(long frames, long elapsedNanos) {
        if (listener != null) {
            // Called before max, min and mean are updated.
            listener.onFrame(fps, frames, elapsedNanos);
        }

        if (fps > maxFps) {
            maxFps = fps;
        }

        if (fps < minFps) {
            minFps = fps;
        }

        // Incremental mean: an average of 60 over 2 samples plus a new 30 gives (120 + 30) / 3 =
        // 50.
        avgFps = ((avgFps * sampleCount) + fps) / (sampleCount + 1);
        sampleCount++;

        setText("FPS: " + formatter.format(fps)
                + "\nAVG: " + formatter.format(avgFps)
                + "\nMAX: " + formatter.format(maxFps)
                + "\nMIN: " + formatter.format(minFps));
    }

    /**
     * FPS监听器，获取每次统计到fps时的回调
     */
    public static interface FrameListener {

        void onFrame(double fps, long frames, long elapsedNanos);
    }

}
