/*
 * Wraps another drawable and, when a non-empty path is set, draws it with the path's area erased
 * to transparent pixels; otherwise it draws the wrapped drawable unchanged. Alpha, color filter
 * and opacity go straight to the wrapped drawable.
 */
package com.dormenex.client.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ClipPathDrawable extends Drawable {

    private Drawable wrappedDrawable;

    private Path clipPath;
    private Paint clipPaint;


    public ClipPathDrawable(Drawable wrappedDrawable) {
        this.wrappedDrawable = wrappedDrawable;

        clipPath = new Path();
        // The default path is a zero-area rectangle, so it erases no pixels until setClipPath
        // supplies a real shape.
        clipPath.addRect(0, 0, 0, 0, Path.Direction.CW);

        clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clipPaint.setColor(Color.WHITE);
    }

    public void setClipPath(Path clipPath) {
        // A null path is accepted; draw then falls back to drawing the wrapped drawable as-is.
        this.clipPath = clipPath;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Copies this drawable's bounds onto the wrapped one on every draw, so it follows size
        // changes.
        wrappedDrawable.setBounds(getBounds());
        if (clipPath == null || clipPath.isEmpty()) {
            wrappedDrawable.draw(canvas);
        } else {
            int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), clipPaint, Canvas.ALL_SAVE_FLAG);
            wrappedDrawable.draw(canvas);
            // CLEAR zeroes every pixel the path covers inside the offscreen layer, leaving a hole
            // when the layer is composited back on restore.
            clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(clipPath, clipPaint);
            // The same paint is passed to saveLayer on the next draw, so the mode is reset here;
            // left on CLEAR, that next layer would composite as cleared.
            clipPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        wrappedDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {
        wrappedDrawable.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return wrappedDrawable.getOpacity();
    }
}
