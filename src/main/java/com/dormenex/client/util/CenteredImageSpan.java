/*
 * Image span that draws its drawable centered vertically within the line's top-to-bottom box,
 * rather than on the baseline.
 */
package com.dormenex.client.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                               int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if(b != null) {
            // Half the spare height, using the bounds' bottom as the image height: with top 0,
            // bottom 40 and height 24, c is 8, so the image is drawn from y 8.
            int c = (bottom - top - b.getBounds().bottom) / 2;
            // Save and restore keep the translate from shifting later drawing on the same canvas.
            canvas.save();
            canvas.translate(x, top + c);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
