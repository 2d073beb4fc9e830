/*
 * Runs a ListView-style BaseAdapter whose rows are drawn by ItemViewDelegate objects held in an
 * ItemViewDelegateManager. Register delegates with addItemViewDelegate before the adapter is
 * shown, because their number fixes the view type count. For each row, getView asks the manager
 * which delegate matches the item to pick a layout, inflates that layout only when no recycled
 * view is given, and has the manager fill the row through convert. Each row view carries its
 * ViewHolder as its tag, so recycled rows reuse their cached child views.
 */
package com.dormenex.client.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class DelegateAdapter<T> extends BaseAdapter {

    protected Context context;
    // 下层实体数据
    protected List<T> items;
    private ItemViewDelegateManager delegateManager;

    public DelegateAdapter(Context context, List<T> datas) {
        this.context = context;
        items = datas;
        delegateManager = new ItemViewDelegateManager<T>();
    }

    /**
     * 添加 ItemViewDelegate
     */
    public DelegateAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        delegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    /**
     * 是否添加条目多类型委托
     */
    private boolean hasItemViewDelegates() {
        if (delegateManager.getItemViewDelegateCount() > 0)
            return true;
        else
            return false;
    }

    @Override
    public int getViewTypeCount() {
        // The manager numbers delegates 0 to n-1, so returning n keeps every type from
        // getItemViewType inside the range the list expects.
        if (this.hasItemViewDelegates())
            return delegateManager.getItemViewDelegateCount();
        else
            return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (this.hasItemViewDelegates())
            return delegateManager.getItemViewType(items.get(position), position);
        else
            return super.getItemViewType(position);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout comes from the delegate that matches this item; with no delegates, or none
        // that matches, the manager throws IllegalArgumentException.
        int layoutId = delegateManager.getItemViewDelegate(items.get(position), position)
                .getItemLayoutId();

        ViewHolder holder;
        if (convertView == null) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(context, itemView, parent, position);
            holder.layoutId = layoutId;
            onViewHolderCreated(holder, holder.getConvertView());
        } else {
            // A recycled view already carries its ViewHolder as tag, and the list only hands back
            // views of the same type, so the inflated layout fits and only the position needs
            // refreshing.
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
        }

        convert(holder, getItem(position), position);

        return holder.getConvertView();
    }

    /**
     * Hook called once for each newly inflated row, before its first convert; empty here so
     * subclasses can override it.
     */
    public void onViewHolderCreated(ViewHolder holder, View itemView) {

    }

    protected void convert(ViewHolder viewHolder, T item, int position) {
        delegateManager.convert(viewHolder, item, position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
