/*
 * Shows a fixed list of cart products, each row an image and a name, with a tag icon in front of
 * the name when the product's mSelection flag is set. The list is given at construction, and rows
 * recycle a holder kept in the view's tag. getItem returns null, so callers cannot read products
 * back through the adapter.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.CartDataResult.ProductItemListBean;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.widget.TagHelper;
import com.elderio.ui.R;

import java.util.List;

public class CartOperationStopAdapter extends BaseAdapter {

    /**
     * Set once in the constructor; null gives zero rows.
     */
    private List<ProductItemListBean> products;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Constructor.
     */
    public CartOperationStopAdapter(Context context, List<ProductItemListBean> products) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.products = products;
    }

    public int getCount() {
        return (products == null) ? 0 : products.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Both fields are bound again on every call, so a recycled row carries nothing over from its
     * last product.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        OperationStopHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_cart_operation_stop, parent, false);
            holder = new OperationStopHolder();
            holder.icon = (ImageView) view.findViewById(R.id.product_icon);
            holder.nameText = (TextView) view.findViewById(R.id.product_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (OperationStopHolder) view.getTag();
        }
        ProductItemListBean item = products.get(position);
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, item.mImgUrl);
        //jx真选商品显示真选标识
        if (item.mSelection) {
            holder.nameText.setText(TagHelper.giftInfoSpan(item.mProductName, R.drawable.icon_jxzhenxuan_pro_list));
        } else {
            // Setting the plain name also replaces any tagged span left on a recycled row.
            holder.nameText.setText(item.mProductName);
        }
        return view;
    }

    private static class OperationStopHolder {
        public ImageView icon;
        public TextView nameText;
    }
}
