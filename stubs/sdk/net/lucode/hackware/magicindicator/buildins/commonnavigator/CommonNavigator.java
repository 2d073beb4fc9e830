// Stand-in for MagicIndicator's commonnavigator.CommonNavigator: a row of the adapter's titles (spread evenly in
// adjust mode) with the adapter's indicator over it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
	private LinearLayout mTitleContainer;
	private IPagerIndicator mIndicator;
	private CommonNavigatorAdapter mAdapter;
	private boolean mAdjustMode;
	private int mCurrentIndex;
	private final List<PositionData> mPositionDataList = new ArrayList<PositionData>();

	public CommonNavigator(Context context) {
		super(context);
	}

	public boolean isAdjustMode() {
		return mAdjustMode;
	}

	public void setAdjustMode(boolean adjustMode) {
		mAdjustMode = adjustMode;
	}

	public CommonNavigatorAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(CommonNavigatorAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public void onAttachToMagicIndicator() {
		removeAllViews();
		mTitleContainer = new LinearLayout(getContext());
		if (mAdjustMode) {
			addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
			scrollView.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			IPagerTitleView titleView = mAdapter.getTitleView(getContext(), i);
			if (titleView instanceof View) {
				LinearLayout.LayoutParams lp = mAdjustMode
						? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, mAdapter.getTitleWeight(getContext(), i))
						: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				mTitleContainer.addView((View) titleView, lp);
			}
		}
		mIndicator = mAdapter.getIndicator(getContext());
		if (mIndicator instanceof View) {
			addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		onPageSelected(mCurrentIndex);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mTitleContainer == null) {
			return;
		}
		mPositionDataList.clear();
		for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
			View v = mTitleContainer.getChildAt(i);
			PositionData data = new PositionData();
			data.mLeft = v.getLeft();
			data.mTop = v.getTop();
			data.mRight = v.getRight();
			data.mBottom = v.getBottom();
			// For a TextView the content width is its measured text, so a 100-wide view with
			// 60-wide text has content from 20 to 80 past its left; the library instead asks
			// measurable title views for their content bounds.
			int textWidth = v instanceof TextView ? (int) ((TextView) v).getPaint().measureText(((TextView) v).getText().toString()) : v.getWidth();
			data.mContentLeft = data.mLeft + (v.getWidth() - textWidth) / 2;
			data.mContentRight = data.mContentLeft + textWidth;
			mPositionDataList.add(data);
		}
		if (mIndicator != null) {
			mIndicator.onPositionDataProvide(mPositionDataList);
			mIndicator.onPageSelected(mCurrentIndex);
		}
	}

	/**
	 * Only the indicator hears scrolling here, while the library also scrolls the title row and
	 * tells titles they are entering or leaving.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mIndicator != null) {
			mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentIndex = position;
		if (mTitleContainer != null) {
			int count = mTitleContainer.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = mTitleContainer.getChildAt(i);
				if (v instanceof IPagerTitleView) {
					if (i == position) {
						((IPagerTitleView) v).onSelected(i, count);
					} else {
						((IPagerTitleView) v).onDeselected(i, count);
					}
				}
			}
		}
		if (mIndicator != null) {
			mIndicator.onPageSelected(position);
		}
	}

	/**
	 * Empty here, while the library hands the state on to its indicator and title tracking.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
