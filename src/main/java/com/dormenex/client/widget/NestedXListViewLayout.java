/*
 * A vertical container with a top view, an indicator and a ViewPager. It scrolls itself, with
 * scrollY from 0 up to scrollRange, to collapse the top area before vertical drags reach the
 * scrolling view of the current page. onInterceptTouchEvent claims a drag while the layout is not
 * collapsed, or when the inner view is at its top and the finger moves down. onTouchEvent then
 * scrolls or flings. scrollTo clamps the offset, updates atBottom and reports the scaled offset.
 * dispatchTouchEvent uses atBottom and childForwarded to cancel the child's gesture and restart it
 * as a fresh ACTION_DOWN, which hands control back to this layout.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.dormenex.client.util.CommonUtils;
import com.elderio.ui.R;

public class NestedXListViewLayout extends LinearLayout {

	private Context context;
	private View topView, indicatorView;
	private ViewPager viewPager;
	/**
	 * Looked up again on every ACTION_MOVE by getCurrentScrollView. It stays null, or keeps the
	 * previous page's view, when the adapter is not a fragment adapter.
	 */
	private ViewGroup innerScrollView; // 内部的ListView或者ScrollView等可以上下滑动的控件

	private OverScroller scroller;
	private VelocityTracker velocityTracker;

	private int touchSlop;
	private int maxFlingVelocity, minFlingVelocity;

	/**
	 * The largest allowed scrollY, set in onSizeChanged and applied by scrollTo and fling.
	 */
	private int scrollRange;
	/**
	 * Multiplies scrollY before it goes to OnScrollListener.
	 */
	private float scaleRatio;// 缩放比例

	private int indicatorOffset;
	private int contentHeight;

	private float lastY;
	private boolean dragging;

	private OnScrollListener scrollListener;

	/**
	 * Always set in init from the styled attributes, so it is never null when onMeasure or
	 * onSizeChanged unbox it.
	 */
	private Boolean stickyIndicator;// indicator是否吸顶

	/**
	 * 滑动至底部
	 */
	private boolean atBottom = false;

	/**
	 * True once dispatchTouchEvent has restarted a gesture, so the restart happens only once.
	 * onTouchEvent clears it after the layout reaches the bottom while moving up. atBottom is kept
	 * by scrollTo.
	 */
	private boolean childForwarded = false;

	public NestedXListViewLayout(Context context) {
		this(context, null);
	}

	public NestedXListViewLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context,attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);

		scroller = new OverScroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NestedXListViewLayout);

		// The attributes are read by position 0 and 1 of the NestedXListViewLayout styleable, so
		// their order there matters. The offset defaults to 48dp.
		stickyIndicator = typedArray.getBoolean(0, false);
		indicatorOffset = typedArray.getDimensionPixelSize(1,
				CommonUtils.dpToPx(this.context, 48.0F));
		typedArray.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.topView = this.findViewById(R.id.id_jx_nested_top_view);
		this.indicatorView = this.findViewById(R.id.id_jx_nested_indicator);
		View viewPager = this.findViewById(R.id.id_jx_nested_viewpager);
		// A missing id also fails this check, because findViewById gives null, so the layout must
		// contain a ViewPager with this id.
		if (viewPager instanceof ViewPager) {
			this.viewPager = (ViewPager) viewPager;
		} else {
			throw new RuntimeException("id_jx_nested_viewpager show used by ViewPager !");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The pager height is written after super.onMeasure, so this pass still measures the pager
		// with the old value. Sticky example: height 1920, indicator 120, margin 0 and offset 144
		// give a pager height of 1656.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ViewGroup.LayoutParams lp = viewPager.getLayoutParams();

		if (stickyIndicator) {
			ViewGroup.LayoutParams indicatorLayoutParams = indicatorView.getLayoutParams();
			// When the indicator has no margin params, the wrapper supplies margins of 0.
			ViewGroup.MarginLayoutParams indicatorMarginLayoutParams = indicatorLayoutParams instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) indicatorLayoutParams)
					: new ViewGroup.MarginLayoutParams(indicatorLayoutParams);

			lp.height = getMeasuredHeight() - indicatorView.getMeasuredHeight() - indicatorMarginLayoutParams.bottomMargin
					- indicatorOffset;
		} else {
			lp.height = getMeasuredHeight();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int bottomMargin = 0;
		ViewGroup.LayoutParams indicatorLayoutParams = indicatorView.getLayoutParams();
		if (indicatorLayoutParams instanceof ViewGroup.MarginLayoutParams) {
			bottomMargin = ((ViewGroup.MarginLayoutParams) indicatorLayoutParams).bottomMargin;
		} else {
			bottomMargin = new ViewGroup.MarginLayoutParams(indicatorLayoutParams).bottomMargin;
		}

		// Sticky case: the scroll stops indicatorOffset pixels short of the top view's height.
		// Example: top 600, indicator 120, margin 0 and offset 144 give scrollRange 456,
		// contentHeight 720 and a ratio of about 1.58, so a full collapse reports 720. A top view
		// no taller than the offset makes scrollRange 0 or less.
		if (stickyIndicator) {
			// 此时(indicator为吸顶的)
			scrollRange = topView.getMeasuredHeight() - indicatorOffset;
			contentHeight = topView.getMeasuredHeight() + indicatorView.getMeasuredHeight() + bottomMargin;
			scaleRatio = contentHeight / (float) scrollRange;
		} else {
			// Non-sticky case: the top view and the indicator scroll out completely, and offsets
			// are reported unscaled.
			scrollRange = topView.getMeasuredHeight() + indicatorView.getMeasuredHeight() + bottomMargin;
			scaleRatio = 1;
		}
	}

	/*
	 * 本View已滑到底部且内部滚动控件已到顶时继续向下滑动，
	 * 先取消当前事件再重新分发ACTION_DOWN，以便本View接管滑动。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// On ACTION_DOWN dy holds the raw y; on ACTION_MOVE it becomes the change since lastY.
		// lastY is updated by the intercept and touch handlers.
		float dy = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = dy;
			break;
		case MotionEvent.ACTION_MOVE:
			dy = dy - lastY;

			getCurrentScrollView();
			if (innerScrollView instanceof ScrollView) {
				ScrollView scrollView = (ScrollView) innerScrollView;
				// The layout is collapsed, the inner view is at its top and the finger moves down.
				// The children get ACTION_CANCEL, then the same point is sent again as
				// ACTION_DOWN, so onInterceptTouchEvent sees a fresh gesture and can take it.
				if (scrollView.getScrollY() == 0 && atBottom && dy > 0) {
					if (!childForwarded) {
						childForwarded = true;
						ev.setAction(MotionEvent.ACTION_CANCEL);
						MotionEvent ev2 = MotionEvent.obtain(ev);
						dispatchTouchEvent(ev);
						ev2.setAction(MotionEvent.ACTION_DOWN);
						return dispatchTouchEvent(ev2);
					}
				}
			} else if (innerScrollView instanceof ListView) {
				ListView listView = (ListView) innerScrollView;
				View childView = listView.getChildAt(listView.getFirstVisiblePosition());
				if (!childForwarded && childView != null && childView.getTop() == 0 && atBottom && dy > 0) {
					childForwarded = true;
					ev.setAction(MotionEvent.ACTION_CANCEL);
					MotionEvent ev2 = MotionEvent.obtain(ev);
					dispatchTouchEvent(ev);
					ev2.setAction(MotionEvent.ACTION_DOWN);
					return dispatchTouchEvent(ev2);
				}
			} else if (innerScrollView instanceof RecyclerView) {
				RecyclerView recyclerView = (RecyclerView) innerScrollView;
				// canScrollVertically(-1) false means the RecyclerView cannot scroll up any
				// further, that is, it is at its top.
				if (!childForwarded && !ViewCompat.canScrollVertically(recyclerView, -1) && atBottom && dy > 0) {
					childForwarded = true;
					ev.setAction(MotionEvent.ACTION_CANCEL);
					MotionEvent ev2 = MotionEvent.obtain(ev);
					dispatchTouchEvent(ev);
					ev2.setAction(MotionEvent.ACTION_DOWN);
					return dispatchTouchEvent(ev2);
				}
			}

			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/*
	 * 本View未滑到底部，或内部滚动控件已到顶且继续向下滑动时，拦截上下滑动事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Nothing is claimed until the move passes touchSlop. Claiming a move also feeds the
		// velocity tracker and resets lastY, so onTouchEvent starts from this point.
		int action = ev.getAction();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - lastY;
			getCurrentScrollView();

			if (Math.abs(dy) > touchSlop) {
				dragging = true;
				if (innerScrollView instanceof ScrollView) { // innerScrollView为ScrollView
					ScrollView scrollView = (ScrollView) innerScrollView;
					if (!atBottom || (scrollView.getScrollY() == 0 && atBottom && dy > 0)) {
						ensureVelocityTracker();
						velocityTracker.addMovement(ev);
						lastY = y;
						return true;
					}
				} else if (innerScrollView instanceof ListView) { // innerScrollView为ListView
					ListView listView = (ListView) innerScrollView;
					View childView = listView.getChildAt(listView.getFirstVisiblePosition());
					// Fully expanded with the list at its top and the finger moving down: there is
					// nothing to expand, so the list keeps the event.
					if (getScrollY() == 0 && childView != null && childView.getTop() == 0 && dy > 0) { // 向下滑动，由ListView处理
						return false;
					} else if (!atBottom && listView.getFirstVisiblePosition() != 0 && dy > 0) { // 向下滑动，由ListView处理
						return false;
					}

					// 本View未滑到底部，或ListView已到顶且继续向下滑动时，由本View处理
					if (!atBottom || (childView != null && childView.getTop() == 0 && atBottom && dy > 0)) {
						ensureVelocityTracker();
						velocityTracker.addMovement(ev);
						lastY = y;
						return true;
					}
				} else if (innerScrollView instanceof RecyclerView) {
					RecyclerView recyclerView = (RecyclerView) innerScrollView;
					if (!atBottom || (!ViewCompat.canScrollVertically(recyclerView, -1) && atBottom && dy > 0)) {
						ensureVelocityTracker();
						velocityTracker.addMovement(ev);
						lastY = y;
						return true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			releaseVelocityTracker();
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Only FragmentPagerAdapter and FragmentStatePagerAdapter are handled. instantiateItem gives
	 * the fragment for the current position, and its view must already exist and contain
	 * id_jx_nested_inner_scrollview.
	 */
	private void getCurrentScrollView() {
		// 获取到正在显示的ScrollView或者ListView
		int currentItem = viewPager.getCurrentItem();
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter instanceof android.support.v4.app.FragmentPagerAdapter) {
			Fragment fragment = (Fragment) ((android.support.v4.app.FragmentPagerAdapter) adapter).instantiateItem(viewPager, currentItem);
			View fragmentView = fragment.getView();
			innerScrollView = (ViewGroup) fragmentView.findViewById(R.id.id_jx_nested_inner_scrollview);
		} else if (adapter instanceof android.support.v4.app.FragmentStatePagerAdapter) {
			Fragment fragment = (Fragment) ((android.support.v4.app.FragmentStatePagerAdapter) adapter).instantiateItem(viewPager, currentItem);
			View fragmentView = fragment.getView();
			innerScrollView = (ViewGroup) fragmentView.findViewById(R.id.id_jx_nested_inner_scrollview);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		ensureVelocityTracker();
		velocityTracker.addMovement(ev);

		int action = ev.getAction();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A touch-down stops a running fling, so the content stays under the finger.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastY = y;
			// Returning true on ACTION_DOWN makes the rest of the gesture come to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = y - lastY;
			Log.e("TAG", "dy = " + dy + " , y = " + y + " , mLastY = " + lastY);

			if (!dragging && Math.abs(dy) > touchSlop) {
				dragging = true;
			}

			if (dragging) {
				// The sign is flipped: a finger moving down (dy > 0) lowers scrollY and expands
				// the top area. scrollBy goes through the clamping scrollTo below.
				scrollBy(0, (int) -dy);
				// Collapsed and still moving up: sending the event again as ACTION_DOWN lets it
				// pass through to the inner scroll view, and clearing childForwarded allows a
				// later handoff back.
				if (getScrollY() == scrollRange) { // 已滑到底部且继续上滑时，重新分发ACTION_DOWN交还给内部滚动控件
					if (dy < 0) {
						ev.setAction(MotionEvent.ACTION_DOWN);
						dispatchTouchEvent(ev);
						childForwarded = false;
					}
				}
			}

			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			dragging = false;
			// Velocity is in pixels per second, capped at the system maximum fling speed.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocityY = (int) velocityTracker.getYVelocity();
			if (Math.abs(velocityY) > minFlingVelocity) {
				// Negated so that an upward swipe, which has negative velocity, flings toward
				// larger scrollY.
				fling(-velocityY);
			}
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			releaseVelocityTracker();
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void fling(int velocityY) {
		// Bounded to 0..scrollRange. invalidate starts the computeScroll loop.
		scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, scrollRange);
		invalidate();
	}

	@Override
	public void scrollTo(int x, int y) {
		// Every offset is clamped to 0..scrollRange, and super is called only when it really
		// changes.
		if (y < 0) {
			y = 0;
		}

		if (y > scrollRange) {
			y = scrollRange;
		}

		if (y != getScrollY()) {
			super.scrollTo(x, y);
		}

		// The listener is called on every scrollTo, even an unchanged one. Example: scrollY 456
		// times a ratio of 1.58 reports 720.
		if (scrollListener != null) {
			scrollListener.onScrolled((int) (getScrollY() * scaleRatio));
		}

		// atBottom is updated on every scrollTo.
		atBottom = getScrollY() == scrollRange;

	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's current y and asks for another frame until the fling
		// ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}

	private void ensureVelocityTracker() {
		// Created lazily and reused until releaseVelocityTracker recycles it and sets it to null,
		// at the end of a gesture.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	public interface OnScrollListener {
		void onScrolled(int y);
	}

	public void setOnScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
}
