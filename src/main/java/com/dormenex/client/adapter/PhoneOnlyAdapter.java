/*
 * Renders home products as cards with image, name, current price, a struck-through second price
 * and an optional promotion title. Each card's root carries both the product and the adapter-wide
 * seckill object as tags and sends clicks to the shared listener, so the handler reads both from
 * the tapped view. The three setters only store values and none refreshes, so changes to data
 * already on screen need notifyDataSetChanged from the caller.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.HomeHeaderResult;
import com.dormenex.client.bean.HomeProductData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

/**
 * Desc : 手机专供页面适配器
 */

public class PhoneOnlyAdapter extends BaseAdapter {

    private Context context;
    private List<HomeProductData> products;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    /**
     * Shared by every row; each row is tagged with whatever value is set when it binds, possibly
     * null.
     */
    private HomeHeaderResult.Seckill seckill;

    public PhoneOnlyAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setSeckill(HomeHeaderResult.Seckill seckill) {
        this.seckill = seckill;
    }

    public void setProducts(List<HomeProductData> products) {
        this.products = products;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhoneOnlyViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_phone_only, parent, false);

            viewHolder = new PhoneOnlyViewHolder();
            viewHolder.root = convertView.findViewById(R.id.root);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.item_phone_only_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_phone_only_name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.item_phone_only_price);
            viewHolder.jxPrice = (TextView) convertView.findViewById(R.id.item_dormenex_price);
            viewHolder.promTitle = (TextView) convertView.findViewById(R.id.promTitle);
            // Applied once at inflation; recycled rows keep it because nothing resets the paint
            // flags.
            viewHolder.jxPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhoneOnlyViewHolder) convertView.getTag();
        }
        HomeProductData product = products.get(position);

        viewHolder.root.setTag(R.id.item_data_one, seckill);
        viewHolder.root.setTag(R.id.item_data, product);
        viewHolder.root.setOnClickListener(clickListener);
        ImageDisplayHelper.displayImageNoPlaceholder(viewHolder.image, product.mImageUrl);
        viewHolder.name.setText(product.mName);
        viewHolder.price.setText(PriceFormatter.formatRmb(product.mPrice));
        viewHolder.jxPrice.setText(PriceFormatter.formatRmb(product.mJxPrice));
        // INVISIBLE rather than GONE, so the title still takes up its space when it is empty.
        viewHolder.promTitle.setVisibility(TextUtils.isEmpty(product.mPromTitle) ? View.INVISIBLE : View.VISIBLE);
        viewHolder.promTitle.setText(product.mPromTitle);
        return convertView;
    }

    private static class PhoneOnlyViewHolder {
        public TextView promTitle, name, price, jxPrice;
        public View root;
        public ImageView image;
    }
}
