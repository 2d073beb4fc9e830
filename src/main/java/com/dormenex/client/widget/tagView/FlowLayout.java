/*
 * ViewGroup that measures and places its visible children left to right in rows, counting margins
 * as part of each child's size, and can cap the number of rows. onMeasure and onLayout walk the
 * children with the same wrapping rule, so a change to one must be made in the other as well. The
 * cap is read from limitLine and limitLineCount, and both setters request a new layout. Children
 * in rows past the cap get an empty frame at the top-left and are not removed.
 */
package com.dormenex.client.widget.tagView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows from left to right, starting a new row when one is full.
 */
public class FlowLayout extends ViewGroup {
    private boolean limitLine;
    private int limitLineCount;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an unspecified width, no row ever wraps; otherwise the usable width excludes the
        // padding.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int width = 0;
        int row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Zero used space means each child is measured against the whole parent spec, with the
            // child's margins and the parent's padding taken into account.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row wraps only if it already holds something, so a child wider than the row still
            // gets a row of its own. Example: with maxWidth 300 and three children 120 wide, the
            // third gives 360 > 300 and starts row two.
            if (x > 0 && x + childWidth > maxWidth) {
                // row counts the rows already finished. With limitLineCount 2, the loop stops when
                // a third row would start, so no later child is measured or counted in the height.
                if (limitLine && ++row >= limitLineCount) {
                    break;
                }
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += childWidth;
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // The last row is added here because no wrap ever closes it.
        height += rowHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child positions are relative to this view, so the right limit is its width minus the
        // right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Once the cap is reached, every later child is hidden as well, even one that would
            // still fit on an earlier row.
            if (limitLine && row >= limitLineCount) {
                // rows past the limit are not shown
                child.layout(0, 0, 0, 0);
                continue;
            }
            // Same wrap rule as onMeasure, but counted from the left padding instead of 0.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                if (limitLine && ++row >= limitLineCount) {
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
                    y + lp.topMargin + child.getMeasuredHeight());
            x += childWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    /** With true, only the first limitLineCount rows are shown. */
    public void setLimitLine(boolean limitLine) {
        this.limitLine = limitLine;
        // The cap changes the measured height, so both passes have to run again.
        requestLayout();
    }

    public void setLimitLineCount(int limitLineCount) {
        this.limitLineCount = limitLineCount;
        requestLayout();
    }

    /**
     * Children always get MarginLayoutParams, and checkLayoutParams makes other types be
     * converted, so the casts in onMeasure and onLayout hold for children added from XML or from
     * code.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
