/*
 * WheelView for years. Its two hooks pass this as a YearWheelView, so each listener's year
 * overloads of onWheelScrollStart and onWheelScrollEnd are chosen at compile time.
 */
package com.dormenex.client.widget.timewheel;

import android.content.Context;
import android.util.AttributeSet;

public class YearWheelView extends WheelView {

    public YearWheelView(Context context) {
        this(context, null);
    }

    public YearWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void notifyScrollStart(WheelScrollListener listener) {
        listener.onWheelScrollStart(this);
    }

    @Override
    void notifyScrollEnd(WheelScrollListener listener) {
        listener.onWheelScrollEnd(this);
    }
}
