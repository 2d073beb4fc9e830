/*
 * Shows the products of one order, each with image, name, sale price and count, in a list that is
 * capped at a visible limit until expand is called. OrderListAdapter sets the limit and the data
 * on every bind, and expand or collapse flip one flag and refresh the list.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.O2OOrderDetailEntity;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class OrderProductAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<O2OOrderDetailEntity.Product> products;
    private int position;
    private Context context;
    /**
     * Zero until setVisibleLimit is called, so a collapsed adapter shows no rows before then.
     */
    private int visibleLimit;
    private boolean expanded;

    public OrderProductAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setVisibleLimit(int count) {
        visibleLimit = count;
    }

    /**
     * Keeps the list reference and does not refresh; the expanded flag is left as it was.
     */
    public void setData(List<O2OOrderDetailEntity.Product> products, int pos) {
        this.products = products;
        this.position = pos;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        notifyDataSetChanged();
    }

    public void collapse() {
        expanded = false;
        notifyDataSetChanged();
    }

    /**
     * Example: with 5 products and a limit of 3, this returns 3 while collapsed and 5 while
     * expanded; a null list gives 0 either way.
     */
    public int getCount() {
        int count = this.products == null ? 0 : this.products.size();
        if (expanded) {
            return count;
        }
        return Math.min(count, visibleLimit);
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        OrderProductHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_o2o_order_list_product, parent, false);
            holder = new OrderProductHolder();
            holder.iconImage = (ImageView)view.findViewById(R.id.order_item_icon);
            holder.divider = view.findViewById(R.id.order_item_divider);
            holder.nameText = (TextView)view.findViewById(R.id.order_item_name);
            holder.priceText = (TextView)view.findViewById(R.id.order_item_price);
            holder.countText = (TextView)view.findViewById(R.id.order_item_count);
            view.setTag(holder);
        } else {
            holder = (OrderProductHolder)view.getTag();
        }

        // The divider separates rows, so the first row hides it; both branches are needed because
        // rows are recycled.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        O2OOrderDetailEntity.Product product = products.get(position);

        if (TextUtils.isEmpty(product.imageUrl)){
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.iconImage, product.imageUrl);
        } else {
            ImageDisplayHelper.displayImageWithDefaultIcon(holder.iconImage, "");
        }

        ImageDisplayHelper.displayImageWithDefaultIcon(holder.iconImage, product.imageUrl);
        holder.nameText.setText(product.productName);
        // salePrice must be non-null; the count is turned into text before it goes into the format
        // string.
        holder.priceText.setText(PriceFormatter.formatRmb(product.salePrice.doubleValue()));
        holder.countText.setText(context.getResources().getString(R.string.order_detail_product_count, "" + product.count));

        return view;
    }

    /**
     * Holds the views of one product row, stored as the row's tag.
     */
    private static class OrderProductHolder {
        private ImageView iconImage;
        private TextView nameText;
        private TextView priceText;
        private TextView countText;
        private View divider;
    }
}
