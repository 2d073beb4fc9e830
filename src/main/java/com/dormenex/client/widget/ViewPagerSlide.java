/*
 * Exposes the parent pager's setScanScroll under a clearer name, to switch page swiping on or off.
 * All other behaviour is inherited.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager whose swiping can be switched off.
 */
public class ViewPagerSlide extends CustomViewPager {

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScroll(boolean enable) {
        setScanScroll(enable);
    }
}
