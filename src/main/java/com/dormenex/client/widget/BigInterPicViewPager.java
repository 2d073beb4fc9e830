/*
 * A ViewPager that installs its own page-change listener, forwards each selected page to an
 * optional callback and works out the swipe direction from successive pixel offsets while the user
 * drags. onPageScrollStateChanged sets a dragging flag, and that flag gates the direction tracking
 * in onPageScrolled. When the pager starts settling, the last direction is reported to the
 * callback and both direction flags are cleared. Exceptions thrown by the base class while
 * intercepting touches are swallowed.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dormenex.log.Logger;

public class BigInterPicViewPager extends ViewPager {

    /**
     * True when the latest drag step moved toward the right, per the offset rule in
     * onPageScrolled; read through getMoveRight.
     */
    private boolean m_moveRight = false;

    private boolean m_moveLeft = false;

    /**
     * Set only in the DRAGGING scroll state; direction flags change only while it is true.
     */
    private boolean m_dragging = false;

    /**
     * Last positionOffsetPixels seen, starting at -1; every scroll callback updates it, not only
     * those during a drag.
     */
    private int m_lastX = -1;

    /**
     * Optional receiver for page and direction events; null means events are dropped.
     */
    private ChangeViewCallback m_cb = null;
    
    public interface ChangeViewCallback {

        void onPageChosen(int thumb);

        void onPageDirection(boolean moveLeft, boolean moveRight);
    }

    public BigInterPicViewPager(Context context) {
        super(context);
        init();
    }

    public BigInterPicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // setOnPageChangeListener keeps a single listener, so a caller that sets its own listener
        // replaces this one and direction tracking stops.
        setOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Any exception from the base interception is caught and the event is reported as not
            // intercepted, so children keep receiving it.
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean getMoveRight() {
        return m_moveRight;
    }

    public boolean getMoveLeft() {
        return m_moveLeft;
    }

    public void setChangeViewCallback(ChangeViewCallback cb) {
        m_cb = cb;
    }

    /**
     * Public so callers can reach the listener this pager registers on itself.
     */
    public OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (m_cb != null) {
                m_cb.onPageChosen(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (m_dragging) {
                // While dragging, a shrinking pixel offset means right and a growing one means left.
                // m_lastX starts at -1, so a first offset of 0 reads as left.
                if (m_lastX > positionOffsetPixels) {
                    // 向右手动滚动
                    m_moveLeft = false;
                    m_moveRight = true;
                } else if (m_lastX < positionOffsetPixels) {
                    // 向左手动滚动
                    m_moveLeft = true;
                    m_moveRight = false;
                } else if (m_lastX == positionOffsetPixels) {
                    // Equal offsets between two drag callbacks clear both directions.
                    m_moveRight = m_moveLeft = false;
                }
            }
            Logger.debug("meityitianViewPager", "meityitianViewPager onPageScrolled  last :arg2  ,"+m_lastX+":"+positionOffsetPixels);
            // Updated after the comparison, so the first callback of a new drag is compared with
            // the offset left by the previous scroll, including any settling.
            m_lastX = positionOffsetPixels;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any state other than dragging stops direction tracking.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                m_dragging = true; // 开始滚动
            } else {
                m_dragging = false;
            }
            Logger.debug("tag", "onPageScrollStateChanged : arg0:"+state);
            // At settling the direction is reported once and then cleared, so the next gesture
            // starts with no direction.
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                Logger.debug("tag", "onPageScrollStateChanged  direction left ? "+m_moveLeft);
                Logger.debug("tag", "onPageScrollStateChanged  direction right ? "+m_moveRight);
                if (m_cb != null) {
                    m_cb.onPageDirection(m_moveLeft, m_moveRight);
                }
                m_moveLeft = false;
                m_moveRight = false;
            }
        }
    };
}
