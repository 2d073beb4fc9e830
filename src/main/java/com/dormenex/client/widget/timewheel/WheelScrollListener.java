package com.dormenex.client.widget.timewheel;

/**
 * Told when the user starts and stops turning a wheel.
 */
public interface WheelScrollListener {

    void onWheelScrollStart(HourWheelView wheel);

    void onWheelScrollEnd(HourWheelView wheel);

    void onWheelScrollStart(DayWheelView wheel);

    void onWheelScrollEnd(DayWheelView wheel);

    void onWheelScrollStart(MonthWheelView wheel);

    void onWheelScrollEnd(MonthWheelView wheel);

    void onWheelScrollStart(YearWheelView wheel);

    void onWheelScrollEnd(YearWheelView wheel);
}
