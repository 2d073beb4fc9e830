/*
 * A ViewPager whose swipe paging can be turned off: while canScroll is false it neither takes nor
 * handles touch events.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MainViewPager extends ViewPager {

    private boolean canScroll = true;

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否可以滑动
     */
    public void setCanScoll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false here means a swipe never pages while scrolling is turned off.
        if (!canScroll) {
            return false;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves the child pages free to get every touch event.
        if (!canScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
