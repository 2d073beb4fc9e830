/*
 * Fills the product detail page menu with one row per navigation entry, each showing a title, an
 * icon and an optional message dot. setItems and setShowMessageTip only store values and do not
 * notify, so the caller refreshes the list after changing them. getView builds or reuses a holder
 * and hands it to bindItem. bindItem chooses a fallback drawable for the icon from the entry's
 * URL, and shows the dot only on the message center entry when the tip flag is on.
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

import com.dormenex.api.result.ProductDetailNaviListResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * 商品详细菜单 item的adapter
 */
public class ProductDetailMenuAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ProductDetailNaviListResult.ProductDetailNaviItemResult> items;
    private boolean showMessageTip = false;

    public ProductDetailMenuAdapter(Context context) {
        this.context = context;
    }


    public void setItems(ArrayList<ProductDetailNaviListResult.ProductDetailNaviItemResult> items) {
        this.items = items;
    }


    public void setShowMessageTip(boolean show) {
        this.showMessageTip = show;
    }


    @Override
    public Object getItem(int position) {
        // Always null; entries are read from items inside bindItem, not through this method.
        return null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.product_detail_menuitem_layout, null);
            holder = new ViewHolder();
            holder.menuItem = convertView.findViewById(R.id.menu_item);
            holder.icon = (ImageView) convertView.findViewById(R.id.menu_img);
            holder.tip = (ImageView) convertView.findViewById(R.id.menu_tip);
            holder.title = (TextView) convertView.findViewById(R.id.menu_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindItem(holder, position);

        return convertView;
    }

    private void bindItem(ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (holder.menuItem != null) {
            holder.menuItem.setTag(R.id.product_detail_url);
        }
        // An unset list or an out-of-range position returns early, so the row keeps whatever it
        // was last bound with.
        if (items == null || position >= items.size()) {
            return;
        }
        ProductDetailNaviListResult.ProductDetailNaviItemResult item = items.get(position);
        // A null entry hides the dot but leaves the previous title and icon in place.
        if (item == null) {
            holder.tip.setVisibility(View.GONE);
            return;
        }

        holder.title.setText(item.mItemName);

        // With no image URL the icon view is left untouched. With an image but no link, the
        // helper's default icon is the fallback. Otherwise the fallback depends on the link: an
        // exact match with the fixed home address, then substring checks in the order written. For
        // example, a link ending in "/user/messagecenter?tab=1" gets icon_product_detail_msg.
        if (!TextUtils.isEmpty(item.mItemImg)) {
            if (TextUtils.isEmpty(item.mItemUrl)) {
                ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, item.mItemImg);
            } else {
                if ("https://m.wineshop.example".equals(item.mItemUrl)) {
                    ImageDisplayHelper.displayImage(holder.icon, item.mItemImg, R.drawable.icon_product_detail_home);
                } else if (item.mItemUrl.contains("/user/messagecenter")) {
                    ImageDisplayHelper.displayImage(holder.icon, item.mItemImg, R.drawable.icon_product_detail_msg);
                } else if (item.mItemUrl.contains("/search")) {
                    ImageDisplayHelper.displayImage(holder.icon, item.mItemImg, R.drawable.icon_product_detail_search);
                } else if (item.mItemUrl.contains("/collect/init")) {
                    ImageDisplayHelper.displayImage(holder.icon, item.mItemImg, R.drawable.icon_product_detail_fav);
                } else if (item.mItemUrl.contains("/user/history")) {
                    ImageDisplayHelper.displayImage(holder.icon, item.mItemImg, R.drawable.icon_product_detail_footprint);
                } else {
                    ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, item.mItemImg);
                }
            }
        }

        // The dot needs both the adapter flag and a message center link. For example, with the
        // flag on, "/search" shows no dot.
        if (showMessageTip && !TextUtils.isEmpty(item.mItemUrl)
                && item.mItemUrl.contains("/user/messagecenter")) {
            holder.tip.setVisibility(View.VISIBLE);
        } else {
            holder.tip.setVisibility(View.GONE);
        }
    }


    class ViewHolder {
        private View menuItem;
        private ImageView icon;
        private TextView title;
        private ImageView tip;
    }
}
