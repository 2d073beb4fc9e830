/*
 * Fills a list of gift entries, each row showing a formatted price, the use condition, the gift
 * name, the validity text and an icon picked by gift type. setGifts only stores the list and does
 * not notify, so callers must call notifyDataSetChanged after it. The adapter installs itself as
 * the click handler on every icon and keeps the gift in the icon's item_data tag. onClick logs an
 * analytics event with mTargetUrl when that tag is a HomeData, then forwards the click to the
 * outer listener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.NewOldCustomerInfoResult;
import com.dormenex.client.bean.HomeData;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class GiftAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private List<NewOldCustomerInfoResult.AppHomeLibaoGiftListData> gifts;
    private View.OnClickListener clickListener;
    /**
     * Kept for the resource lookups of the type label drawables in getView.
     */
    private Context context;

    public GiftAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置礼包信息
     */
    public void setGifts(List<NewOldCustomerInfoResult.AppHomeLibaoGiftListData> gifts) {
        // Stores the reference only; the list shown changes after the caller notifies.
        this.gifts = gifts;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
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
        GiftViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_new_old_customer, parent, false);
            holder = new GiftViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.mNewOldCustomerImg);
            holder.price = (TextView) convertView.findViewById(R.id.mNewOldCustomerPrice);
            holder.condition = (TextView) convertView.findViewById(R.id.mNewOldCustomerTip);
            holder.name = (TextView) convertView.findViewById(R.id.mNewOldCustomerInfo);
            holder.time = (TextView) convertView.findViewById(R.id.mNewOldCustomerTime);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        // Positions come from getCount, so gifts is non-null here as long as the adapter was
        // notified after the last setGifts.
        NewOldCustomerInfoResult.AppHomeLibaoGiftListData gift = gifts.get(position);
        // The gift travels in the item_data tag, where the outer listener can read which gift was
        // tapped.
        holder.icon.setTag(R.id.item_data, gift);
        // Clicks go through this adapter's onClick first, not straight to clickListener.
        holder.icon.setOnClickListener(this);
        // 解析 价格
        holder.price.setText(PriceFormatter.formatRmbDecimalSpan(gift.mGiftPrice));
        // 解析 使用条件
        holder.condition.setText(gift.mUseCondition);
        // 解析 赠品名称
        holder.name.setText(gift.mGiftName);
        // 解析 有效期
        holder.time.setText(gift.mValidTime);
        // 解析 icon
        if (gift.mGiftType == 1) {
            // Type 1 picks the coupon label and type 2 the other label drawable; only these two
            // types set a drawable here.
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_o2o_coupons_label));
        } else if (gift.mGiftType == 2) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_o2o_jintie_label));
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The event is logged only when the tag is a HomeData; for any other tag the analytics
        // step is skipped.
        Object tag = view.getTag(R.id.item_data);
        HomeData data = tag instanceof HomeData ? (HomeData) tag : null;
        if (data != null) {
            AnalyticsHelper.onEventWithLabel("ad_count", data.mTargetUrl);
        }
        // With no outer listener set, a click does nothing beyond the analytics step.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Cached in each row's tag so recycled rows reuse the looked-up views.
     */
    private static class GiftViewHolder {
        public ImageView icon;
        public TextView price;
        public TextView condition;
        public TextView name;
        public TextView time;
    }
}
