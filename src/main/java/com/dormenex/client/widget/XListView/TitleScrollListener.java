package com.dormenex.client.widget.XListView;

import android.widget.AbsListView;

/**
 * Scroll listener that reports the distance scrolled from the list's top (0 or more), e.g. to
 * fade a title bar in.
 */
public abstract class TitleScrollListener extends ScrollOffsetListener {

    public TitleScrollListener(AbsListView list) {
        super(list);
    }

    @Override
    protected void onScrollChanged(int top) {
        onOffsetChanged(-top);
    }

    protected abstract void onOffsetChanged(int offset);
}
