/*
 * Shows the money lines of an order detail as name and amount rows in a ListView. setItems strips
 * null entries from the given list before storing it and refreshing, so getView can read each
 * item's fields without null checks. Each amount is formatted as a signed RMB string.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.api.result.OrderDetailResult;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.Iterator;
import java.util.List;

public class OrderMoneyAdapter extends BaseAdapter {

    private Context context;
    private List<OrderDetailResult.OrderDetailMoneyItem> items;
    private LayoutInflater inflater;

    public OrderMoneyAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<OrderDetailResult.OrderDetailMoneyItem> items) {
        // filterNulls changes and returns the same list object, so the caller's list loses its
        // nulls too; its iterator must support remove.
        this.items = filterNulls(items);
        notifyDataSetChanged();
    }

    /**
     * Null or empty input comes back unchanged, so a null list leaves getCount at 0.
     */
    public List<OrderDetailResult.OrderDetailMoneyItem> filterNulls(List<OrderDetailResult.OrderDetailMoneyItem> items) {
        if (items != null && !items.isEmpty()) {
            for (Iterator<OrderDetailResult.OrderDetailMoneyItem> iterator = items.iterator(); iterator.hasNext(); ) {
                OrderDetailResult.OrderDetailMoneyItem item = iterator.next();
                if (item == null) {
                    iterator.remove();
                }
            }
        }

        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderMoneyViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_money_list, parent, false);
            viewHolder = new OrderMoneyViewHolder();
            viewHolder.key = (TextView) convertView.findViewById(R.id.item_key);
            viewHolder.value = (TextView) convertView.findViewById(R.id.item_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderMoneyViewHolder) convertView.getTag();
        }

        OrderDetailResult.OrderDetailMoneyItem item = items.get(position);

        viewHolder.key.setText(item.mName);

        // Only a row whose name equals this exact literal passes true to formatSignedRmb; any
        // other name, even one with extra spaces, passes false.
        boolean fee = "运费".equals(item.mName);
        CharSequence price = PriceFormatter.formatSignedRmb(item.mPrice, fee);
        viewHolder.value.setText(price);

        return convertView;
    }

    /**
     * Kept in the row view's tag so recycled rows skip the findViewById lookups.
     */
    private static class OrderMoneyViewHolder {
        public TextView key, value;
    }
}
