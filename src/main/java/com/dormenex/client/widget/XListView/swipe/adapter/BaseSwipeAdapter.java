package com.dormenex.client.widget.XListView.swipe.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormenex.client.widget.XListView.swipe.SwipeLayout;

/**
 * Adapter whose rows of type 0 hold a SwipeLayout (made by newView, filled by bindView); a row
 * that is reused for another item starts closed. Rows of any other type come from getNormalView.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    /**
     * Id of the SwipeLayout inside the row view.
     */
    public abstract int getSwipeLayoutId(int position);

    public abstract View newView(int position, ViewGroup parent);

    public abstract void bindView(int position, View convertView);

    /**
     * Row type; 0 is a swipe row, other values are drawn by getNormalView.
     */
    public int getItemType(int position) {
        return 0;
    }

    public View getNormalView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemType(position) != 0) {
            return getNormalView(position, convertView, parent);
        }
        View view = convertView != null ? convertView : newView(position, parent);
        SwipeLayout layout = (SwipeLayout) view.findViewById(getSwipeLayoutId(position));
        if (convertView != null && layout != null) {
            layout.close();
        }
        bindView(position, view);
        return view;
    }
}
