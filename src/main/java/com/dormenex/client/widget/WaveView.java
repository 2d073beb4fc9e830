/*
 * Draws a filled sine wave clipped to the largest circle centred in the view, only while showWave
 * is set. Each setter stores its value and invalidates, so an animator can drive the shift, level
 * and amplitude frame by frame. onDraw rebuilds the clip and wave paths from the current size and
 * ratios on every draw.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water in a circle with a moving sine wave on top. The animated properties are waveShiftRatio
 * (0..1, one wave length), waterLevelRatio (0 empty .. 1 full) and amplitudeRatio (of the
 * height).
 */
public class WaveView extends View {

    private float waveShiftRatio;
    private float waterLevelRatio = 0.5f;
    private float amplitudeRatio = 0.05f;
    private boolean showWave;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.argb(160, 232, 60, 60));
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn while the view has no size, which also keeps the later x / width
        // division off a zero width.
        if (!showWave || width == 0 || height == 0) {
            return;
        }
        clipPath.reset();
        clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // save and restore keep the circular clip from reaching any later drawing.
        canvas.save();
        canvas.clipPath(clipPath);
        // For example, height 200 with level 0.5 puts the mean line at y 100, and amplitude 0.05
        // swings it by 10 px either way.
        float level = height * (1f - waterLevelRatio);
        float amplitude = height * amplitudeRatio;
        wavePath.reset();
        wavePath.moveTo(0, height);
        // A point every 2 px. The angle runs one full period across the width, and the shift ratio
        // moves the phase, so 0.25 slides the wave a quarter length.
        for (int x = 0; x <= width; x += 2) {
            double angle = 2 * Math.PI * ((float) x / width + waveShiftRatio);
            wavePath.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
        }
        // Closing through the bottom corners makes the fill cover everything under the wave line.
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
    }
}
