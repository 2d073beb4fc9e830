/*
 * Refresh list that, besides its inherited pull-to-refresh and load-more handling, turns each
 * finger move into a vertical pixel delta and passes it to an optional ListViewScrollListener
 * before the normal touch handling runs.
 */
package com.dormenex.client.widget.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dormenex.client.widget.ListViewScrollListener;

/**
 * The community screens' refresh list: an XListView that also reports each vertical finger move
 * to a ListViewScrollListener (used to fade the title bar).
 */
public class XListViewCommunity extends XListView {
    private ListViewScrollListener scrollHandler;
    /**
     * Screen Y of the previous touch point; -1 means none yet, so the next move measures from
     * itself and reports a delta of 0.
     */
    private float lastRawY = -1;

    public XListViewCommunity(Context context) {
        super(context);
    }

    public XListViewCommunity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListViewCommunity(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListViewScrollListener(ListViewScrollListener handler) {
        scrollHandler = handler;
    }

    public void finishRefresh() {
        stopRefresh();
    }

    public void finishLoadMore() {
        stopLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event still reaches the inherited handler below; this switch only measures.
        // Example: last point 500, move to 520, delta 20, and 520 becomes the new base.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastRawY == -1) {
                    lastRawY = ev.getRawY();
                }
                // The delta is positive when the finger moves down.
                int deltaY = (int) (ev.getRawY() - lastRawY);
                lastRawY = ev.getRawY();
                if (scrollHandler != null) {
                    scrollHandler.handleListViewScroll(deltaY);
                }
                break;
            // Up, cancel and other actions end the gesture, so the next one does not measure from
            // a stale point.
            default:
                lastRawY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface XListViewCommunityListener extends XListViewListener {
    }
}
