// Stand-in for FlycoTabLayout's com.flyco.tablayout.SlidingTabLayout: one TextView a title, bound to a ViewPager.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private final LinearLayout mTabsContainer;
	private ViewPager mViewPager;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager vp, String[] titles) {
		if (vp == null || vp.getAdapter() == null) {
			throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
		}
		if (titles == null || titles.length == 0 || titles.length != vp.getAdapter().getCount()) {
			throw new IllegalStateException("Titles length must be the same as the page count !");
		}
		mViewPager = vp;
		mViewPager.removeOnPageChangeListener(this);
		mViewPager.addOnPageChangeListener(this);
		mTabsContainer.removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setText(titles[i]);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tab click here only switches the page; the library's tabs also tell an
					// OnTabSelectListener, reselects included, and draw an indicator.
					mViewPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		onPageSelected(mViewPager.getCurrentItem());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			mTabsContainer.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
