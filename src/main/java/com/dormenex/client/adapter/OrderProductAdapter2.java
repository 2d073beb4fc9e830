/*
 * Shows the products of an order being prepared, one row each with image, title, an optional
 * description label and an optional state label. The product list is fixed at construction.
 * Binding only ever switches the optional labels on, so a recycled row hides them first and a
 * label from an earlier product does not stay visible.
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

import com.dormenex.api.result.OrderPrepareResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.elderio.ui.R;

import java.util.List;

public class OrderProductAdapter2 extends BaseAdapter {

    /**
     * Loaded once per adapter; it is given the promo label as its one argument, and the result is
     * put in front of the product name.
     */
    private String promoFormat = StringUtils.getString(R.string.promo_label_param);
    private List<OrderPrepareResult.OrderProduct> products;
    private Context context;
    private LayoutInflater inflater;

    public OrderProductAdapter2(Context context, List<OrderPrepareResult.OrderProduct> products) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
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
        OrderProductViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cart_operation_stop, parent, false);
            viewHolder = new OrderProductViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.product_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.product_name);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.product_desc);
            viewHolder.state = (TextView) convertView.findViewById(R.id.item_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderProductViewHolder) convertView.getTag();
            // Needed because the code below only makes the labels VISIBLE; a freshly inflated row
            // keeps whatever visibility its layout declares.
            viewHolder.hideLabels();
        }

        OrderPrepareResult.OrderProduct product = products.get(position);

        ImageDisplayHelper.displayImageWithDefaultIcon(viewHolder.icon, product.mImgUrl);

        String productTitle;
        if (TextUtils.isEmpty(product.mPromoLabel)) {
            productTitle = product.mName;
        } else {
            // With a promo label the title is the formatted label followed by the name; a null or
            // empty label leaves just the name.
            productTitle = String.format(promoFormat, product.mPromoLabel) + product.mName;
        }

        viewHolder.name.setText(productTitle);

        if (!TextUtils.isEmpty(product.mTitleLabel)) {
            viewHolder.desc.setText(product.mTitleLabel);
            viewHolder.desc.setVisibility(View.VISIBLE);
        }

        // The state label shows only when it is non-empty and differs from this exact literal, so
        // that value produces no label.
        if (!TextUtils.isEmpty(product.mStateLabel) && !"有货".equals(product.mStateLabel)) {
            viewHolder.state.setText(product.mStateLabel);
            viewHolder.state.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private static class OrderProductViewHolder {
        public ImageView icon;
        public TextView name, desc, state;

        public void hideLabels() {
            desc.setVisibility(View.GONE);
            state.setVisibility(View.GONE);
        }
    }
}
