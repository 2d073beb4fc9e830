/*
 * WheelView for months. Its two hooks pass this as a MonthWheelView, so each listener's month
 * overloads of onWheelScrollStart and onWheelScrollEnd are chosen at compile time.
 */
package com.dormenex.client.widget.timewheel;

import android.content.Context;
import android.util.AttributeSet;

public class MonthWheelView extends WheelView {

    public MonthWheelView(Context context) {
        this(context, null);
    }

    public MonthWheelView(Context context, AttributeSet attrs) {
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
