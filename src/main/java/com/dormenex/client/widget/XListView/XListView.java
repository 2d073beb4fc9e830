/*
 * Adds a pull-down header for refresh and a footer for loading more to a ListView. Touch moves
 * resize the header's visible height at the top, or the footer's bottom margin at the end, damped
 * by OFFSET_RADIO. On release, a refresh or load starts past its threshold, and one Scroller
 * animates the resized part back, with scrollBack telling computeScroll which part it is. An
 * internal scroll listener tracks the row count, loads by itself at the end and forwards to any
 * listener set by the caller. The owner gets onRefresh or onLoadMore and answers with stopRefresh
 * or stopLoadMore. Until then, pulls and auto-load do not start another of the same kind.
 */
package com.dormenex.client.widget.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.elderio.ui.R;

/**
 * List view with pull-down refresh (header) and pull-up / scroll-to-end load-more (footer). The
 * owner is told through XListViewListener and answers with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {
    /**
     * Milliseconds for the header or footer to animate back.
     */
    private static final int SCROLL_DURATION = 400;
    /** Pull-up distance in px past which releasing loads more. */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /** Drag resistance: the header grows by 1 px for 2.5 px of finger movement. */
    private static final float OFFSET_RADIO = 2.5f;

    /**
     * -1 means there is no previous Y. onTouchEvent then seeds it from the current event, so a
     * move that arrives without a down here still has a base.
     */
    private float lastY = -1;
    private Scroller scroller;
    /**
     * The caller's listener. The list keeps its own listener registered with ListView and forwards
     * every call to this one.
     */
    private OnScrollListener scrollListener;
    private XListViewListener listViewListener;

    private XListViewHeader headerView;
    private View headerContent;
    private TextView headerTimeView;
    /**
     * Full height of the header content, read after the first layout. A release with the header
     * taller than this starts a refresh. It stays 0 until that layout.
     */
    private int headerHeight;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing = false;

    private XListViewFooter footerView;
    private boolean pullLoadEnabled;
    private boolean loadingMore;
    private boolean footerAdded = false;
    private boolean footerVisible = true;
    /** Set by setFooterVisible(true): with loading off the footer then stays up with the no-more text. */
    private boolean footerForced;
    private boolean autoLoadEnabled = true;
    private boolean noMore;

    /**
     * Copied from the last onScroll and counts header and footer rows, so the footer row is at
     * totalItemCount - 1.
     */
    private int totalItemCount;
    /** 0 while the scroller animates the header, 1 while it animates the footer. */
    private int scrollBack;

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Runs from every constructor. The internal listener is registered through super because this
     * class's setOnScrollListener only stores the caller's listener.
     */
    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(internalScrollListener);

        headerView = new XListViewHeader(context);
        headerContent = headerView.findViewById(R.id.xlistview_header_content);
        headerTimeView = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        addHeaderView(headerView);

        footerView = new XListViewFooter(context);

        // The header content has no height until laid out, so it is read on the first global
        // layout and the listener removes itself afterwards.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = headerContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, before the first adapter, so it is always the last row.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // INVISIBLE keeps the content's space, so headerHeight stays measurable. The header can
        // still be pulled open but will not start a refresh.
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Both branches clear loadingMore, so a load in flight is forgotten and a later stopLoadMore
     * does nothing.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!enable) {
            loadingMore = false;
            // With loading off the footer only shows the "no more" text, if that was set or the footer was asked for.
            if ((noMore || footerForced) && footerVisible) {
                footerView.setState(XListViewFooter.STATE_NO_MORE);
                footerView.show();
            } else {
                footerView.hide();
            }
            // Cleared on this path so a footer with loading off cannot start a load by tap.
            footerView.setOnClickListener(null);
        } else {
            loadingMore = false;
            if (footerVisible) {
                footerView.show();
            }
            footerView.setState(XListViewFooter.STATE_NORMAL);
            footerView.setOnClickListener(!footerVisible ? null : new OnClickListener() { // a hidden footer takes no taps
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Whether scrolling to the last row starts loading by itself.
     */
    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnabled = enable;
    }

    /**
     * Marks that every page is loaded; the footer then shows the no-more text when loading is off.
     */
    public void setNoMore(boolean noMore) {
        // Only redraws the footer while loading is off. With loading on, the flag waits until
        // setPullLoadEnable(false) reads it.
        this.noMore = noMore;
        if (!pullLoadEnabled) {
            setPullLoadEnable(false);
        }
    }

    public void setNoMoreData(boolean noMore) {
        setNoMore(noMore);
    }

    public void showNoMore(boolean noMore) {
        setNoMore(noMore);
    }

    /**
     * Its callers pass true once the last page is loaded (then switch loading off), as with showNoMore.
     */
    public void setHasMore(boolean noMore) {
        setNoMore(noMore);
    }

    public void setNoMoreText(int resId) {
        footerView.setStateText(XListViewFooter.STATE_NO_MORE, resId);
    }

    public void setFootHintTextColor(int color) {
        footerView.setHintTextColor(color);
    }

    /**
     * Shows or hides the footer row whatever the loading state; shown with loading off, it reads the no-more text.
     */
    public void setFooterVisible(boolean visible) {
        // footerVisible decides whether setPullLoadEnable shows the footer. footerForced lets it
        // show the no-more text even without setNoMore. Showing reapplies the current loading
        // setting, which also clears loadingMore.
        footerVisible = visible;
        footerForced = visible;
        if (visible) {
            setPullLoadEnable(pullLoadEnabled);
        } else {
            footerView.hide();
            footerView.setOnClickListener(null);
        }
    }

    /**
     * Does nothing unless a refresh runs. refreshing is cleared before resetHeaderHeight, so the
     * header animates all the way to 0.
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * Only puts the footer's label back to normal. Its margin is animated back on the touch
     * release.
     */
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public void stopRefreshAndLoadMore() {
        stopRefresh();
        stopLoadMore();
    }

    public void setRefreshTime(String time) {
        headerTimeView.setText(time);
    }

    public void setRefreshTime(int resId) {
        headerTimeView.setText(resId);
    }

    public void setXListViewListener(XListViewListener listener) {
        listViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    protected XListViewHeader getHeaderView() {
        return headerView;
    }

    /**
     * Takes the already damped drag, so a 100 px finger move adds 40 px. setSelection(0) keeps the
     * first row selected so the growing header pushes content down instead of the list scrolling.
     */
    private void updateHeaderHeight(float delta) {
        headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());
        if (pullRefreshEnabled && !refreshing) {
            headerView.setState(headerView.getVisibleHeight() > headerHeight
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
        setSelection(0);
    }

    /**
     * With refreshing off, the header animates to 0. With it on, only a header pulled past its
     * full height animates, and only back down to that height.
     */
    private void resetHeaderHeight() {
        int height = headerView.getVisibleHeight();
        if (height == 0) {
            return;
        }
        // While refreshing, a header pulled no further than its full height stays where it is.
        if (refreshing && height <= headerHeight) {
            return;
        }
        // For example, with headerHeight 80 and a header pulled to 130 during a refresh, the
        // scroller runs from 130 by -50 and stops at 80.
        int finalHeight = refreshing ? headerHeight : 0;
        scrollBack = 0;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    /**
     * The footer grows through its bottom margin, and a margin above 50 px shows the ready state.
     * For example, an upward drag of 150 px adds 60 px.
     */
    private void updateFooterHeight(float delta) {
        int height = footerView.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !loadingMore) {
            footerView.setState(height > PULL_LOAD_MORE_DELTA
                    ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
        }
        footerView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = footerView.getBottomMargin();
        // Only a positive margin is animated back to 0. scrollBack 1 routes computeScroll's values
        // to the footer.
        if (bottomMargin > 0) {
            scrollBack = 1;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    /**
     * With no listener set, the header still shows refreshing until stopRefresh is called.
     */
    private void startRefresh() {
        refreshing = true;
        headerView.setState(XListViewHeader.STATE_REFRESHING);
        if (listViewListener != null) {
            listViewListener.onRefresh();
        }
    }

    /**
     * Called by a pull release, a footer tap or auto-load. The footer-tap path does not check
     * loadingMore.
     */
    private void startLoadMore() {
        loadingMore = true;
        footerView.setState(XListViewFooter.STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Deltas use raw screen Y.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // At the top, a downward drag, or any drag while the header is open, resizes the
                // header, so an upward drag closes the header before the list scrolls. At the last
                // row, the same holds for the footer with the direction reversed. -deltaY makes an
                // upward drag grow it.
                if (getFirstVisiblePosition() == 0 && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Every action other than down and move ends the drag, including up, cancel and
            // unmasked secondary-pointer actions. lastY is cleared, and an armed refresh or load
            // starts before its part animates back.
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (pullRefreshEnabled && !refreshing && headerView.getVisibleHeight() > headerHeight) {
                        startRefresh();
                    }
                    // Runs after startRefresh, so a refresh that just started keeps the header at
                    // full height instead of closing it.
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (pullLoadEnabled && !loadingMore && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Always passes the event on, so the list scrolls and clicks as usual alongside the
        // resizing.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Header and footer share one scroller, so starting one animation replaces the other. Each
        // step writes the current value to the part scrollBack names and asks for another frame
        // until the scroll ends.
        if (scroller.computeScrollOffset()) {
            if (scrollBack == 0) {
                headerView.setVisibleHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    private final OnScrollListener internalScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The parameter shadows the field, hence the qualified name. The touch code uses this
            // copy to find the footer row.
            XListView.this.totalItemCount = totalItemCount;
            // Reaching the last row loads the next page without a pull.
            if (autoLoadEnabled && pullLoadEnabled && !loadingMore && firstVisibleItem > 0
                    && firstVisibleItem + visibleItemCount >= totalItemCount) {
                // firstVisibleItem must be above 0, so a list still showing its first row never
                // loads by itself. For example, with first 5, 8 visible and 13 in total, a load
                // starts.
                startLoadMore();
            }
            if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    /**
     * Told when the user pulls to refresh or reaches the end of the list.
     */
    public interface XListViewListener {
        /**
         * Called when a pull is released with the header taller than its full height. Answer with
         * stopRefresh.
         */
        void onRefresh();

        /**
         * Called on a pull-up release past 50 px of margin, a footer tap or auto-load at the end.
         * Answer with stopLoadMore.
         */
        void onLoadMore();
    }
}
