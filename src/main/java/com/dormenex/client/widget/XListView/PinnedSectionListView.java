package com.dormenex.client.widget.XListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 * XListView whose section rows (the view types the adapter reports as pinned) stay at the top
 * while their section scrolls; the next section row pushes the pinned one up.
 */
public class PinnedSectionListView extends XListView {
    private boolean pinEnabled = true;
    private boolean shadowVisible = true;
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x40000000, 0x00000000});
    private View pinnedView;
    private int pinnedPosition = -1;
    /** Distance from the list's top at which the pinned row is drawn. */
    protected int pinnedTopOffset;
    private boolean creatingPinnedView;
    /** Where the pinned row was last drawn, from the list's top. */
    private int pinnedTop;
    /** True while a gesture that started on the pinned row goes on. */
    private boolean touchOnPinned;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSectionPinEnable(boolean enable) {
        pinEnabled = enable;
        invalidate();
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    /**
     * The row drawn pinned at the top, or null while none is pinned.
     */
    public View getPinnedSectionView() {
        return pinnedView;
    }

    /**
     * True while the list itself asks the adapter for the pinned row's view.
     */
    protected boolean isCreatingPinnedView() {
        return creatingPinnedView;
    }

    /**
     * Drops the pinned row so it is built again from the adapter.
     */
    protected void resetPinnedView() {
        pinnedView = null;
        pinnedPosition = -1;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        resetPinnedView();
    }

    private PinnedViewTypeChecker getChecker() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedViewTypeChecker ? (PinnedViewTypeChecker) adapter : null;
    }

    private boolean isPinned(ListAdapter adapter, PinnedViewTypeChecker checker, int position) {
        int type = adapter.getItemViewType(position);
        return type >= 0 && checker.isItemViewTypePinned(type);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PinnedViewTypeChecker checker = getChecker();
        ListAdapter adapter = getAdapter();
        if (!pinEnabled || checker == null || adapter == null || getChildCount() == 0) {
            pinnedView = null;
            return;
        }
        int first = getFirstVisiblePosition();
        int section = -1;
        for (int p = Math.min(first, adapter.getCount() - 1); p >= 0; p--) {
            if (isPinned(adapter, checker, p)) {
                section = p;
                break;
            }
        }
        // No section above, or the section row itself is still fully in view.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= pinnedTopOffset)) {
            pinnedView = null;
            return;
        }
        if (pinnedView == null || pinnedPosition != section) {
            creatingPinnedView = true;
            View view = adapter.getView(section, null, this);
            creatingPinnedView = false;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            pinnedView = view;
            pinnedPosition = section;
        }
        int top = pinnedTopOffset;
        for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
            if (isPinned(adapter, checker, first + i)) {
                top = Math.min(top, getChildAt(i).getTop() - pinnedView.getHeight());
                break;
            }
        }
        pinnedTop = top;
        int saved = canvas.save();
        canvas.translate(getPaddingLeft(), top);
        pinnedView.draw(canvas);
        if (shadowVisible) {
            int shadowHeight = (int) (4 * getResources().getDisplayMetrics().density);
            shadow.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + shadowHeight);
            shadow.draw(canvas);
        }
        canvas.restoreToCount(saved);
    }

    /**
     * The pinned row covers the rows beneath it, so a gesture that starts on it is its own: on
     * release its clickable child under the finger is clicked.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            int y = (int) ev.getY() - pinnedTop;
            touchOnPinned = pinnedView != null && y >= 0 && y < pinnedView.getHeight();
        }
        if (!touchOnPinned) {
            return super.dispatchTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchOnPinned = false;
            View target = pinnedView == null || action == MotionEvent.ACTION_CANCEL ? null
                    : findClickable(pinnedView, (int) ev.getX() - getPaddingLeft(), (int) ev.getY() - pinnedTop);
            if (target != null) {
                target.performClick();
            }
        }
        return true;
    }

    /** The innermost clickable view of view under (x, y) in view's own coordinates, or null. */
    private static View findClickable(View view, int x, int y) {
        if (view.getVisibility() != VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                View found = findClickable(child, x - child.getLeft(), y - child.getTop());
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    /**
     * Implemented by the adapter: which of its view types are section rows.
     */
    public interface PinnedViewTypeChecker {
        boolean isItemViewTypePinned(int viewType);
    }
}
