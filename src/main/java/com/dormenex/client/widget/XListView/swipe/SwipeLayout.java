/*
 * Row that uses ViewDragHelper to drag its last child, the surface, horizontally between 0 and
 * minus the width of its first child, the menu, which layout pins to the right edge. On release
 * the surface settles open or closed, and computeScroll drives the settling frames. The open flag
 * lets later layouts keep an open row open. Touches are claimed so dragging works, a short tap on
 * a closed row becomes an item click on the enclosing AdapterView, and a GestureDetector reports
 * double taps.
 */
package com.dormenex.client.widget.XListView.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row that hides a menu (its first child) under a surface (its last child); dragging the surface
 * to the left uncovers the menu, and a release snaps it open or closed.
 */
public class SwipeLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private final GestureDetector gestureDetector;
    private final List<SwipeLayoutListener> layoutListeners = new ArrayList<SwipeLayoutListener>();
    private DoubleClickListener doubleClickListener;
    private boolean swipeEnabled = true;
    /**
     * Target rather than current position: set as soon as a release or close picks it, before the
     * slide ends.
     */
    private boolean open;
    private float downX;
    private float downY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the surface can be grabbed, and only while swiping is on.
                return swipeEnabled && child == getSurfaceView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getMenuWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the surface between fully open and closed; with a 120 px menu, left -150
                // becomes -120 and left 20 becomes 0.
                return Math.max(-getMenuWidth(), Math.min(0, left));
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A leftward fling opens and a rightward one closes; with no velocity, uncovering
                // more than half the menu opens. Example: menu 120, left -70, and 70 > 60, so it
                // opens.
                boolean toOpen = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > getMenuWidth() / 2);
                open = toOpen;
                dragHelper.settleCapturedViewAt(toOpen ? -getMenuWidth() : 0, 0);
                invalidate();
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    View surface = getSurfaceView();
                    boolean onSurface = surface != null && e.getX() >= surface.getLeft() && e.getX() < surface.getRight();
                    doubleClickListener.onDoubleClick(SwipeLayout.this, onSurface);
                }
                return true;
            }
        });
    }

    private View getSurfaceView() {
        // The surface is the last child; with a single child there is no menu, the menu width is 0
        // and the surface cannot move.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getMenuView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getMenuWidth() {
        View menu = getMenuView();
        return menu == null ? 0 : menu.getWidth();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled) {
            close();
        }
    }

    public void addSwipeLayoutListener(SwipeLayoutListener listener) {
        layoutListeners.add(listener);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    /**
     * Slides the surface back over the menu.
     */
    public void close() {
        View surface = getSurfaceView();
        open = false;
        if (surface != null && surface.getLeft() != 0) {
            // The slide is animated through computeScroll; open is cleared even when the surface
            // is already at 0.
            dragHelper.smoothSlideViewTo(surface, 0, 0);
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = getMenuView();
        View surface = getSurfaceView();
        if (menu != null) {
            // The menu sits at the right edge, under the surface.
            int width = menu.getMeasuredWidth();
            // FrameLayout placed the menu at the left; this moves it to the right edge in local
            // coordinates, so a width of 400 and a 120 px menu give 280 to 400.
            menu.layout(right - left - width, 0, right - left, menu.getMeasuredHeight());
        }
        if (surface != null && open) {
            // The layout pass puts the surface back at 0, so an open row is shifted again: from
            // left 0 with a 120 px menu the offset is -120.
            surface.offsetLeftAndRight(-getMenuWidth() - surface.getLeft());
        }
        for (SwipeLayoutListener listener : layoutListeners) {
            listener.onSwipeLayout(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees every event passing through here, including events a child then
        // consumes, so double taps on clickable children are still reported.
        gestureDetector.onTouchEvent(ev);
        return swipeEnabled && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
            // A sideways drag keeps the list from scrolling meanwhile.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        dragHelper.processTouchEvent(event);
        int slop = dragHelper.getTouchSlop();
        if (event.getAction() == MotionEvent.ACTION_UP && !open
                && Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
            // This row keeps the touch for dragging, so the list never sees the tap; a tap on
            // the closed row is the list's item click.
            performItemClick();
        }
        // Claiming the whole gesture lets ViewDragHelper receive the moves that follow the down
        // event.
        return true;
    }

    private void performItemClick() {
        View row = this;
        ViewParent parent = getParent();
        // Climbs to the view directly under the AdapterView and uses it as the clicked row.
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle started by a release or close, and asks for another frame
        // until it ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * surface: whether the double tap was on the surface rather than the uncovered menu.
     */
    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }
}
