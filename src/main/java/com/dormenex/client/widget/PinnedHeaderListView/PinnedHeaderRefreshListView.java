/*
 * Adds pull-to-refresh and load-more to the pinned-header list, plus a title-alpha callback driven
 * by a banner's screen position. Dragging at the top stretches an XListViewHeader added as a
 * header view, and dragging at the bottom grows the footer's bottom margin, each by the finger
 * distance divided by 2.5. On release, passing refreshHeight or a 50-pixel margin fires onRefresh
 * or onLoadMore, and a Scroller animates the view back, applied in computeScroll. Scrolling the
 * footer into view also starts a load. Callers end each cycle with stopRefresh or stopLoadMore.
 */
package com.dormenex.client.widget.PinnedHeaderListView;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.Scroller;
import android.widget.TextView;

import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.widget.ListViewScrollListener;
import com.dormenex.client.widget.XListView.XListViewFooter;
import com.dormenex.client.widget.XListView.XListViewHeader;
import com.elderio.ui.R;

/**
 *
 * @说明 带固定标题,带下拉刷新的listView
 *
 */
public class PinnedHeaderRefreshListView extends PinnedHeaderListView {
	/**
	 * -1 marks that no drag is being tracked; onTouchEvent resets it to -1 when a gesture ends.
	 */
	private float lastRawY = -1;
	private boolean pullRefreshEnabled = true;
	private boolean refreshing = false;
	private boolean footerAdded = false;
	private boolean pullLoadEnabled;
	/**
	 * stopLoadMore clears this flag and any touch sets it again. A finished load therefore cannot
	 * retrigger from scroll callbacks alone until the user touches the list.
	 */
	private boolean autoLoadEnabled = true;
	private boolean noMore;
	private boolean loadingMore;

	private int totalItemCount;
	/**
	 * Tells computeScroll which view the running Scroller animation drives.
	 */
	private int scrollingFooter;//0标题 1脚步
	/**
	 * Measured once from the header content at the first global layout, and 0 until then.
	 */
	private int refreshHeight;

	private Scroller scroller;
	/** 隐藏的标题view */
	private XListViewHeader headerView;
	/** 隐藏的脚view */
	private XListViewFooter footerView;
	private TextView headerTimeView;
	private OnScrollListener scrollListener2;
	private RefreshListener refreshListener;
	private ListViewScrollListener scrollHandler;
	private View headerContent;
	private int titleHeight;
	private View banner;
	private TitleColorListener titleColorListener;

	public PinnedHeaderRefreshListView(final Context context) {
		super(context);
		initView(context);
	}

	public PinnedHeaderRefreshListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PinnedHeaderRefreshListView(final Context context, final AttributeSet attrs, final int defaultStyle) {
		super(context, attrs, defaultStyle);
		initView(context);
	}

	@TargetApi(9)
	private void initView(final Context context) {
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		scroller = new Scroller(context, new DecelerateInterpolator());

		// init header view-带刷新标题的view
		super.setOnScrollListener(internalScrollListener);
		headerView = new XListViewHeader(context);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerTimeView = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		addHeaderView(headerView);

		// init footer view
		footerView = new XListViewFooter(context);

		// init header height
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Reads the height once and then unregisters the listener, so later layouts do not
				// change the refresh threshold.
				refreshHeight = headerContent.getHeight();
				PinnedHeaderRefreshListView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		// The flag keeps repeated setAdapter calls from adding the footer a second time.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setTitleColorListener(final TitleColorListener listener) {
		titleColorListener = listener;
	}

	public void setBanner(final View view) {
		banner = view;
	}

	/**
	 * Banner height, or the screen height when no banner is set.
	 */
	private int getBannerHeight() {
		// A measured height of 0 is possible before the banner has been laid out.
		if (banner != null) {
			return banner.getMeasuredHeight();
		} else {
			final DisplayMetrics dm = getResources().getDisplayMetrics();
			return dm.heightPixels;
		}
	}

	public void setTitleHeight(final int height) {
		titleHeight = height;
	}

