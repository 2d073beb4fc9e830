package com.dormenex.client.widget.XListView.swipe;

/**
 * Told each time a SwipeLayout has laid out its children.
 */
public interface SwipeLayoutListener {
    void onSwipeLayout(SwipeLayout layout);
}
