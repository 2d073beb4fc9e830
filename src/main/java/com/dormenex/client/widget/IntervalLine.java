/*
 * Dashed line view that draws the pattern itself as separate short segments. Dash length, gap and
 * stroke width are given in dp and stored in pixels, and every setter redraws.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IntervalLine extends View {
    /**
     * Field initialisers run after the View constructor, so getContext() is already set for the dp
     * conversion.
     */
    private int offset = dpToPx(3); // 虚线偏移
    private int dashWidth = dpToPx(2); // 虚线宽度
    private ORIENTATION orientation = ORIENTATION.VERTICAL; // 默认纵向
    private Paint paint = new Paint();

    public IntervalLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#d7dadc"));// 设置默认线的颜色
        setLineWidth(1); // 默认线宽
    }

    /**
     * 设置线的颜色
     *
     * @param pColor 画笔颜色
     */
    public void setColor(int pColor) {
        paint.setColor(pColor);
        invalidate();
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dpToPx(int dp) {
        // The result is truncated: 3dp at density 1.5 is 4px.
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * 设置线的颜色
     */
    public void setLineColor(int pColor) {
        // Takes a colour resource id, unlike setColor, which takes a colour value.
        paint.setColor(getResources().getColor(pColor));
        invalidate();
    }

    /**
     * 设置线的宽度
     *
     * @param pStrokeWidth 宽度
     */
    public void setLineWidth(int pStrokeWidth) {
        paint.setStrokeWidth(dpToPx(pStrokeWidth));
        invalidate();
    }

    /**
     * 虚线偏移
     *
     * @param pOffset 偏移值
     */
    public void setOffset(int pOffset) {
        offset = dpToPx(pOffset);
        invalidate();
    }

    /**
     * 虚线的宽度
     *
     * @param pDashWidth 宽度
     */
    public void setDashWidth(int pDashWidth) {
        dashWidth = dpToPx(pDashWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        getWidth();
        int h = getHeight(); // 当前控件高度

        if (orientation == ORIENTATION.VERTICAL) {
            // Each step advances by dash plus gap: with a 4px dash and a 6px gap, segments cover
            // 0–4, 10–14, 20–24 and so on while the start is below the height.
            for (int i = 0; i < h; i += dashWidth + offset) {
                canvas.drawLine(0, i, 0, i + dashWidth, paint);
            }
        } else {
            for (int i = 0; i < h; i += dashWidth + offset) {
                // Horizontal segments lie on the vertical centre line and use the same step.
                canvas.drawLine(i, h / 2, i + dashWidth, h / 2, paint);
            }
        }
    }

    public enum ORIENTATION {
        VERTICAL, // 纵向
        HORIZONTAL // 横向
    }
}
