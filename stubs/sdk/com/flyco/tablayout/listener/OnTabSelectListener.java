// Stand-in for FlycoTabLayout's com.flyco.tablayout.listener.OnTabSelectListener.
package com.flyco.tablayout.listener;

/**
 * This stub's SlidingTabLayout never calls it.
 */
public interface OnTabSelectListener {
	void onTabSelect(int position);

	void onTabReselect(int position);
}
