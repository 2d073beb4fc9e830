package com.dormenex.client.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class ScrollLinearLayoutManager extends LinearLayoutManager {
	private double scaleFactor;

	/**
	 * Scrolls by dy times scaleFactor; when all of it is consumed, reports the unscaled dy as
	 * consumed.
	 */
	@Override
	public int a(int dy, RecyclerView.m recycler, RecyclerView.q state) {
		int scrolled;
		scrolled = super.a((int) (scaleFactor * dy), recycler, state);
		return (scrolled == (int) (scaleFactor * dy)) ? dy : scrolled;
	}

	protected ScrollLinearLayoutManager() {
		super(null);
	}
}
