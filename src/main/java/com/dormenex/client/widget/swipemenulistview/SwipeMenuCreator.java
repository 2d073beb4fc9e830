package com.dormenex.client.widget.swipemenulistview;

/**
 * Fills the swipe menu of each adapter view type.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
