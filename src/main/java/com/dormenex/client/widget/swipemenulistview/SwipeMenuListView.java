/*
 * ListView that wraps every adapter passed to setAdapter in a SwipeMenuAdapter, using the menu
 * creator set at that moment. Menu clicks pass through a forwarding callback that reads
 * menuItemClickListener at click time, so setOnMenuItemClickListener can be called before or after
 * setAdapter. setMenuCreator only takes effect for adapters set after it.
 */
package com.dormenex.client.widget.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List whose rows uncover menu buttons (made by a SwipeMenuCreator) when swiped to the left.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed on unwrapped, which clears the list.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(this, adapter, menuCreator,
                new OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                }));
    }

    /**
     * position: the row's adapter position; index: the button's place in the menu.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
