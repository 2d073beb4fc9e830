// Stand-in for SmartRefreshLayout 1.0's com.scwang.smartrefresh.layout.footer.ClassicsFooter: a text line that follows
// the load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {
	private final TextView mTitleText;
	private boolean mLoadmoreFinished;

	public ClassicsFooter(Context context) {
		this(context, null);
	}

	public ClassicsFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
		setPadding(0, padding, 0, padding);
		mTitleText = new TextView(context);
		mTitleText.setText("上拉加载更多");
		addView(mTitleText);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public SpinnerStyle getSpinnerStyle() {
		return SpinnerStyle.Translate;
	}

	@Override
	public void setPrimaryColors(int... colors) {
		if (colors.length > 0) {
			setBackgroundColor(colors[0]);
		}
		if (colors.length > 1) {
			mTitleText.setTextColor(colors[1]);
		}
	}

	@Override
	public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
	}

	@Override
	public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
	}

	@Override
	public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
	}

	@Override
	public int onFinish(RefreshLayout layout, boolean success) {
		if (!mLoadmoreFinished) {
			mTitleText.setText(success ? "加载完成" : "加载失败");
		}
		// This always returns 0, so the layout resets with no pause. The real ClassicsFooter
		// returns its finish duration, which keeps the "加载完成" text showing for a while before the
		// spinner goes back.
		return 0;
	}

	@Override
	public boolean isSupportHorizontalDrag() {
		return false;
	}

	@Override
	public void onPullingUp(float percent, int offset, int footerHeight, int extendHeight) {
	}

	@Override
	public void onPullReleasing(float percent, int offset, int footerHeight, int extendHeight) {
	}

	@Override
	public void onLoadmoreReleased(RefreshLayout layout, int footerHeight, int extendHeight) {
	}

	@Override
	public boolean setLoadmoreFinished(boolean finished) {
		mLoadmoreFinished = finished;
		mTitleText.setText(finished ? "全部加载完成" : "上拉加载更多");
		return true;
	}

	@Override
	public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
		if (mLoadmoreFinished) {
			return;
		}
		switch (newState) {
			case None:
			case PullToUpLoad:
				mTitleText.setText("上拉加载更多");
				break;
			case ReleaseToLoad:
				mTitleText.setText("释放立即加载");
				break;
			case Loading:
				mTitleText.setText("正在加载...");
				break;
			default:
		}
	}
}
