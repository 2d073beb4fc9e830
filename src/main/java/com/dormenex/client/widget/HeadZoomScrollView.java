/*
 * Scroll container that, when the content is at its top and the user drags down, stretches a
 * header ImageView by rewriting its layout params, then animates it back on release.
 * onFinishInflate picks the image from the first child tree unless setZoomView supplied one.
 * onTouchEvent records the image's first measured size as the baseline and turns the drag distance
 * into a zoom length for setZoom. animateReset then replays that length down to zero. Scroll
 * offsets are passed on to an optional listener.
 */
package com.dormenex.client.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.DeviceUtils;

/**
 * 拉伸伸缩内容
 */
public class HeadZoomScrollView extends NestedScrollView {

    /**
     * Header image whose layout params are rewritten; while null, every touch falls through to
     * normal scrolling.
     */
    private ImageView zoomView;

    /**
     * Y of the move event at which zooming began; it is re-anchored on each move while not zooming
     * and at the top.
     */
    private float touchStartY = 0;
    /**
     * Zoom length of the last step that changed the image size; later steps past the aspect limit
     * only add margins relative to it.
     */
    private float lastZoom;
    /**
     * Current zoom length in whole pixels; animateReset starts from it and its update listener
     * lowers it.
     */
    private float pullOffset;
    private boolean zooming = false;
    private OnScrollListener scrollListener;

    /**
     * Drag-to-zoom factor: a 100px drag gives a zoom length of 90 with the default 0.9.
     */
    private float scaleRatio = 0.9f;
    /**
     * Milliseconds of reset animation per pixel of zoom: 200px at 0.5 animates for 100ms.
     */
    private float replyRatio = 0.5f;
    private float margin = 20;
    /**
     * Baseline image size, read from the first touch that finds a measured size; setZoom scales
     * from it.
     */
    private int initWidth;
    private int initHeight;

    /**
     * Drawable height divided by width; it stays 0 without a drawable, which makes setZoom skip
     * resizing.
     */
    private float imageRatio = 0;

    public HeadZoomScrollView(Context context) {
        this(context, null);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setZoomView(ImageView zoomView) {
        this.zoomView = zoomView;
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    public void setReplyRatio(float replyRatio) {
        this.replyRatio = replyRatio;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOverScrollMode(OVER_SCROLL_NEVER);
        if (getChildAt(0) != null && getChildAt(0) instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) getChildAt(0);
            // Takes the first child of the content group, or one level deeper when that first
            // child is itself a group; the cast requires that grandchild to be an ImageView.
            if (zoomView == null && group.getChildCount() > 0) {
                if (group.getChildAt(0) instanceof ViewGroup) {
                    zoomView = (ImageView) ((ViewGroup) group.getChildAt(0)).getChildAt(0);
                } else if (group.getChildAt(0) instanceof ImageView) {
                    zoomView = (ImageView) group.getChildAt(0);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The baseline is captured lazily because the image has no measured size until layout; a
        // zero size keeps zooming off.
        if (zoomView != null && (initWidth <= 0 || initHeight <= 0)) {
            initWidth = zoomView.getMeasuredWidth();
            initHeight = zoomView.getMeasuredHeight();
        }
        Drawable drawable = zoomView == null ? null : zoomView.getDrawable();
        if (drawable != null) {
            // Recomputed on every event so a drawable set later is picked up; bounds 600 wide and
            // 400 high give 0.667.
            imageRatio = 1f * drawable.getBounds().height() / drawable.getBounds().width();
        }

        if (zoomView == null || initHeight <= 0 || initWidth <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // Before zooming starts, each move at scroll position 0 re-anchors the start, so
                // the first move at the top begins zooming with length 0; a move while scrolled
                // down goes to normal scrolling.
                if (!zooming) {
                    if (getScrollY() == 0) {
                        touchStartY = event.getY();
                    } else {
                        break;
                    }
                }
                // Example: start 300, current 400, factor 0.9 gives 90. An upward drag gives a
                // negative length and falls through to normal scrolling.
                pullOffset = (int) ((event.getY() - touchStartY) * scaleRatio);
                if (pullOffset >= 0) {
                    zooming = true;
                    setZoom(pullOffset);
                    // Consuming the event keeps the scroll view from also scrolling while the
                    // image stretches.
                    return true;
                } else
                    break;
            }
            // Release ends the gesture and springs the image back; the event still reaches the
            // base class.
            case MotionEvent.ACTION_UP:
                zooming = false;
                animateReset();
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(l, t, oldl, oldt);
        }
    }


    private void setZoom(float zoomLength) {
        // The params must be MarginLayoutParams, as the casts below require.
        ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();

        // Width shrinks to W*W/(W+z) while height grows to H*(W+z)/W. Example W=1000, H=500,
        // z=100: width 909, height 550, ratio 0.605. Below the drawable's ratio the size is
        // applied and a left margin of (1000-909)/2=45 centres it; otherwise the size stays and
        // the top and bottom margins take half the zoom added since lastZoom.
        float scale = 1f * initWidth / (initWidth + zoomLength);
        float ratio = 1f * (initWidth + zoomLength) / initWidth;
        float newWidth = initWidth * scale;
        float newHeight = initHeight * ratio;

        float topDown = 1f * newHeight / newWidth;
        if (topDown < imageRatio) {
            lastZoom = zoomLength;
            layoutParams.width = (int) newWidth;
            layoutParams.height = (int) newHeight;
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins((initWidth - layoutParams.width) / 2, 0, 0, 0);
        } else {
            int offset = (int) ((zoomLength - lastZoom) / 2);
            DeviceUtils.dpToPx(AppContext.getContext(), margin);
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(-(layoutParams.width - initWidth) / 2,
                    offset, 0, offset);
        }

        // Reassigning the params requests a new layout with the changed size and margins.
        zoomView.setLayoutParams(layoutParams);
    }

    private void animateReset() {
        // Only a positive zoom is animated; each frame feeds the value to setZoom, and at 0 the
        // scale and ratio are 1, so the baseline size returns.
        if (pullOffset > 0) {
            ValueAnimator animator = ObjectAnimator.ofFloat(pullOffset, 0).setDuration((long) (pullOffset * replyRatio));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    pullOffset = (float) animation.getAnimatedValue();
                    setZoom((float) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    /**
     * Receives every scroll change of this view with the base class's arguments.
     */
    public interface OnScrollListener {

        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }
}
