/*
 * Callback interface taking a scroll delta together with a scrolling flag.
 */
package com.dormenex.client.widget;

public interface ScrollStateListener {
    void onScrollChanged(int deltaScroll, boolean scrolling);
}
