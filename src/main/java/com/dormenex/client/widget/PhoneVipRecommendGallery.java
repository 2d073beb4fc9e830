/*
 * Gallery that draws a cover-flow effect, scaling and fading each child by how far its center sits
 * from the middle of the padded width. Static transformations are enabled at construction so
 * getChildStaticTransformation is used when children are drawn. onSizeChanged caches the middle in
 * center, which that method reads.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class PhoneVipRecommendGallery extends Gallery {
    /**
     * 缩放因子
     */
    private float scaleFactor = 0.25F;
    /**
     * coverflow中心
     */
    private int center;

    public PhoneVipRecommendGallery(Context ctx, AttributeSet attrs, int style) {
        super(ctx, attrs, style);
        init();
    }

    public PhoneVipRecommendGallery(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init();
    }

    public PhoneVipRecommendGallery(Context ctx) {
        super(ctx);
        init();
    }

    private void init() {
        setStaticTransformationsEnabled(true);

    }

    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final int coverFlowCenter = center;
        final int childCenter = getChildCenter(child);
        final int childWidth = child.getWidth();
        final int childHeight = child.getHeight();
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        // The distance from the middle is taken as a fraction of center, so alpha and scale fall
        // smoothly from their clamped maximum of 1 near the middle (0.4+0.6/0.75=1.2 and
        // 0.85+0.15/0.75=1.05) toward the minimums 0.4 and 0.85 farther out.
        float ratioFull = Math.abs(childCenter - coverFlowCenter) / (float) (coverFlowCenter);
        // Example: with center 300, a child centered at 525 gives ratioFull 0.75 and ratio 0.25,
        // so alpha = 0.4+0.6*0.25/0.75 = 0.6 and scale = 0.85+0.15*0.25/0.75 = 0.9.
        float ratio = (1.0F - ratioFull);
        float alpha = 0.4F + 0.6F * ratio / (1.0F - scaleFactor);
        if(alpha > 1.0F) {
            alpha = 1.0F;
        }
        if(alpha < 0.4F) {
            alpha = 0.4F;
        }

        float scale = 0.85F + (1.0F - 0.85F) * ratio / (1.0F - scaleFactor);
        if(scale > 1.0F) {
            scale = 1.0F;
        }
        if(scale < 0.85F) {
            scale = 0.85F;
        }

        // Scaling about the child's own middle shrinks it in place rather than toward its top-left
        // corner.
        t.getMatrix().setScale(scale, scale, childWidth / 2, childHeight / 2);
        t.setAlpha(alpha);
        // Returning true tells the parent to apply this transformation.
        return true;
    }

    private int getCenterOfCoverflow() {
        // Example: width 700 with 50 padding on each side gives (700-100)/2+50 = 350.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    private static int getChildCenter(View child) {
        return child.getLeft() + child.getWidth() / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed on each size change so center tracks the current width.
        center = getCenterOfCoverflow();
    }
}
