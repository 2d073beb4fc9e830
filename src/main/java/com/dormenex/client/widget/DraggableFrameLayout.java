/*
 * A frame whose children can be dragged anywhere with ViewDragHelper. On release a child is pulled
 * back inside the frame and, depending on the edge mode, docked against the left or right screen
 * edge with only part of its width showing. Touches reach the helper through onInterceptTouchEvent
 * and onTouchEvent, and invalidate and computeScroll drive the settle animation. After a child has
 * been released, onLayout stops laying out the children, so a later layout pass does not move the
 * docked child back.
 */
package com.dormenex.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.elderio.ui.R;

/**
 * 可拖拽FrameLayout
 *
 */

public class DraggableFrameLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    /**
     * Docking side read from the layout attributes: 0 none, 1 left, 2 right, 3 whichever side is
     * nearer.
     */
    private int edgeMode = 0;
    /**
     * Share of the child's width left on screen when docked; 1.0 keeps the child fully visible.
     */
    private float visibleRatio = 1.0F;
    /**
     * 上一次松手后停靠的位置 , 设置过之后不再重新布局子控件
     */
    private int savedLeft = -1;
    private int savedTop  = -1;
    /**
     * Display width in pixels, read once when the helper is set up and used for docking instead of
     * the frame's width.
     */
    private int screenWidth;

    public DraggableFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public DraggableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DraggableFrameLayout);
        // Styleable entries are read by position: index 0 is the edge mode, index 1 the visible
        // ratio.
        edgeMode = typedArray.getInt(0, edgeMode);
        visibleRatio = typedArray.getFloat(1, visibleRatio);

        setupDragHelper();
    }

    private void setupDragHelper() {
        screenWidth = getScreenWidth(getContext());
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                super.onViewCaptured(capturedChild, activePointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // ViewDragHelper checks these ranges when deciding whether a move that starts on a
                // child counts as a drag on that axis; a child as large as the frame gives 0.
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                int width = releasedChild.getWidth();
                int height = releasedChild.getHeight();
                int l = releasedChild.getLeft();
                int t = releasedChild.getTop();

                // Clamps the drop position into the frame: negative values become 0, and with
                // frame height 1000 and child height 200 a top of 900 becomes 800.
                savedTop = t < 0 ? 0 : t;
                savedLeft = l < 0 ? 0 : l;

                if(savedTop + height > getHeight()){
                    savedTop = getHeight() - height;
                }
                if(savedLeft + width > getWidth()){
                    savedLeft = getWidth() - width;
                }

                switch (edgeMode) {
                    //Left
                    case 1:
                        // Left dock hides the share that is not visible: width 200 and ratio 0.5
                        // give left -100.
                        savedLeft = -(int) ((float) width * (1 - visibleRatio));
                        break;
                    //Right
                    case 2:
                        // Right dock with screen width 1080 gives 1080 - 100 = 980.
                        savedLeft = screenWidth - (int) ((float) width * visibleRatio);
                        break;
                    //Left or right, whichever side is nearer
                    case 3:
                        savedLeft = -(int) ((float) width * (1 - visibleRatio));
                        // Picks the side by the child's centre at release, before clamping: left
                        // 600 and width 200 give 700 > 540, so the child docks right.
                        if (l + width / 2 > screenWidth / 2) {
                            savedLeft = screenWidth - (int) ((float) width * visibleRatio);
                        }
                        break;
                }
                // Starts the settle animation toward the target; invalidate begins the
                // computeScroll loop that moves the child.
                dragHelper.settleCapturedViewAt(savedLeft, savedTop);
                invalidate();
            }

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Any child can be grabbed, and the clamps below leave it free during the drag;
                // bounds are applied only on release.
                return true;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return top;
            }
        });
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout is skipped after the first release; otherwise FrameLayout would place the child
        // by gravity again and undo the drag.
        if (savedLeft == -1 && savedTop == -1) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Consumes the touch only when it lands on a child, so this view does not claim touches on
        // empty space.
        return hitTestChildren(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Redraws each frame until the settle animation finishes.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    private boolean hitTestChildren(MotionEvent event) {
        Rect childRect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // getX and getY include translation, so the rectangle follows where the child is
            // drawn.
            childRect.set((int) child.getX(), (int) child.getY(), (int) child.getX() + child.getWidth(), (int) child.getY() + child.getHeight());
            if (childRect.contains((int)event.getX(),(int)event.getY())){
                return true;
            }
        }
        return false;
    }

    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
