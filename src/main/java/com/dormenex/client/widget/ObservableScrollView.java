/*
 * ScrollView that reports its vertical scroll offset to a ScrollListener on every touch event.
 * After ACTION_UP it starts a handler loop that checks the offset every 5 ms and reposts itself
 * while the offset keeps changing, so offsets are still reported as a fling settles.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
	private ScrollListener scrollListener;
	private int lastScrollY;
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollY = getScrollY();
			// keep polling until the scroll position settles
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				// Polling stops at the first check that finds no change, and that final unchanged
				// offset is still reported.
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
			}
			if (scrollListener != null) {
				scrollListener.onScrollChanged(scrollY);
			}

		}
	};

	public ObservableScrollView(Context context) {
		this(context, null);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(ScrollListener l) {
		this.scrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollListener != null) {
			lastScrollY = getScrollY();
			scrollListener.onScrollChanged(lastScrollY);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
		}
		return super.onTouchEvent(ev);
	}

	public interface ScrollListener {
		public void onScrollChanged(int scrollY);
	}
}