	public void setPullRefreshEnable(final boolean enable) {
		pullRefreshEnabled = enable;
		// Only the header content is hidden; the header view stays in the list and can still be
		// stretched.
		if (!pullRefreshEnabled) {
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	public void setPullLoadEnable(final boolean enable) {
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			// State 3 is the one setNoMoreText labels. noMore is read only here, so setNoMore must
			// come before this call to have an effect.
			if(noMore){
				footerView.setState(3);
				footerView.show();
			}else{
				footerView.hide();
			}
			footerView.setOnClickListener(null);
		} else {
			// Re-enabling clears loadingMore, so an unfinished load cannot block the next one.
			loadingMore = false;
			footerView.show();
			footerView.setState(0);
			// both "pull up" and "click" will invoke load more.
			setFooterDividersEnabled(true);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		// Clearing refreshing before resetHeader makes the header collapse fully to 0 instead of
		// stopping at refreshHeight.
		if (refreshing) {
			refreshing = false;
			resetHeader();
			footerView.setState(0);
		}
	}

	public void stopLoadMore() {
		autoLoadEnabled = false;
		if (loadingMore) {
			loadingMore = false;
			footerView.setState(0);
		}
	}

	public void setNoMoreText(final int resId) {
		footerView.setStateText(3, resId);
	}

	public void setRefreshTime(final String time) {
		headerTimeView.setText(time);
	}

	private void notifyHeaderChanged() {
		if (scrollListener2 instanceof PinnedScrollListener) {
			((PinnedScrollListener) scrollListener2).onHeaderChanged(this);
		}
	}

	private void updateHeaderHeight(final float delta) {
		// delta is truncated to an int before it is added; for example, 0.8 adds nothing.
		headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());

		if (pullRefreshEnabled && !refreshing) {
			if (headerView.getVisibleHeight() > refreshHeight) {
				headerView.setState(1);
			} else {
				headerView.setState(0);
			}
		}
		// Keeps the list scrolled to its top while the header grows.
		setSelection(0);
	}

	private void resetHeader() {
		final int visibleHeight = headerView.getVisibleHeight();
		if (visibleHeight == 0) {
			return;
		}
		// While a refresh is running, a header at or below refreshHeight stays where it is.
		if (refreshing && visibleHeight <= refreshHeight) {
			return;
		}
		int finalHeight = 0;
		// Example: while refreshing with 300 visible and refreshHeight 180, the header scrolls by
		// -120 to 180. When not refreshing it scrolls by -300 to 0.
		if (refreshing && visibleHeight > refreshHeight) {
			finalHeight = refreshHeight;
		}
		scrollingFooter = 0;
		scroller.startScroll(0, visibleHeight, 0, finalHeight - visibleHeight, 400);
		invalidate();
	}

	private void updateFooterMargin(final float delta) {
		final int bottomMargin = footerView.getBottomMargin() + (int) delta;
		if (pullLoadEnabled && !loadingMore) {
			// With a margin past 50 pixels, releasing the touch triggers a load; state 1 is shown
			// once that threshold is crossed.
			if (bottomMargin > 50) {
				footerView.setState(1);
			} else {
				footerView.setState(0);
			}
		}
		footerView.setBottomMargin(bottomMargin);
	}

	private void resetFooter() {
		if(footerView==null){
			return;
		}
		final int bottomMargin = footerView.getBottomMargin();
		if (bottomMargin > 0) {
			scrollingFooter = 1;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	private void startLoadMore() {
		// loadingMore is set before the listener runs, so scroll and touch paths that call back
		// during the load see it and skip.
		loadingMore = true;
		footerView.setState(2);
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}

	public void setListViewScrollListener(final ListViewScrollListener handler) {
		scrollHandler = handler;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		autoLoadEnabled = true;
		// Covers a gesture whose first event seen here is not ACTION_DOWN.
		if (lastRawY == -1) {
			lastRawY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastRawY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive means the finger moved down.
			final float deltaY = ev.getRawY() - lastRawY;
			boolean hide = false;
			if (scrollHandler != null) {
				// A true result suppresses header stretching; footer dragging is not affected.
				hide = scrollHandler.handleListViewScroll((int) deltaY);
			}
			lastRawY = ev.getRawY();
			if (getFirstVisiblePosition() == 0
					&& (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
				// the first item is showing, header has shown or pull down.
				if (!hide) {
					// Damping example: a 100-pixel drag adds 40 pixels of header.
					updateHeaderHeight(deltaY/2.5f );
					notifyHeaderChanged();
				}
			} else if (getLastVisiblePosition() == totalItemCount - 1
					&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				// last item, already pulled up or want to pull up.
				updateFooterMargin(-deltaY/2.5f );
			}
			break;
		case MotionEvent.ACTION_UP:
		// Cancel and any other action end the drag just like ACTION_UP.
		default:
			lastRawY = -1;
			if (getFirstVisiblePosition() == 0) {
				// invoke refresh
				if (pullRefreshEnabled
						&& headerView.getVisibleHeight() > refreshHeight) {
					refreshing = true;
					headerView.setState(2);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
				// Also runs after a refresh has started, which settles the header at
				// refreshHeight.
				resetHeader();
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				// invoke load more.
				if (pullLoadEnabled
						&& footerView.getBottomMargin() > 50 && !loadingMore) {
					startLoadMore();
				}
				resetFooter();
			}
			break;
		}
		// Every event still reaches ListView, so normal scrolling goes on alongside the
		// stretching.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (titleColorListener != null) {
			// Example: banner 600, title 100, and the banner bottom at 350 below the status bar
			// give heightVisiable 250 and height 500. The proportion is then 0.5 and alpha is 127,
			// with -250 passed as the scroll. A value of exactly 0 matches no branch.
			final int heightVisiable = getBannerVisiableHeight() - titleHeight;
			final int height = getBannerHeight() - titleHeight;
			if(heightVisiable>0&&heightVisiable<height){
				final float proportion = 1 - heightVisiable / (float) height;
				final int alph = (int) (255 * proportion);
				titleColorListener.updateTitleAlpha(alph, heightVisiable - height);
			}else if(heightVisiable<0){
				titleColorListener.updateTitleAlpha(255, heightVisiable - height);
			}else if(heightVisiable>height){
				titleColorListener.updateTitleAlpha(0, heightVisiable - height);
			}else if(heightVisiable==height){
				titleColorListener.updateTitleAlpha(0, heightVisiable - height);
			}
		}
		// The header or footer is updated from the scroller while an animation runs, and
		// postInvalidate asks for the next frame until the animation finishes.
		if (scroller.computeScrollOffset()) {
			if (scrollingFooter == 0) {
				headerView.setVisibleHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyHeaderChanged();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(final OnScrollListener formerListener) {
		// Stores the caller's listener for internalScrollListener to forward to.
		scrollListener2 = formerListener;
	}

	private int getBannerVisiableHeight() {
		final int[] location = new int[2];
		if (banner != null) {
			banner.getLocationOnScreen(location);
		} else {
			getLocationOnScreen(location);
		}
		// Gives the banner's bottom edge measured from below the status bar. With no banner, the
		// list's own top plus the screen height is used.
		return location[1] - DeviceUtils.getStatusBarHeightReflect() + getBannerHeight();
	}

	private OnScrollListener internalScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(final AbsListView view, final int scrollState) {
			if (scrollListener2 != null) {
				scrollListener2.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
				final int totalItemCount) {
			// Cached for onTouchEvent, which compares the last visible position against it. The
			// count includes header and footer views.
			PinnedHeaderRefreshListView.this.totalItemCount = totalItemCount;
			// Requires the list to have moved off position 0, so a short list whose footer is
			// already in view at rest does not load.
			if (getFirstVisiblePosition() > 0
					&& getLastVisiblePosition() == PinnedHeaderRefreshListView.this.totalItemCount - 1
					&& pullLoadEnabled && !loadingMore && autoLoadEnabled) {

				startLoadMore();
				resetFooter();
			}
			if (scrollListener2 != null) {
				scrollListener2.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	public void setXListViewListener(final RefreshListener l) {
		refreshListener = l;
	}

	public interface RefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Read only by setPullLoadEnable.
	 */
	public void setNoMore(final boolean n){ noMore = n; }

	/**
	 * onHeaderChanged fires whenever the header height changes during a drag or while an animation
	 * runs.
	 */
	public interface PinnedScrollListener extends OnScrollListener {
		void onHeaderChanged(View view);
	}

	public interface TitleColorListener {
		void updateTitleAlpha(int alpha, int scroll);
	}
}
