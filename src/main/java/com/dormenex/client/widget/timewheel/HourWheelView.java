/*
 * WheelView for hours. Its two hooks pass this as an HourWheelView, so each listener's hour
 * overloads of onWheelScrollStart and onWheelScrollEnd are chosen at compile time.
 */
package com.dormenex.client.widget.timewheel;

import android.content.Context;
import android.util.AttributeSet;

public class HourWheelView extends WheelView {

    public HourWheelView(Context context) {
        this(context, null);
    }

    public HourWheelView(Context context, AttributeSet attrs) {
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
