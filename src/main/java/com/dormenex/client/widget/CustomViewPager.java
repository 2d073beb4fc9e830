/*
 * ViewPager whose swiping can be switched off. While scanScrollEnabled is false, both touch hooks
 * return false without calling the pager, so touches are neither intercepted nor consumed.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @Description: 自定义ViewPager
 */
public class CustomViewPager extends ViewPager {
	private boolean scanScrollEnabled = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomViewPager(Context context) {
		super(context);
	}

	public void setScanScroll(boolean scanScrollEnabled) {
		this.scanScrollEnabled = scanScrollEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Short-circuit: super is not called at all while scrolling is disabled.
		return this.scanScrollEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.scanScrollEnabled && super.onTouchEvent(event);
	}
}
