/*
 * Binds a list of coupon items to recycled list rows. Each row shows the coupon name, formatted
 * amount, validity tip, use condition, an audience tag image and an audience note, plus a claim
 * button whose background follows the coupon type. The list is held by reference, and setCoupons
 * swaps it without notifying observers. Taps on a claim button reach this adapter's onClick, which
 * forwards them to the listener given to setClickListener. The tapped view carries its coupon item
 * as its tag.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.GetMoreCouponResult;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.FlowTextView;
import com.elderio.ui.R;

import java.util.List;

public class MoreCouponAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Held by reference, not copied; null is allowed and reads as an empty list through getCount.
     */
    private List<GetMoreCouponResult.CouponListItem> coupons;
    /**
     * Receives claim-button taps forwarded by onClick; while it is null, taps are dropped.
     */
    private View.OnClickListener clickListener;

    public MoreCouponAdapter(Context ctx, List<GetMoreCouponResult.CouponListItem> coupons) {
        this.context = ctx;
        this.coupons = coupons;
    }

    public void setClickListener(View.OnClickListener clickLis) {
        clickListener = clickLis;
    }

    public void setCoupons(List<GetMoreCouponResult.CouponListItem> coupons) {
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int n) {
        // Returns null for a null or empty list; for a non-empty list the position goes straight
        // to List.get, so an index outside 0..size-1 still throws.
        if (coupons != null && coupons.size() > 0) {
            return coupons.get(n);
        }
        return null;
    }

    @Override
    public long getItemId(int n) {
        // The row position doubles as the id, so the same coupon can get a different id after
        // setCoupons reorders or replaces the list.
        return n;
    }

    @Override
    public View getView(int n, View convertView, ViewGroup parent) {
        MoreCouponViewHolder viewHolder;
        // The item is fetched before the row is prepared; the list only asks for positions below
        // getCount, so coupons is non-null whenever this runs.
        GetMoreCouponResult.CouponListItem item = coupons.get(n);

        // A new row inflates the layout and looks up its child views once, storing them in a
        // holder as the row's tag. A recycled row reads that holder back instead of searching the
        // view tree again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_morecoupon_new, null);
            viewHolder = new MoreCouponViewHolder();

            viewHolder.itemLayout = convertView.findViewById(R.id.item_mine_coupon_layout);
            viewHolder.leftLayout = convertView.findViewById(R.id.item_mine_coupon_left_layout);
            viewHolder.leftRightLayout = convertView.findViewById(R.id.item_mine_coupon_left_right);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.item_mine_coupon_price);
            viewHolder.priceNoteText = (TextView) convertView.findViewById(R.id.item_mine_coupon_price_note);
            viewHolder.titleText = (FlowTextView) convertView.findViewById(R.id.item_mine_coupon_title);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_mine_coupon_time);
            viewHolder.immediateText = (TextView) convertView.findViewById(R.id.item_mine_coupon_immediate);
            viewHolder.newTagImage = (ImageView) convertView.findViewById(R.id.iv_item_mine_coupon_new_tag);
            viewHolder.levelNoticeText = (TextView) convertView.findViewById(R.id.tv_item_mine_coupon_level_notice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MoreCouponViewHolder) convertView.getTag();
        }

        // 优惠券名称
        viewHolder.titleText.setText(item.mCouponName);
        // The title view's tag is overwritten with the current position on every bind, so a
        // recycled row never keeps an old position.
        viewHolder.titleText.setTag(n);

        // 优惠券金额
        viewHolder.priceText.setText(PriceFormatter.formatRmbSpannedAmount(item.mCouponPrice, 0, 1, 0.47f));
        // The title colour is set on every bind, whatever the coupon type.
        viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textview_gray));
        viewHolder.timeText.setText(item.mTimeTip);
        viewHolder.priceNoteText.setText(item.mUseCondition);
        //显示对应的券标签
        if (!StringUtils.isEmpty(item.userRangeTag)) {
            switch (item.userRangeTag) {
                case "new_user":
                    viewHolder.newTagImage.setVisibility(View.VISIBLE);
                    if (item.mCouponType == 1) {
                        viewHolder.newTagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_mj_new));
                    } else if (item.mCouponType == 2) {
                        viewHolder.newTagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_zj_new));
                    } else if (item.mCouponType == 3) {
                        viewHolder.newTagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_my_new));
                    }
                    viewHolder.newTagImage.setVisibility(View.VISIBLE);

                    break;
                case "club_user":
                    // The type-1 club icon is set first as a default, so a club_user coupon whose
                    // type is not 1, 2 or 3 still shows an image.
                    viewHolder.newTagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_mj_club));
                    viewHolder.newTagImage.setVisibility(View.VISIBLE);
                    if (item.mCouponType == 1) {
                        viewHolder.newTagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_mj_club));
                    } else if (item.mCouponType == 2) {
                        viewHolder.newTagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_zj_club));
                        viewHolder.newTagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_zj_club));
                    } else if (item.mCouponType == 3) {
                        viewHolder.newTagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_my_club));
                    }
                    viewHolder.newTagImage.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewHolder.newTagImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            viewHolder.newTagImage.setVisibility(View.GONE);
        }
        //显示优惠券限定人群描述文字
        if (!StringUtils.isEmpty(item.userRangeDesc)) {
            viewHolder.levelNoticeText.setText(item.userRangeDesc);
        }
        // The note text is only written when present, but visibility follows the same emptiness
        // check, so a stale note left on a recycled row is hidden rather than shown.
        viewHolder.levelNoticeText.setVisibility(StringUtils.isEmpty(item.userRangeDesc) ? View.GONE : View.VISIBLE);

        // Type 1 is full-reduction, type 2 direct-reduction and type 3 free-post; each sets its own
        // background, title icon and claim button.
        if (item.mCouponType == 1) {
            // 满减券
            viewHolder.leftLayout.setBackgroundResource(R.drawable.item_mine_coupon_left_manjian);
            viewHolder.titleText.setHeadIcon(context.getResources().getDrawable(R.drawable.item_mine_coupon_icon_manjian));
            viewHolder.immediateText.setBackgroundResource(R.drawable.item_coupon_get_manjian);
        } else if (item.mCouponType == 2) {
            // 直减券
            viewHolder.leftLayout.setBackgroundResource(R.drawable.item_mine_coupon_left_zhijian);
            viewHolder.titleText.setHeadIcon(context.getResources().getDrawable(R.drawable.item_mine_coupon_icon_zhijian));
            viewHolder.immediateText.setBackgroundResource(R.drawable.item_coupon_get_manzeng);
        } else if (item.mCouponType == 3) {
            // 包邮券
            viewHolder.leftLayout.setBackgroundResource(R.drawable.item_mine_coupon_left_free_post);
            viewHolder.titleText.setHeadIcon(context.getResources().getDrawable(R.drawable.item_mine_coupon_icon_free_post));
            viewHolder.immediateText.setBackgroundResource(R.drawable.item_coupon_get_manzeng);
        }

        // The claim button carries its coupon as the tag so the forwarded listener can tell which
        // item was tapped. setOnClickListener replaces any earlier listener, so rebinding a
        // recycled row does not stack listeners.
        viewHolder.immediateText.setTag(item);
        viewHolder.immediateText.setOnClickListener(this);
        return convertView;
    }

    /**
     * Caches a row's child views; it is stored as the row view's tag when the row is first
     * inflated and read back when the row is recycled.
     */
    class MoreCouponViewHolder {
        public View itemLayout;
        public View leftLayout;
        public View leftRightLayout;
        public TextView priceText;
        public TextView priceNoteText;
        public FlowTextView titleText;
        public TextView timeText;
        public TextView immediateText;
        public ImageView newTagImage;
        public TextView levelNoticeText;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a claim tap does nothing.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

}
