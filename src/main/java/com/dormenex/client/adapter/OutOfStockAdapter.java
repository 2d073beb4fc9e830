/*
 * Lists cart products in rows that show only the product image and name, reusing row views through
 * a holder kept in each view's tag.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.CartDataResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

/**
 * Description : 缺货页面
 */

public class OutOfStockAdapter extends BaseAdapter {

    private List<CartDataResult.Product> products;
    private Context context;
    private LayoutInflater inflater;

    public OutOfStockAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Only stores the list and does not refresh, so new data shows only after notifyDataSetChanged
     * or if set before the list is attached.
     */
    public void setProducts(List<CartDataResult.Product> products) {
        this.products = products;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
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
        OutOfStockViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_out_of_stock, parent, false);
            viewHolder = new OutOfStockViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.product_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.product_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OutOfStockViewHolder) convertView.getTag();
        }

        // getCount reports the stored list's size, or 0 when no list is set, so position stays
        // inside the list.
        CartDataResult.Product product = products.get(position);

        ImageDisplayHelper.displayImageWithDefaultIcon(viewHolder.icon, product.mImgUrl);
        viewHolder.name.setText(product.mProductName);

        return convertView;
    }

    /**
     * Cached in the row view's tag so recycled rows skip findViewById.
     */
    private static class OutOfStockViewHolder {
        public ImageView icon;
        public TextView name;
    }
}
