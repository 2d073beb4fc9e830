/*
 * Makes an image button that can be dragged around the screen and springs to a side edge when
 * released. onTouchEvent keeps a small touch state: a press that never moves 5px on either axis is
 * reported as a click. A drag moves the view with layout() within the screen width and fixed
 * vertical limits. On release after a drag, it records the current bounds and starts a Scroller
 * toward the left or right edge. computeScroll then moves the view each frame and, at the end,
 * writes the final position into RelativeLayout margins and tells the move listener.
 */
package com.dormenex.client.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class SuspensionButton extends ImageView {
    private int screenWidth;
    private int buttonSize;
    private int topLimit;
    private int bottomLimit;
    private int verticalMiddle;
    private int horizontalMiddle;
    /**
     * Equals screenWidth minus horizontalMiddle; for an odd width such as 1081 it is 541, while
     * horizontalMiddle is 540.
     */
    private int rightEdgeSnap;
    private int halfButtonSize;
    /**
     * Bounds captured on release; computeScroll adds the scroller's current offset to them.
     */
    int lastLeft;
    int lastTop;
    int lastRight;
    int lastBottom;
    private Scroller scroller;
    private OnButtonClickListener clickListener;
    /**
     * 0 after a press, 1 after a first move inside the 5px slop, 2 once a drag has begun.
     */
    int touchState;
    boolean moved;
    float downX;
    float downY;
    float lastX;
    float lastY;
    private OnMoveCompleteListener moveCompleteListener;

    public SuspensionButton(Context context) {
        this(context, null);
    }

    public SuspensionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        downX = 0;
        downY = 0;
        topLimit = 145;

        scroller = new Scroller(getContext());
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The fixed 70dp size in pixels, truncated: density 3 gives 210, and a half size of 105.
        buttonSize = (int) (70 * dm.density);
        halfButtonSize = buttonSize / 2;
        screenWidth = dm.widthPixels;
        // Lowest allowed bottom edge: with a 1920px screen and a 63px status bar, 1920 - 63 - 150
        // = 1707.
        bottomLimit = dm.heightPixels - getStatusBarHeight() - 150;
        // With those numbers, 1707 / 2 + 145 = 998; this is the split that picks which snap test
        // applies.
        verticalMiddle = (bottomLimit / 2) + topLimit;
        horizontalMiddle = screenWidth / 2;
        rightEdgeSnap = screenWidth - horizontalMiddle;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name and returns 0 if it is not found.
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getSize() {
        return buttonSize;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchState = 0;
                moved = false;
                // Raw screen coordinates are used so that moving the view does not shift the
                // reference point.
                downX = event.getRawX();
                downY = event.getRawY();
                lastX = downX;
                lastY = downY;
                break;
            case MotionEvent.ACTION_UP:
                // Anything short of a drag counts as a click and skips the snap.
                if (touchState != 2) {
                    if (clickListener != null) {
                        clickListener.onClick(SuspensionButton.this);
                    }
                    return true;
                }
                // Snap offsets are relative to these bounds, so they must be captured before
                // startScroll.
                lastLeft = getLeft();
                lastTop = getTop();
                lastRight = getRight();
                lastBottom = getBottom();
                // Compares the button's centre: in the upper part against rightEdgeSnap, in the
                // lower part against horizontalMiddle. With width 1080 and left 300, the centre is
                // 300 + 105 = 405 <= 540, so it snaps left.
                if (this.getTop() + halfButtonSize <= verticalMiddle) {
                    if (this.getLeft() + halfButtonSize <= rightEdgeSnap) {
                        slideToLeftEdge();
                    } else {
                        slideToRightEdge();
                    }
                } else if (this.getLeft() + halfButtonSize <= horizontalMiddle) {
                    slideToLeftEdge();
                } else {
                    slideToRightEdge();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int l, t, r, b;
                // Deltas from the previous raw point, truncated to whole pixels.
                int dx = (int) (event.getRawX() - lastX);
                int dy = (int) (event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                // While within 5px of the press on both axes, the first such move only sets state
                // 1 and is swallowed.
                if (Math.abs(lastX - downX) < 5 && Math.abs(lastY - downY) < 5) {
                    if (touchState == 0) {
                        touchState = 1;
                        return true;
                    }
                } else {
                    moved = true;
                }
                if (moved && touchState != 2) {
                    touchState = 2;
                }
                if (touchState != 2) {
                    return true;
                }
                l = getLeft() + dx;
                t = getTop() + dy;
                r = getRight() + dx;
                b = getBottom() + dy;
                // Keeps the button inside the screen width and between topLimit and bottomLimit.
                // For example, left 10 with dx -30 gives l = -20, which is reset to 0 with r equal
                // to the width.
                if (l < 0) {
                    r = getWidth();
                    l = 0;
                }
                if (r > screenWidth) {
                    r = screenWidth;
                    l = screenWidth - getWidth();
                }
                if (t < topLimit) {
                    t = topLimit;
                    b = topLimit + getHeight();
                }
                if (b > bottomLimit) {
                    b = bottomLimit;
                    t = bottomLimit - getHeight();
                }
                // Moves the view directly, without changing its layout params, so this position
                // holds only until the snap writes margins.
                layout(l, t, r, b);
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        int l;
        int r;
        int t;
        int b;
        // Runs while the scroller animates. Each frame places the view at the captured bounds plus
        // the current offset and requests another redraw.
        if (scroller.computeScrollOffset()) {
            l = lastLeft + scroller.getCurrX();
            t = lastTop + scroller.getCurrY();
            r = lastRight + scroller.getCurrX();
            b = lastBottom + scroller.getCurrY();
            layout(l, t, r, b);
            postInvalidate();
            if (scroller.isFinished()) {
                // The final position is stored as margins so the next layout pass keeps it; this
                // cast requires the parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                int marginLeft = lastLeft + scroller.getCurrX();
                int marginTop = lastTop + scroller.getCurrY();
                params.setMargins(marginLeft, marginTop, 0, 0);
                setLayoutParams(params);
                if (moveCompleteListener != null) moveCompleteListener.onMoveComplete(this, marginLeft, marginTop);
            }
        }
    }

    private void slideToLeftEdge() {
        // The distance that brings the left edge to 0; the scroll is horizontal only.
        int delta = -lastLeft;
        scroller.startScroll(0, 0, delta, 0);
        postInvalidate();
    }

    private void slideToRightEdge() {
        // Brings the right edge to screenWidth: lastRight 900 on a 1080px screen gives 180.
        int delta = screenWidth - lastRight;
        scroller.startScroll(0, 0, delta, 0);
        postInvalidate();
    }

    public void setClickListener(OnButtonClickListener listener) {
        this.clickListener = listener;
    }

    public void setCompleteMoveListener(OnMoveCompleteListener moveCompleteListener) {
        this.moveCompleteListener = moveCompleteListener;
    }

    public interface OnButtonClickListener {
        void onClick(View v);
    }

    public interface OnMoveCompleteListener {
        void onMoveComplete(View v, int marginLeft, int marginTop);
    }
}
