package com.dormenex.client.widget.XListView;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll listener that reports how far a list has scrolled from its top: onScrollChanged gets
 * the top of the list's content relative to the list (0 at the top, negative once scrolled).
 */
public abstract class ScrollOffsetListener implements AbsListView.OnScrollListener {
    private final AbsListView list;
    /** Heights of the rows seen so far, by position. */
    private final SparseIntArray rowHeights = new SparseIntArray();
    private int lastTop = Integer.MIN_VALUE;

    public ScrollOffsetListener(AbsListView list) {
        this.list = list;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = list.getChildAt(0);
        if (first == null) {
            return;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            rowHeights.put(firstVisibleItem + i, list.getChildAt(i).getHeight());
        }
        int top = first.getTop();
        for (int p = 0; p < firstVisibleItem; p++) {
            top -= rowHeights.get(p);
        }
        if (top != lastTop) {
            lastTop = top;
            onScrollChanged(top);
        }
    }

    protected abstract void onScrollChanged(int top);
}
