/*
 * Image span that draws a sticker bitmap vertically centred in its text line instead of resting it
 * on the baseline.
 */
package com.tencent.qcloud.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class StickerSpan extends ImageSpan {

    private Context mContext;

    public StickerSpan(Bitmap b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public StickerSpan(Context context, Bitmap b) {
        super(context, b);
        mContext = context;
    }

    public StickerSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
        mContext = context;
    }

    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fontMetricsInt) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Reserves a line as tall as the image, shifted by a quarter of the font height: for a
            // 60px image and a 40px font, top is 20 and bottom 40, giving ascent -40 and descent
            // 20.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fontMetricsInt.ascent = -bottom;
            fontMetricsInt.top = -bottom;
            fontMetricsInt.bottom = top;
            fontMetricsInt.descent = top;
        }

        // The advance width is the drawable's right edge, which equals its width when its bounds
        // start at 0.
        return rect.right;
    }

    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();

        canvas.save();

        // Example: a line from 0 to 80 with a 60px image gives transY = (80 - 0 - 60) / 2 + 0 =
        // 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;    //竖直居中
        canvas.translate(x, transY);

        b.draw(canvas);
        canvas.restore();

    }
}
