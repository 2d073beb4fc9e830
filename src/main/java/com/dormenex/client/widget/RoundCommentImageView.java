/*
 * A RoundedImageView measured as a square, with its height set equal to the width allowed by the
 * parent's constraints.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dormenex.client.widget.roundedimageview.RoundedImageView;

public class RoundCommentImageView extends RoundedImageView
{

    public RoundCommentImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public RoundCommentImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RoundCommentImageView(Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The height spec is ignored and the superclass measure is not called, so the drawable's
        // size plays no part; an exact 120 px width gives 120×120.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, width);
    }
}
