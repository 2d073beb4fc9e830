/*
 * An ImageView whose height follows its width times a ratio. The ratio and background colour come
 * from the ScaleView styleable attributes, and onMeasure turns the ratio into an exact height spec
 * passed to the normal measure.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elderio.ui.R;

/**
 * 根据宽度比例显示的ImageView
 * 
 *
 */
public class ScaleImageView extends ImageView
{

    private float scale = 0.5F;// 高=宽*scale
    /**
     * -1 is 0xFFFFFFFF, opaque white, the colour kept if no attributes are obtained.
     */
    private int backgroundColor = -1;

    public ScaleImageView(Context context)
    {
        super(context);
        applyAttributes(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    public void setScale(float scale)
    {
        // Takes effect on the next measure pass; no relayout is requested here.
        this.scale = scale;
    }

    private void applyAttributes(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
        if (a != null)
        {
            // Read by position in the styleable: index 1 is the ratio, index 0 the colour.
            scale = a.getFloat(1, 0.5F);
            backgroundColor = a.getColor(0, Color.WHITE);
            a.recycle();
        }
        setBackgroundColor(backgroundColor);// 填充背景色，默认白色
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Rounds to the nearest pixel: width 301 at 0.5 gives 150.5 + 0.5, so 151 px.
        int heightSpec = MeasureSpec.makeMeasureSpec((int) (width * scale + 0.5), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }
}
