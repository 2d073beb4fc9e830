/*
 * XListView whose adapter is wrapped in a SwipeMenuAdapter built from the stored menu creator.
 * Menu-item clicks are forwarded to a listener that can be set or replaced at any time.
 */
package com.dormenex.client.widget.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.dormenex.client.widget.swipemenulistview.SwipeMenu;
import com.dormenex.client.widget.swipemenulistview.SwipeMenuAdapter;
import com.dormenex.client.widget.swipemenulistview.SwipeMenuCreator;
import com.dormenex.client.widget.swipemenulistview.SwipeMenuListView;

/**
 * XListView (pull to refresh, load more) whose rows uncover swipe menus.
 */
public class XSwipeMenuListView extends XListView {
    private SwipeMenuCreator menuCreator;
    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener;

    public XSwipeMenuListView(Context context) {
        super(context);
    }

    public XSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Read only when setAdapter wraps the adapter, so it must be set before setAdapter to take
     * effect.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(SwipeMenuListView.OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /**
     * Background colour of the pull-to-refresh header.
     */
    public void setHeaderViewBgColor(int color) {
        getHeaderView().setBackgroundColor(color);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed on unwrapped. Otherwise the wrapper gets a forwarding listener
        // that reads menuItemClickListener on each click, so a listener set after setAdapter still
        // applies, and a null one drops the click.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(this, adapter, menuCreator,
                new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                }));
    }
}
