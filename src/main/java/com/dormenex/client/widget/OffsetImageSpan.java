/*
 * Image span that centres its drawable vertically in the line and adds horizontal padding around
 * it.
 */
package com.dormenex.client.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class OffsetImageSpan extends ImageSpan {

    private float leftPadding;
    private float rightPadding;

    /**
     * The third argument becomes the right padding and the fourth the left padding.
     */
    public OffsetImageSpan(Drawable b, int verticalAlignment, float right, float left) {
        super(b, verticalAlignment);
        leftPadding = left;
        rightPadding = right;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Line metrics are set so descent minus ascent equals the drawable height: a 40-pixel
            // drawable with a 20-pixel font gives top 15 and bottom 25, so ascent is -25 and
            // descent 15.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // Width is the drawable's right bound plus both paddings, each truncated to int.
        return rect.right + (int) leftPadding + (int) rightPadding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Centres the drawable in the line box, e.g. a line from 0 to 50 with a 40-pixel drawable
        // gives an offset of 5; only the left padding shifts it sideways, the right padding just
        // reserves space after it.
        int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
        float x2 = x + leftPadding;
        canvas.translate(x2, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
