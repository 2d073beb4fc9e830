/*
 * Gallery that fades and shrinks each child by how far its horizontal center lies from the
 * gallery's content center, so the item nearest the middle is drawn largest and opaque. Every
 * constructor enables static transformations, which makes the framework call
 * getChildStaticTransformation per child. That method compares against centerX, which
 * onSizeChanged recomputes.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class FootPrintGallery extends Gallery {

    /**
     * Content center in pixels; 0 until the first size change.
     */
    private int centerX;
    private float shrinkRatio = 0.25f; //缩略比率

    public FootPrintGallery(Context context) {
        super(context);
        init();
    }

    public FootPrintGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FootPrintGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 开启子视图的静态变换
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final int childCenter = getViewCenter(child);
        int childWidth = child.getWidth();
        int childHeight = child.getHeight();

        // 清空上次的缓存值
        t.clear();

        // 设置需要变换的类型
        t.setTransformationType(Transformation.TYPE_BOTH);

        // 当前视图中点与Gallery中点的距离，距离越小，变换越厉害
        float distance = (float) Math.abs(childCenter - centerX);
        // Distance measured in child widths, for example 0.5 when the child is half a width off
        // center.
        float ratio = distance / childWidth;

        // 透明度变换，系数为0.6
        float alpha = 0.6f * (1 - ratio) / (1 - shrinkRatio) + 0.4f;
        if (alpha > 1.0f)
            alpha = 1.0f;
        if (alpha < 0.4f)
            alpha = 0.4f;

        // 大小变换，调节系数为0.2
        float scale = 0.19999993f * (1 - ratio) / (1 - shrinkRatio) + 0.85f;
        if (scale > 1.05f)
            scale = 1.05f;
        if (scale < 0.85f)
            scale = 0.85f;

        // 使用矩阵进行缩放，缩放系数是水平和竖直方向相同
        t.getMatrix().setScale(scale, scale, childWidth / 2, childHeight / 2);
        // 设置透明度系数
        t.setAlpha(alpha);

        return true;
    }

    /**
     * 获取Gallery的中点坐标
     */
    private int getCenterOfCoverflow() {
        // Midpoint of the area inside left and right padding.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
                + getPaddingLeft();
    }

    /**
     * 获取子视图的中点坐标
     */
    private static int getViewCenter(View view) {
        return view.getLeft() + view.getWidth() / 2;
    }

    // 该回调方法会在视图大小发生变化时被调用
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = getCenterOfCoverflow();
    }

}
