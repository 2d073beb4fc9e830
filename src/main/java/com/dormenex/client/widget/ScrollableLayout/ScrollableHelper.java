package com.dormenex.client.widget.ScrollableLayout;

import android.view.View;

/**
 * Knows the scrolling view inside a ScrollableLayout and whether it is at its top.
 */
public class ScrollableHelper {

    private ScrollableViewProvider provider;
    private View scrollableView;

    /**
     * Gives the scrolling view of a page, e.g. a fragment's list.
     */
    public interface ScrollableViewProvider {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableViewProvider provider) {
        this.provider = provider;
    }

    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    private View getScrollableView() {
        return provider != null ? provider.getScrollableView() : scrollableView;
    }

    /**
     * True when there is no scrolling view or it cannot scroll further up.
     */
    public boolean isTop() {
        View view = getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
