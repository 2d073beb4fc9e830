package com.dormenex.client.widget.PinnedHeaderListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List view that draws the current section's header pinned over the top rows. The adapter must
 * implement SectionAdapter.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	private int currentSection = 0;
	private boolean pinHeaders = true;

	private int widthMeasureMode, heightMeasureMode;

	private View pinnedView;
	private int pinnedSection = 0;
	private float pinnedOffset;

	private SectionAdapter sectionAdapter;
	private OnScrollListener scrollListener;

	public PinnedHeaderListView(final Context context) {
		super(context);
		// Registers itself with ListView directly because the overridden setOnScrollListener only
		// caches an outside listener. This keeps onScroll and the pinning running.
		super.setOnScrollListener(this);
		init();
	}

	public PinnedHeaderListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
		init();
	}

	public PinnedHeaderListView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
		init();
	}

	private void init() {
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
	}
	/**
	 * 设置是否固定标题
	 */
	public void setPinHeaders(boolean pinnedHeader) {
		pinHeaders = pinnedHeader;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		// Drops the pinned view so no header from the previous adapter is drawn or reused.
		pinnedView = null;
		// Any adapter that does not implement SectionAdapter throws ClassCastException here.
		sectionAdapter = (SectionAdapter) adapter;
		super.setAdapter(adapter);
	}

	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		// Nothing is pinned when pinning is off or there is no data. The same holds while list
		// header views are at the top, such as a pull-to-refresh header.
		if (sectionAdapter == null || sectionAdapter.getCount() == 0 || !pinHeaders || firstVisibleItem < getHeaderViewsCount()) {
			pinnedView = null;
			pinnedOffset = 0;
			// Hide sticky header for Header Views, etc.
			for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				final View itemView = getChildAt(i);
				if (itemView != null) {
					itemView.setVisibility(View.VISIBLE);
				}
			}
			return;
		}

		// Adapter positions exclude list header views. With one header view and firstVisibleItem
		// 3, the data position is 2.
		final int adapterDataPosition = firstVisibleItem - getHeaderViewsCount();
		final int section = sectionAdapter.getSectionForPosition(adapterDataPosition);

		// 获得组的id
		final int sectionId = sectionAdapter.getSectionId(section);
		// The current pinned view is passed for reuse only while the section id is unchanged.
		pinnedView = getSectionHeaderView(section, currentSection == sectionId ? pinnedView : null);
		// measure & layout the header view
		measureAndLayout(pinnedView);

		// 保存组的id
		currentSection = sectionId;

		// Default pinnedOffset.
		pinnedOffset = 0f;

		for (int i = adapterDataPosition; i < adapterDataPosition + visibleItemCount; i++) {
			if (sectionAdapter.isSectionHeader(i)) {
				final View itemView = getChildAt(i - adapterDataPosition);
				final float itemTop = itemView.getTop();
				final float headerHeight = pinnedView.getMeasuredHeight();
				itemView.setVisibility(View.VISIBLE);
				// When the next section's header comes within one header height of the top, the
				// offset goes negative so the pinned header is pushed up. For example, itemTop 30
				// and item height 50 give an offset of -20. A header at or above the top is hidden
				// because the pinned copy covers it.
				if (headerHeight >= itemTop && itemTop > 0) {
					pinnedOffset = itemTop - itemView.getHeight();
				} else if (itemTop <= 0) {
					itemView.setVisibility(View.INVISIBLE);
				}
			}
		}

		// Invalidate to cause redraw if required.
		// listview will internally invoke dispatchDraw for every scroll event.
		// dispatchDraw overriden here to draw the sticky header pinned to the top.
		invalidate();

	}

	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}

	}

	private View getSectionHeaderView(final int section, final View oldView) {
		// A new layout pass is needed only on a section change or when no view is being reused.
		final boolean shouldLayout = section != pinnedSection || oldView == null;
		// 取得标题的view并绑定内容
		final View view = sectionAdapter.getPinnedHeaderView(section, oldView, this);
		// 如果不是原来的title,就重新布局
		if (shouldLayout) {
			// a new section, thus a new header. We should lay it out again
			// 重新测量并布局
			measureAndLayout(view);
			pinnedSection = section;
		}

		return view;
	}

	private void measureAndLayout(final View view) {
		if (view != null) {
			// Width takes the list's measured width and the mode from the last onMeasure. A
			// positive fixed height in the layout params is used exactly; otherwise the header
			// takes its natural height.
			if (view.isLayoutRequested()) {
				final int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), widthMeasureMode);
				final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				int heightSpec;
				if (layoutParams != null && layoutParams.height > 0) {
					heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
				}
				else {
					heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				}
				if (view != null) {
					view.measure(widthSpec, heightSpec);
				}
				if (view != null) {
					view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				}
			}
		}
	}

	@Override
	protected void dispatchDraw(final Canvas canvas) {
		super.dispatchDraw(canvas);
		if (sectionAdapter == null || !pinHeaders) {
			return;
		}

		if (pinnedView != null) {
			// Save and restore keep the translation and clip from leaking into later drawing.
			final int saveCount = canvas.save();
			canvas.translate(0, pinnedOffset);
			// needed to make sure that the pinned item doesnt go over other items while scrolling
			canvas.clipRect(0, 0, getWidth(), pinnedView.getMeasuredHeight());
			pinnedView.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	public void setOnScrollListener(final OnScrollListener listener) {
		// Cache the listener; this class stays the real scroll listener and forwards the callbacks.
		scrollListener = listener;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Stored so the pinned header is measured with the same width mode as the list.
		widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
		heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
	}

	public void setOnItemClickListener(final ItemClickListenerBase listener) {
		super.setOnItemClickListener(listener);
	}

	/***
	 * Base class for item click listeners of this list.
	 */
	public abstract static class ItemClickListenerBase implements OnItemClickListener {

	}

	/***
	 *
	 * Interface that the ListView adapter should implement for getting the header
	 * views working.
	 *
	 *
	 */
	public interface SectionAdapter {
		/**
		 * @return whether the given position is a section header
		 */
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		/**
		 * onScroll passes the section index from getSectionForPosition here. The returned id
		 * decides whether the pinned view is reused.
		 */
		int getSectionId(int sectionStartAdapterPosition);

		/***
		 * Should return the header view for the given section.
		 */
		View getPinnedHeaderView(int section, View convertView, ViewGroup parent);

		int getCount();
	}

}
