/*
 * Centres the left compound drawable and the text together by shifting the whole canvas right
 * before TextView draws, so the text's gravity needs no change.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text with its left image, both drawn centred together in the view, as in a search bar.
 */
public class TextImageView extends TextView {

    public TextImageView(Context context) {
        super(context);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // When the text is empty, the hint is measured instead, so an empty search bar centres
            // its hint the same way.
            CharSequence text = getText().length() > 0 ? getText() : getHint();
            float textWidth = text == null ? 0 : getPaint().measureText(text.toString());
            float contentWidth = textWidth + getCompoundDrawablePadding() + left.getIntrinsicWidth();
            // The shift is half the free width. For example, a view 300 wide with 20 padding on
            // each side and content 160 wide moves by 50. Content wider than the padded width
            // clamps to 0 instead of moving left.
            canvas.translate(Math.max(0, (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2), 0);
        }
        super.onDraw(canvas);
    }
}
