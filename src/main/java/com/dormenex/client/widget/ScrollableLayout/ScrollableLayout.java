/*
 * Makes the layout taller than its parent by the header's height, then scrolls its own content
 * between 0 and that height. A vertical drag is taken from the children when it pulls up while the
 * header is not fully hidden. It is also taken when it pulls down while the header is partly
 * hidden and the helper reports the inner view at its top. Intercepted moves then scroll the
 * layout directly, and scrollTo clamps every scroll into range.
 */
package com.dormenex.client.widget.ScrollableLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header that scrolls away before the scrolling view
 * below it moves, and comes back once that view is at its top.
 */
public class ScrollableLayout extends LinearLayout {

    private final ScrollableHelper helper = new ScrollableHelper();
    private final int touchSlop;
    /**
     * Header height from the last measure and the largest allowed scrollY; 0 until the first
     * measure.
     */
    private int maxY;
    private float lastY;
    private float downY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public void resetScroll() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View head = getChildAt(0);
        if (head != null) {
            // An UNSPECIFIED height lets the header take its full natural height.
            measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            maxY = head.getMeasuredHeight();
        }
        // Adds maxY to the available height so the children still fill the visible area once the
        // header has scrolled off. A parent of 800 and a header of 200 give 1000.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger moved up. It is measured from the down point, so
                // the slop is judged on the total distance travelled.
                float dy = downY - ev.getY();
                if (Math.abs(dy) > touchSlop && ((dy > 0 && getScrollY() < maxY)
                        || (dy < 0 && getScrollY() > 0 && helper.isTop()))) {
                    // Resets lastY so onTouchEvent scrolls from the point of interception rather
                    // than from the down point.
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A finger moving from 500 to 480 scrolls by 20; scrollTo clamps the result.
            scrollBy(0, (int) (lastY - ev.getY()));
            lastY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }
        // Returns true even for a tap that no child handled, so the layout keeps the whole
        // gesture.
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy goes through scrollTo, so every scroll stays between 0 and maxY.
        super.scrollTo(x, Math.max(0, Math.min(maxY, y)));
    }
}
