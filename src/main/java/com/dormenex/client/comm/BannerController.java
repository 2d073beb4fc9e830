/*
 * Drives a banner ViewPager. The constructor registers the controller as a page change listener
 * and forwards every event to an optional extra listener. setItemCount, or any of its list
 * aliases, rebuilds the dots and arms a timer on the main looper. The nextPage runnable turns the
 * pager and re-arms itself through schedule, and each page selection, by swipe or by timer, marks
 * its dot and restarts the full interval. Auto play stops only through setAutoPlay(false) or a
 * count of 0 or 1.
 */
package com.dormenex.client.comm;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Turns a banner ViewPager (whose adapter the caller sets) to the next page every interval while
 * auto play is on, and keeps one dot per banner in the indicator layout, the current one marked.
 */
public class BannerController implements ViewPager.OnPageChangeListener {

    /**
     * Four seconds between turns when no interval is given.
     */
    private static final long DEFAULT_INTERVAL = 4000L;

    private final Context context;
    private final ViewPager pager;
    private final LinearLayout indicator;
    private final long interval;
    private final ViewPager.OnPageChangeListener pageChangeListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Number of banners; 0 or 1 means no dots and no auto play.
     */
    private int itemCount;
    private boolean autoPlay = true;

    /**
     * With an adapter of 3 pages on item 2, next is 3, which is not less than 3, so the pager
     * scrolls back to 0. The wrap uses the adapter's count, which can differ from itemCount.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (autoPlay && itemCount > 1 && adapter != null && adapter.getCount() > 1) {
                int next = pager.getCurrentItem() + 1;
                pager.setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            // Re-armed even when no turn happened; schedule itself posts only while auto play is
            // on and more than one banner exists.
            schedule();
        }
    };

    /** host is the fragment that shows the banner; it is not used. */
    public BannerController(Object host, Context context, ViewPager pager, LinearLayout indicator, long interval,
                            ViewPager.OnPageChangeListener pageChangeListener) {
        this.context = context;
        this.pager = pager;
        this.indicator = indicator;
        this.interval = interval;
        this.pageChangeListener = pageChangeListener;
        // Registration is what lets swipes move the dots and reset the timer.
        pager.addOnPageChangeListener(this);
    }

    public BannerController(Context context, ViewPager pager, LinearLayout indicator, long interval,
                            ViewPager.OnPageChangeListener pageChangeListener) {
        this(null, context, pager, indicator, interval, pageChangeListener);
    }

    public BannerController(Context context, ViewPager pager, LinearLayout indicator, long interval) {
        this(null, context, pager, indicator, interval, null);
    }

    public BannerController(Context context, ViewPager pager, LinearLayout indicator) {
        this(null, context, pager, indicator, DEFAULT_INTERVAL, null);
    }

    /** Shows one dot per banner and starts auto play over them. */
    public void setItemCount(int count) {
        itemCount = count;
        if (indicator != null) {
            indicator.removeAllViews();
            // 6dp dots with 3dp margins on each side, so neighbouring dots sit 6dp apart.
            int size = DeviceUtils.dpToPx(context, 6);
            // The count > 1 test leaves a single banner without any dot.
            for (int i = 0; i < count && count > 1; i++) {
                View dot = new View(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.leftMargin = params.rightMargin = size / 2;
                indicator.addView(dot, params);
            }
            markDot(pager.getCurrentItem());
        }
        // Starts or stops the timer for the new count; a count of 0 or 1 only removes the pending
        // turn.
        schedule();
    }

    public void setData(List<?> items) {
        // A null list counts as empty: the dots are cleared and the timer stops.
        setItemCount(items == null ? 0 : items.size());
    }

    /**
     * setItems, setBanners and setInfos all end in setItemCount with the list's size.
     */
    public void setItems(List<?> items) {
        setData(items);
    }

    public void setBanners(List<?> items) {
        setData(items);
    }

    public void setInfos(List<?> items) {
        setData(items);
    }

    public void startAutoScroll() {
        setAutoPlay(true);
    }

    public void setAutoPlay(boolean play) {
        // Turning play off also cancels the pending turn, because schedule removes it before
        // deciding to post.
        autoPlay = play;
        schedule();
    }

    public void setAutoScroll(boolean play) {
        setAutoPlay(play);
    }

    private void schedule() {
        // Removing first keeps at most one turn pending, so repeated calls never stack faster
        // turns.
        handler.removeCallbacks(nextPage);
        if (autoPlay && itemCount > 1) {
            handler.postDelayed(nextPage, interval);
        }
    }

    private void markDot(int position) {
        if (indicator == null || itemCount <= 1) {
            return;
        }
        // The modulo maps a longer adapter onto the dots: with 3 banners, position 7 marks dot 1.
        int current = position % itemCount;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The current dot is opaque white, the others white at half alpha.
            dot.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            indicator.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        markDot(position);
        // a page the user turned gets a full interval before the next turn
        schedule();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
