// Stand-in for SmartRefreshLayout 1.0's com.scwang.smartrefresh.layout.SmartRefreshLayout: the header (a RefreshHeader
// child) sits above the content and the footer (a RefreshFooter child) below it; dragging the content down at its top
// refreshes and dragging it up at its end loads more, each until finishRefresh / finishLoadmore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
	private static final float DRAG_RATE = 0.5f;

	private RefreshHeader mRefreshHeader;
	private RefreshFooter mRefreshFooter;
	private View mContent;
	private OnRefreshLoadmoreListener mListener;
	private RefreshState mState = RefreshState.None;
	private boolean mEnableRefresh = true;
	private boolean mEnableLoadmore = true;
	private boolean mEnablePureScrollMode;
	private boolean mEnableFooterTranslationContent = true;
	private boolean mDisableContentWhenLoading;
	private boolean mEnableAutoLoadmore = true;
	private boolean mEnableScrollContentWhenLoaded = true;
	private boolean mLoadmoreFinished;
	private final int mTouchSlop;
	private float mDownY;
	private int mSpinner;

	public SmartRefreshLayout(Context context) {
		this(context, null);
	}

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RefreshHeader && mRefreshHeader == null) {
				mRefreshHeader = (RefreshHeader) child;
				// The heights passed here are both 0. The real layout calls onInitialized once it
				// has measured, with the header's real height and extend height. The same holds
				// for the footer below.
				mRefreshHeader.onInitialized(this, 0, 0);
			} else if (child instanceof RefreshFooter && mRefreshFooter == null) {
				mRefreshFooter = (RefreshFooter) child;
				mRefreshFooter.onInitialized(this, 0, 0);
			} else if (mContent == null) {
				mContent = child;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mContent) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			} else {
				measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
				child.layout(0, -h, w, 0);
			} else if (mRefreshFooter != null && child == mRefreshFooter.getView()) {
				child.layout(0, height, w, height + h);
			} else {
				child.layout(0, 0, w, h);
			}
		}
	}

	private boolean canRefresh() {
		return mEnableRefresh && !mEnablePureScrollMode && mState == RefreshState.None;
	}

	private boolean canLoadmore() {
		return mEnableLoadmore && !mEnablePureScrollMode && !mLoadmoreFinished && mState == RefreshState.None;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mContent == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mDownY;
				if (dy > mTouchSlop && canRefresh() && !mContent.canScrollVertically(-1)) {
					return true;
				}
				if (dy < -mTouchSlop && canLoadmore() && !mContent.canScrollVertically(1)) {
					return true;
				}
				break;
			default:
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_MOVE:
				onDrag((int) ((ev.getY() - mDownY) * DRAG_RATE));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onRelease();
				return true;
			default:
				return super.onTouchEvent(ev);
		}
	}

	private void onDrag(int spinner) {
		if (spinner > 0 && (canRefresh() || isPulling())) {
			int headerHeight = heightOf(mRefreshHeader);
			setState(spinner >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
			if (mRefreshHeader != null) {
				mRefreshHeader.onPullingDown(headerHeight == 0 ? 1 : spinner * 1f / headerHeight, spinner, headerHeight, headerHeight);
			}
			moveSpinner(spinner);
		} else if (spinner < 0 && (canLoadmore() || isPulling())) {
			int footerHeight = heightOf(mRefreshFooter);
			// With auto load more on, any upward drag at the end becomes ReleaseToLoad, however
			// short. The real layout loads as soon as the content scrolls to its end, with no drag
			// at all, and this stub never does that.
			setState(mEnableAutoLoadmore || -spinner >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
			if (mRefreshFooter != null) {
				mRefreshFooter.onPullingUp(footerHeight == 0 ? 1 : -spinner * 1f / footerHeight, -spinner, footerHeight, footerHeight);
			}
			moveSpinner(spinner);
		}
	}

	private boolean isPulling() {
		return mState == RefreshState.PullDownToRefresh || mState == RefreshState.ReleaseToRefresh
				|| mState == RefreshState.PullToUpLoad || mState == RefreshState.ReleaseToLoad;
	}

	private void onRelease() {
		if (mState == RefreshState.ReleaseToRefresh) {
			int headerHeight = heightOf(mRefreshHeader);
			setState(RefreshState.Refreshing);
			moveSpinner(headerHeight);
			if (mRefreshHeader != null) {
				mRefreshHeader.onRefreshReleased(this, headerHeight, headerHeight);
				mRefreshHeader.onStartAnimator(this, headerHeight, headerHeight);
			}
			if (mListener != null) {
				mListener.onRefresh(this);
			}
		} else if (mState == RefreshState.ReleaseToLoad) {
			int footerHeight = heightOf(mRefreshFooter);
			setState(RefreshState.Loading);
			moveSpinner(mEnableFooterTranslationContent ? -footerHeight : 0);
			if (mContent != null && mDisableContentWhenLoading) {
				mContent.setEnabled(false);
			}
			if (mRefreshFooter != null) {
				mRefreshFooter.onLoadmoreReleased(this, footerHeight, footerHeight);
				mRefreshFooter.onStartAnimator(this, footerHeight, footerHeight);
			}
			if (mListener != null) {
				mListener.onLoadmore(this);
			}
		} else if (isPulling()) {
			reset();
		}
	}

	private static int heightOf(RefreshInternal internal) {
		return internal == null ? 0 : internal.getView().getMeasuredHeight();
	}

	/**
	 * The translation jumps straight to the target. The real layout animates the spinner there, so
	 * a release or finish that slides in the library snaps at once here.
	 */
	private void moveSpinner(int spinner) {
		mSpinner = spinner;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean isFooter = mRefreshFooter != null && child == mRefreshFooter.getView();
			if (child != mContent || spinner > 0 || mEnableFooterTranslationContent || isFooter) {
				child.setTranslationY(spinner);
			}
		}
	}

	private void setState(RefreshState state) {
		RefreshState oldState = mState;
		if (oldState == state) {
			return;
		}
		mState = state;
		if (mRefreshHeader != null) {
			mRefreshHeader.onStateChanged(this, oldState, state);
		}
		if (mRefreshFooter != null) {
			mRefreshFooter.onStateChanged(this, oldState, state);
		}
	}

	private void reset() {
		if (mContent != null) {
			mContent.setEnabled(true);
		}
		setState(RefreshState.None);
		moveSpinner(0);
	}

	@Override
	public SmartRefreshLayout setEnableLoadmore(boolean enable) {
		mEnableLoadmore = enable;
		return this;
	}

	@Override
	public SmartRefreshLayout setEnableRefresh(boolean enable) {
		mEnableRefresh = enable;
		return this;
	}

	@Override
	public SmartRefreshLayout setEnableFooterTranslationContent(boolean enable) {
		mEnableFooterTranslationContent = enable;
		return this;
	}

	@Override
	public SmartRefreshLayout setDisableContentWhenLoading(boolean disable) {
		mDisableContentWhenLoading = disable;
		return this;
	}

	/** Loads more as soon as a release at the end is seen, without the footer height having to be pulled. */
	@Override
	public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
		mEnableAutoLoadmore = enable;
		return this;
	}

	@Override
	public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
		mLoadmoreFinished = finished;
		if (mRefreshFooter != null) {
			mRefreshFooter.setLoadmoreFinished(finished);
		}
		return this;
	}

	@Override
	public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
		if (mRefreshFooter != null) {
			removeView(mRefreshFooter.getView());
		}
		mRefreshFooter = footer;
		if (footer != null) {
			addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			footer.onInitialized(this, 0, 0);
			footer.setLoadmoreFinished(mLoadmoreFinished);
		}
		return this;
	}

	@Override
	public SmartRefreshLayout setEnablePureScrollMode(boolean enable) {
		mEnablePureScrollMode = enable;
		return this;
	}

	/** After a load, scrolls the content by the footer height so that the new items show. */
	@Override
	public SmartRefreshLayout setEnableScrollContentWhenLoaded(boolean enable) {
		mEnableScrollContentWhenLoaded = enable;
		return this;
	}

	@Override
	public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
		mListener = listener;
		return this;
	}

	@Override
	public SmartRefreshLayout finishRefresh() {
		if (mState == RefreshState.Refreshing) {
			finish(mRefreshHeader, true);
		}
		return this;
	}

	@Override
	public SmartRefreshLayout finishLoadmore() {
		return finishLoadmore(true);
	}

	@Override
	public SmartRefreshLayout finishLoadmore(boolean success) {
		if (mState == RefreshState.Loading) {
			int footerHeight = heightOf(mRefreshFooter);
			finish(mRefreshFooter, success);
			if (success && mEnableScrollContentWhenLoaded && mContent != null) {
				mContent.scrollBy(0, footerHeight);
			}
		}
		return this;
	}

	private void finish(RefreshInternal internal, boolean success) {
		int delay = internal == null ? 0 : internal.onFinish(this, success);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				reset();
			}
		}, Math.max(delay, 0));
	}

	@Override
	public boolean isLoadmoreFinished() {
		return mLoadmoreFinished;
	}
}
