package com.dormenex.client.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Title: OnRecyclerViewScrollListener<br>
 * Description: Implement Load more feature for recyclerView by extending this class.<br>
 * <p/>
 * We have three types of {@link RecyclerView.LayoutManager} mainly {@link LinearLayoutManager},
 * {@link GridLayoutManager}, {@link StaggeredGridLayoutManager}
 * This class handles scroller listener for all the three types of layout managers
 */
public class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

	/**
	 * Layout manager types
	 */
	public enum LAYOUT_MANAGER_TYPE {
		LINEAR,
		GRID,
		STAGGERED_GRID
	}

	/**
	 * Layout manager type, detected on the first scroll
	 */
	protected LAYOUT_MANAGER_TYPE layoutManagerType;

	/**
	 * Object to store item positions for staggered grid layout
	 */
	private int[] lastPositions;

	/**
	 * Stores the position of the last visible item in the recycler view
	 */
	private int lastVisiblePosition;

	/**
	 * Stores the scroll state of recycler view
	 */
	private int scrollState;

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

		// The type is detected once and cached, so a layout manager swapped in later is still
		// treated as the first type.
		if (layoutManagerType == null) {
			if (layoutManager instanceof LinearLayoutManager) {
				layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
			} else if (layoutManager instanceof GridLayoutManager) {
				layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
			} else if (layoutManager instanceof StaggeredGridLayoutManager) {
				layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
			} else {
				// Any other layout manager throws on the first scroll callback.
				throw new RuntimeException(
						"Unsupported LayoutManager used. " +
						"Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
			}
		}

		switch (layoutManagerType) {
			case LINEAR:
				lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
				break;
			case GRID:
				lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
				break;
			case STAGGERED_GRID:
				StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
				// Allocated once at the first staggered scroll and never resized afterwards.
				if (lastPositions == null) {
					// one slot per span
					lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
				}
				staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
				lastVisiblePosition = findMaxPosition(lastPositions);
				break;
		}
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);

		this.scrollState = newState;
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		int visibleItemCount = layoutManager.getChildCount();
		int totalItemCount = layoutManager.getItemCount();
		// Loads more only when children are visible, scrolling is idle and the last visible
		// position is at or past the final item, e.g. position 19 of 20. Each idle stop at the end
		// triggers it again.
		if (visibleItemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= totalItemCount - 1) {
			onLoadMore();
		}
	}

	/**
	 * Returns the max position from last item positions
	 */
	private int findMaxPosition(int[] positions) {
		// Needs at least one element; an empty array throws ArrayIndexOutOfBoundsException.
		int maxPos = positions[0];
		for (int pos : positions) {
			if (pos > maxPos) {
				maxPos = pos;
			}
		}
		return maxPos;
	}

	/**
	 * Hook for subclasses; it does nothing here.
	 */
	public void onLoadMore() {
		// do nothing
	}
}
