/*
 * Renders product coupons as list rows: price, condition, expiry tip, name and a claim button.
 * setItems stores the list and notifies the view. getView inflates or recycles a row, fills in the
 * text, and picks the left background, the title icon and the button background from the coupon
 * type. The claim button carries its coupon as its plain tag and sends clicks through the
 * adapter's onClick to the listener given to setClickListener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.api.result.ProductCouponResult;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.FlowTextView;
import com.elderio.ui.R;

import java.util.List;

/**
 * 优惠券列表
 */
public class CouponAdapter2 extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<ProductCouponResult.ProductCouponItem> items;
    private View.OnClickListener clickListener;

    public CouponAdapter2(Context context) {
        this.context = context;
    }

    public void setItems(List<ProductCouponResult.ProductCouponItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        // An unset list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list gives null instead of an exception; a non-empty list still throws
        // for a position past its end.
        if (items != null && items.size() > 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the view is prepared; this relies on position being below
        // getCount.
        ProductCouponResult.ProductCouponItem item = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with no parent, so the root layout params from the XML are not
            // applied; the holder in the tag saves the lookups on reuse.
            convertView = View.inflate(context, R.layout.item_user_morecoupon_new, null);
            holder = new ViewHolder();
            holder.root = convertView.findViewById(R.id.item_mine_coupon_layout);
            holder.leftLayout = convertView.findViewById(R.id.item_mine_coupon_left_layout);
            holder.leftRightLayout = convertView.findViewById(R.id.item_mine_coupon_left_right);
            holder.price = convertView.findViewById(R.id.item_mine_coupon_price);
            holder.priceNote = convertView.findViewById(R.id.item_mine_coupon_price_note);
            holder.title = convertView.findViewById(R.id.item_mine_coupon_title);
            holder.time = convertView.findViewById(R.id.item_mine_coupon_time);
            holder.immediateButton = convertView.findViewById(R.id.item_mine_coupon_immediate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(item.mCouponName);

        // The price comes back as a spanned string built by PriceFormatter from the coupon amount,
        // not as plain text.
        holder.price.setText(PriceFormatter.formatRmbSpannedAmount(item.mCouponPrice, 0, 1, 0.47f));
        holder.title.setTextColor(context.getResources().getColor(R.color.textview_gray));
        holder.time.setText(item.mTimeTip);
        holder.priceNote.setText(item.mCondition);
        // Only types 1 and 2 set the drawables. Any other type keeps what the recycled row last
        // had, or the layout defaults on a fresh row.
        if (item.mCouponType == 1) {
            holder.leftLayout.setBackgroundResource(R.drawable.item_mine_coupon_left_manjian);
            holder.title.setHeadIcon(context.getResources().getDrawable(R.drawable.item_mine_coupon_icon_manjian));
            holder.immediateButton.setBackgroundResource(R.drawable.item_coupon_get_manjian);
        } else if (item.mCouponType == 2) {
            holder.leftLayout.setBackgroundResource(R.drawable.item_mine_coupon_left_zhijian);
            holder.title.setHeadIcon(context.getResources().getDrawable(R.drawable.item_mine_coupon_icon_zhijian));
            holder.immediateButton.setBackgroundResource(R.drawable.item_coupon_get_manzeng);
        }

        // The tag is replaced on every bind, so a recycled button always refers to the coupon now
        // shown; the listener reads it with getTag().
        holder.immediateButton.setTag(item);
        holder.immediateButton.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on the button do nothing.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    class ViewHolder {
        public View root;
        public View leftLayout;
        public View leftRightLayout;
        public TextView price;
        public TextView priceNote;
        public FlowTextView title;
        public TextView time;
        public TextView immediateButton;
    }
}
