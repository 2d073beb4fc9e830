/*
 * Wraps a list's adapter. Counts, items, ids, view types, enabled state and data observers go
 * straight to the wrapped adapter, while getView places the wrapped row inside a Row. A Row is a
 * horizontal scroller whose content is as wide as the list and is followed by the menu buttons.
 * Because the Row consumes touches, it sends content clicks on to the list as item clicks, and
 * menu buttons report to the given listener with the adapter position, the menu and the button
 * index. A menu is built for each view type through the creator and is rebuilt only when a
 * recycled Row is bound to a different type.
 */
package com.dormenex.client.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Wraps a list's adapter so each row scrolls sideways to uncover its swipe menu. Used by
 * SwipeMenuListView and XSwipeMenuListView.
 */
public class SwipeMenuAdapter extends BaseAdapter {
    private final ListAdapter adapter;
    private final AdapterView<?> list;
    private final SwipeMenuCreator creator;
    private final SwipeMenuListView.OnMenuItemClickListener listener;

    public SwipeMenuAdapter(AdapterView<?> list, ListAdapter adapter, SwipeMenuCreator creator,
                            SwipeMenuListView.OnMenuItemClickListener listener) {
        this.list = list;
        this.adapter = adapter;
        this.creator = creator;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are registered on the wrapped adapter, so its data-change notifications reach
        // the list directly.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a Row; the Row's current content is what the
        // wrapped adapter receives as its convertView.
        Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
        if (row.content != null) {
            // The forwarding listener this Row set earlier is cleared first, so that bind's
            // hasOnClickListeners check sees only a listener the wrapped adapter installed itself.
            row.content.setOnClickListener(null);
        }
        View content = adapter.getView(position, row.content, parent);
        // parent.getWidth() is 0 before the list has been laid out; bind then falls back to the
        // screen width.
        row.bind(position, content, parent.getWidth());
        return row;
    }

    /**
     * A row: the adapter's view at the list's full width, followed by the menu buttons.
     */
    private class Row extends HorizontalScrollView {
        private final LinearLayout inner;
        private View content;
        private LinearLayout menuView;
        private int menuType = Integer.MIN_VALUE;
        private int position;

        Row(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
            setOverScrollMode(OVER_SCROLL_NEVER);
            inner = new LinearLayout(context);
            addView(inner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        void bind(final int position, View newContent, int width) {
            this.position = position;
            // Example: a list that has not been measured passes 0, so on a 1080px-wide screen the
            // content is made 1080px wide.
            if (width <= 0) {
                width = getResources().getDisplayMetrics().widthPixels;
            }
            // If the wrapped adapter returned the same view, only its width is updated. A new view
            // replaces the old one at index 0, so the menu stays after it.
            if (newContent != content) {
                if (content != null) {
                    inner.removeView(content);
                }
                content = newContent;
                inner.addView(content, 0, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                content.getLayoutParams().width = width;
            }
            // Rows take the item clicks the list would get, since the row consumes the touch,
            // unless the wrapped adapter gave the row a click listener of its own.
            if (!content.hasOnClickListeners()) content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ListView positions count header views and adapter positions do not, so the
                    // headers are added: with 2 headers, adapter row 3 is reported as list
                    // position 5.
                    int listPosition = position;
                    if (list instanceof android.widget.ListView) {
                        listPosition += ((android.widget.ListView) list).getHeaderViewsCount();
                    }
                    list.performItemClick(Row.this, listPosition, getItemId(position));
                }
            });
            int type = getItemViewType(position);
            // The menu view is kept while the view type stays the same. menuType starts at
            // Integer.MIN_VALUE, so the first bind always builds a menu.
            if (type != menuType) {
                menuType = type;
                if (menuView != null) {
                    inner.removeView(menuView);
                }
                menuView = buildMenu(type);
                inner.addView(menuView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // Each bind resets the scroll, so a recycled row never appears with its menu already
            // open.
            scrollTo(0, 0);
        }

        private LinearLayout buildMenu(int type) {
            final SwipeMenu menu = new SwipeMenu(getContext(), type);
            // With no creator, the menu has no items and the layout stays empty and 0 wide, so a
            // swipe uncovers nothing.
            if (creator != null) {
                creator.create(menu);
            }
            LinearLayout layout = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                // A title size of 0 or less keeps the TextView's default text size.
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.setBackgroundDrawable(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smoothScrollTo(0, 0);
                        if (listener != null) {
                            // The menu is shared by every position the Row is bound to, so this
                            // reads the Row's position field at click time, not a captured value.
                            listener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                // The button width is the item's width in px; an item whose width was never set
                // gets a button 0px wide.
                layout.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            return layout;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            boolean handled = super.onTouchEvent(ev);
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Snap open when dragged past half the menu, else closed.
                int menuWidth = menuView == null ? 0 : menuView.getWidth();
                smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
            }
            return handled;
        }
    }
}
