package com.dormenex.client.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal gallery that snaps an item to the centre; items away from the centre are drawn
 * smaller and fainter, and the gallery can move on by itself every three seconds.
 */
public class GalleryRecyclerView extends RecyclerView {

    private static final long AUTO_SCROLL_DELAY = 3000;

    private boolean canScale;
    private boolean canAlpha;
    private float baseScale;
    private float baseAlpha = 1f;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 0) {
                smoothScrollBy(getChildAt(0).getWidth(), 0);
            }
            postDelayed(this, AUTO_SCROLL_DELAY);
        }
    };

    public GalleryRecyclerView(Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    public void setCanAlpha(boolean canAlpha) {
        this.canAlpha = canAlpha;
    }

    /**
     * How much smaller an item one item-width away from the centre is, e.g. 0.3 draws it at 70%.
     */
    public void setBaseScale(float baseScale) {
        this.baseScale = baseScale;
    }

    /**
     * Alpha of an item one item-width away from the centre.
     */
    public void setBaseAlpha(float baseAlpha) {
        this.baseAlpha = baseAlpha;
    }

    public void startAutoScroll() {
        removeCallbacks(autoScroll);
        postDelayed(autoScroll, AUTO_SCROLL_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() == 0) {
                continue;
            }
            float offset = Math.min(1f, Math.abs(child.getLeft() + child.getWidth() / 2f - center) / child.getWidth());
            if (canScale) {
                float scale = 1f - baseScale * offset;
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            if (canAlpha) {
                child.setAlpha(1f - (1f - baseAlpha) * offset);
            }
        }
    }
}
