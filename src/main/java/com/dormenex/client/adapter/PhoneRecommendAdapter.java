/*
 * Supplies recommendation cards for a list that scrolls without end. It reports a huge count and
 * folds every position back onto the real list with a modulo, so the items repeat in a loop.
 * getRealCount gives the true size for callers that need it. Each card shows an image, a name and
 * a price, with the price shown only for items that have a positive id.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.PhoneVipResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class PhoneRecommendAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PhoneVipResult.RecommendItem> recommendItems;

    public PhoneRecommendAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<PhoneVipResult.RecommendItem> recommendItems) {
        this.recommendItems = recommendItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A non-empty list reports Integer.MAX_VALUE rows; an empty or null list reports zero so
        // nothing is drawn.
        return (recommendItems == null || recommendItems.size() <= 0) ? 0 : Integer.MAX_VALUE;
    }

    public int getRealCount() {
        return recommendItems == null ? 0 : recommendItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Wraps the position onto the real list; with 4 items, position 9 gives 9 % 4 = 1.
        int realPosition = position % recommendItems.size();
        return recommendItems.get(realPosition);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The same wrapping as getItem, so a row and its item always agree.
        int realPosition = position % recommendItems.size();
        RecommendViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_phone_recommend, parent, false);
            holder = new RecommendViewHolder();
            holder.buyButton = convertView.findViewById(R.id.buy);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }
        PhoneVipResult.RecommendItem item = recommendItems.get(realPosition);
        // The image is loaded with a default icon and rounded by the dimension resource's pixel
        // size.
        ImageDisplayHelper.displayImage(holder.icon, item.mImageUrl, R.drawable.icon_phone_vip_recommend_default, context.getResources().getDimensionPixelOffset(R.dimen.phone_vip_recommend_round_size));
        holder.name.setText(item.mName);
        holder.price.setText(PriceFormatter.formatRmbSymbolSmall(item.mPrice));
        // The price line shows only when the id is above zero; an id of 0 or less hides it even
        // though its text is still set.
        if (item.mId > 0) {
            holder.price.setVisibility(View.VISIBLE);
        } else {
            holder.price.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class RecommendViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView price;
        public View buyButton;
    }

}
