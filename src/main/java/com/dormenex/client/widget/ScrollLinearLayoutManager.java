/*
 * LinearLayoutManager that multiplies each horizontal scroll delta by scaleFactor, which is fixed
 * at 1.0 here.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class ScrollLinearLayoutManager extends LinearLayoutManager {
	private double scaleFactor = 1.0;

	@Override
	public int scrollHorizontallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		int scrolled;
		scrolled = super.scrollHorizontallyBy((int) (scaleFactor * dy), recycler, state);
		// Returns the caller's delta when the scaled amount was fully consumed, and otherwise the
		// partial amount scrolled.
		return (scrolled == (int) (scaleFactor * dy)) ? dy : scrolled;
	}

	public ScrollLinearLayoutManager(Context context) {
		super(context);
	}
}
