/*
 * Implements the WheelScrollListener callbacks for hour, day, month and year wheels with empty
 * bodies. It can stand in wherever a listener is required, or be subclassed to override only the
 * events a caller needs.
 */
package com.dormenex.client.adapter;

import com.dormenex.client.widget.timewheel.DayWheelView;
import com.dormenex.client.widget.timewheel.HourWheelView;
import com.dormenex.client.widget.timewheel.MonthWheelView;
import com.dormenex.client.widget.timewheel.WheelScrollListener;
import com.dormenex.client.widget.timewheel.YearWheelView;

public class EmptyWheelScrollListener implements WheelScrollListener {

	/**
	 * Start and end events for each wheel kind arrive in separate overloads, chosen by the wheel's
	 * static type.
	 */
	@Override
	public void onWheelScrollStart(HourWheelView wheel) {

	}

	@Override
	public void onWheelScrollEnd(HourWheelView wheel) {

	}

	@Override
	public void onWheelScrollStart(DayWheelView wheel) {

	}

	@Override
	public void onWheelScrollEnd(DayWheelView wheel) {

	}

	@Override
	public void onWheelScrollStart(MonthWheelView wheel) {

	}

	@Override
	public void onWheelScrollEnd(MonthWheelView wheel) {

	}

	@Override
	public void onWheelScrollStart(YearWheelView wheel) {

	}

	@Override
	public void onWheelScrollEnd(YearWheelView wheel) {

	}
}
