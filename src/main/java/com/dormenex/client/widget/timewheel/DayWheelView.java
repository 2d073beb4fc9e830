/*
 * WheelView for days. Its two hooks pass this as a DayWheelView, so each listener's day overloads
 * of onWheelScrollStart and onWheelScrollEnd are chosen at compile time.
 */
package com.dormenex.client.widget.timewheel;

import android.content.Context;
import android.util.AttributeSet;

public class DayWheelView extends WheelView {

    public DayWheelView(Context context) {
        this(context, null);
    }

    public DayWheelView(Context context, AttributeSet attrs) {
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
