/*
 * Binds a user's coupons to recycled list rows, picking a greyed look or an active look from the
 * status given to the constructor. Status 2 (used) and 3 (expired) grey the row and stamp a used
 * or expired image. Any other status shows the active look with promotion images and a new or
 * expiring-soon badge. In both looks the coupon target picks the layout: target 2 shows price and
 * condition with an icon per coupon type 1 or 2, while target 1 hides the price. Only target-2
 * coupons in an active list become tappable, and the row's item layout carries the coupon as its
 * tag for the listener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.UserCouponResult;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.FlowTextView;
import com.elderio.ui.R;

import java.util.List;

public class UserCouponAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * These status values select the greyed, non-clickable row style; getView compares status
     * against both of them.
     */
    public static final int USER_COUPON_USED = 2;
    public static final int USER_COUPON_EXPIRE = 3;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Set once in the constructor and never changed, so one adapter shows a single list kind;
     * showing another kind needs a new adapter.
     */
    private int status = -1;
    private List<UserCouponResult.UserCouponItem> coupons;
    /**
     * Attached to each clickable row's item layout during getView. Setting it after rows are bound
     * only affects rows bound afterwards, because already bound rows keep the listener they were
     * given.
     */
    private View.OnClickListener clickListener;

    public UserCouponAdapter(Context context, int status, List<UserCouponResult.UserCouponItem> coupons) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.status = status;
        this.coupons = coupons;
    }

    public void setClickListener(View.OnClickListener clickLis) {
        clickListener = clickLis;
    }

    @Override
    public int getCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; a click handler gets the coupon from the clicked view's
        // tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserCouponViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the row gets layout params
            // from the parent without being added to it here.
            convertView = inflater.inflate(R.layout.item_user_coupon_new, parent, false);
            viewHolder = new UserCouponViewHolder();
            viewHolder.itemLayout = convertView.findViewById(R.id.item_mine_coupon_layout);
            viewHolder.leftLayout = convertView.findViewById(R.id.item_mine_coupon_left_layout);
            viewHolder.leftRightLayout = convertView.findViewById(R.id.item_mine_coupon_left_right);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.item_mine_coupon_price);
            viewHolder.priceNoteText = (TextView) convertView.findViewById(R.id.item_mine_coupon_price_note);
            viewHolder.titleText = (FlowTextView) convertView.findViewById(R.id.item_mine_coupon_title);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_mine_coupon_time);
            viewHolder.euImage = (ImageView) convertView.findViewById(R.id.item_mine_coupon_eu);
            viewHolder.newImage = (ImageView) convertView.findViewById(R.id.item_mine_coupon_new);
            viewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.item_mine_coupon_arrow);
            viewHolder.proImage = (ImageView) convertView.findViewById(R.id.item_mine_coupon_pro);
            viewHolder.newTagImage = (ImageView) convertView.findViewById(R.id.iv_item_mine_coupon_new_tag);
            viewHolder.levelNoticeText = (TextView) convertView.findViewById(R.id.tv_item_mine_coupon_level_notice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UserCouponViewHolder) convertView.getTag();
        }

        final UserCouponResult.UserCouponItem item = coupons.get(position);
        // 优惠券名称

        viewHolder.titleText.setText(item.mCouponName);
        // 优惠券有效期
        viewHolder.timeText.setText(item.mTimeTip);

        // A null use condition is replaced by an empty string before display.
        viewHolder.priceNoteText.setText(item.mUseCondition == null ? "" : item.mUseCondition);
        // 优惠券金额
        viewHolder.priceText.setText(PriceFormatter.formatRmbSpannedAmount(item.mCouponPrice, 0, 1, 0.47f));

        // The arrow is hidden for every row in both looks, and hidden again after the branch
        // below.
        viewHolder.arrowImage.setVisibility(View.GONE);
        // Used and expired lists share one greyed style; only the stamp image chosen further down
        // differs between them.
        if (status == UserCouponAdapter.USER_COUPON_EXPIRE || status == UserCouponAdapter.USER_COUPON_USED) {
            viewHolder.proImage.setVisibility(View.GONE);
            viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.coupon_grey));
            viewHolder.priceNoteText.setTextColor(context.getResources().getColor(R.color.white));

            // Target 2 covers full-reduction and direct-reduction types, which keep price and
            // condition visible. Target 1 is free post, which hides them and uses its own disabled
            // background.
            if (item.mCouponTarget == 2) {
                // 满减券 或 直减券
                viewHolder.priceText.setVisibility(View.VISIBLE);
                viewHolder.priceNoteText.setVisibility(View.VISIBLE);
                if (item.mCouponType == 1) {
                    // 满减券
                    viewHolder.leftLayout.setBackgroundResource(R.drawable.item_mine_coupon_disable_left);
                    viewHolder.leftRightLayout.setBackgroundResource(R.drawable.item_mine_coupon_disable_right);
                    viewHolder.titleText.setHeadIcon(context.getResources().getDrawable(R.drawable.item_mine_coupon_icon_manjian_disable));
                } else if (item.mCouponType == 2) {
                    // 直减券
                    viewHolder.leftLayout.setBackgroundResource(R.drawable.item_mine_coupon_disable_left);
                    viewHolder.leftRightLayout.setBackgroundResource(R.drawable.item_mine_coupon_disable_right);
                    viewHolder.titleText.setHeadIcon(context.getResources().getDrawable(R.drawable.item_mine_coupon_icon_zhijian_disable));
                }
            } else if (item.mCouponTarget == 1) {
                // 包邮卷
                viewHolder.priceText.setVisibility(View.GONE);
                viewHolder.priceNoteText.setVisibility(View.GONE);
                viewHolder.leftLayout.setBackgroundResource(R.drawable.item_mine_coupon_disable_free_post);
                viewHolder.leftRightLayout.setBackgroundResource(R.drawable.item_mine_coupon_disable_right);
                viewHolder.titleText.setHeadIcon(context.getResources().getDrawable(R.drawable.item_mine_coupon_icon_free_post_disable));
            }

            // Used and expired each get their own stamp; the enclosing condition guarantees that
            // one of the two branches matches.
            viewHolder.euImage.setVisibility(View.VISIBLE);
            if (status == UserCouponAdapter.USER_COUPON_USED) {
                viewHolder.euImage.setImageResource(R.drawable.item_coupon_used);
            } else if (status == UserCouponAdapter.USER_COUPON_EXPIRE) {
                viewHolder.euImage.setImageResource(R.drawable.item_coupon_expire);
            }

            // The new or expiring-soon badge never shows in the greyed style.
            viewHolder.newImage.setVisibility(View.GONE);
        } else {
            // Active rows use the normal title colour and never show the used or expired stamp.
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textview_gray));
            viewHolder.euImage.setVisibility(View.GONE);
            if (item.mCouponTarget == 2) {
                // 满减券或直减券
                viewHolder.proImage.setVisibility(View.VISIBLE);
                // Type 1 keeps this first promotion image and type 2 swaps in the second; any
                // other type under target 2 keeps the first.
                viewHolder.proImage.setImageResource(R.drawable.icon_coupon_pro_one);

                viewHolder.priceText.setVisibility(View.VISIBLE);
                viewHolder.priceNoteText.setVisibility(View.VISIBLE);

                viewHolder.proImage.setVisibility(View.VISIBLE);
                if (item.mCouponType == 1) {
                    // 满减券
                    viewHolder.leftLayout.setBackgroundResource(R.drawable.item_mine_coupon_left_manjian);
                    viewHolder.titleText.setHeadIcon(context.getResources().getDrawable(R.drawable.item_mine_coupon_icon_manjian));
                    viewHolder.proImage.setImageResource(R.drawable.icon_coupon_pro_one);
                } else if (item.mCouponType == 2) {
                    // 直减券
                    viewHolder.leftLayout.setBackgroundResource(R.drawable.item_mine_coupon_left_zhijian);
                    viewHolder.titleText.setHeadIcon(context.getResources().getDrawable(R.drawable.item_mine_coupon_icon_zhijian));
                    viewHolder.proImage.setImageResource(R.drawable.icon_coupon_pro_two);
                }
            } else if (item.mCouponTarget == 1) {
                // 包邮卷
                viewHolder.proImage.setVisibility(View.GONE);
                viewHolder.priceText.setVisibility(View.GONE);
                viewHolder.priceNoteText.setVisibility(View.GONE);
                viewHolder.leftLayout.setBackgroundResource(R.drawable.item_mine_coupon_left_free_post);
                viewHolder.titleText.setHeadIcon(context.getResources().getDrawable(R.drawable.item_mine_coupon_icon_free_post));
            }

            // mCsort 1 shows the new badge, 2 shows the expiring-soon badge, and any other value
            // hides it. For example, an active coupon with mCsort 2 shows
            // icon_coupon_quickly_expire.
            if (item.mCsort == 1) {
                viewHolder.newImage.setVisibility(View.VISIBLE);
                viewHolder.newImage.setImageResource(R.drawable.icon_coupon_new);
            } else if (item.mCsort == 2) {
                viewHolder.newImage.setVisibility(View.VISIBLE);
                viewHolder.newImage.setImageResource(R.drawable.icon_coupon_quickly_expire);
            } else {
                viewHolder.newImage.setVisibility(View.GONE);
            }
        }

        viewHolder.arrowImage.setVisibility(View.GONE);
        // Only target-2 coupons in an active list are clickable. The item is stored as the
        // layout's tag so the listener can read it back from the clicked view.
        if (item.mCouponTarget == 2 && status != UserCouponAdapter.USER_COUPON_USED
                && status != UserCouponAdapter.USER_COUPON_EXPIRE) {
            viewHolder.itemLayout.setOnClickListener(clickListener);
            viewHolder.itemLayout.setTag(item);

        } else {
            // The listener is cleared because this row view may be recycled from a clickable
            // position.
            viewHolder.itemLayout.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Caches a row's child views; it is stored as the row's tag on inflation and read back when
     * the row is recycled.
     */
    private static class UserCouponViewHolder {
        public View itemLayout;
        public View leftLayout;
        public View leftRightLayout;
        public TextView priceText;
        public TextView priceNoteText;
        public FlowTextView titleText;
        public TextView timeText;
        public ImageView euImage;
        public ImageView newImage;
        public ImageView arrowImage;
        public ImageView proImage;
        public ImageView newTagImage;
        public TextView levelNoticeText;
    }

    @Override
    public void onClick(View v) {
        // Forwards a click only when its view id is the item layout, and only if a listener has
        // been set.
        int id = v.getId();
        if (id == R.id.item_mine_coupon_layout) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

}
