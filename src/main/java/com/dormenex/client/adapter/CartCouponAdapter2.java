/*
 * Shows the cart's coupon offers as a two-level sectioned list: each element of coupons is a group
 * with its own header, and that element's couponItems are its rows. Group 0 gets the can-receive
 * header and may hold an empty placeholder row, while every other group gets the received header.
 * Each coupon row is a card whose holder is built once per inflated view, reset, then refilled
 * from the item, including a horizontal product strip whose open state is written back onto the
 * item. A press on a card's claim button goes through this adapter's onClick to the listener given
 * to setClickListener. setCoupons must be called before the list asks for rows, and it only stores
 * the list without refreshing.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dormenex.api.result.CartCouponResult;
import com.dormenex.client.bean.CartCouponInfo;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.FlowTextView;
import com.dormenex.client.widget.PinnedHeaderListView.SectionedAdapter;
import com.elderio.ui.R;

import java.util.List;

/**
 * 购物车送优惠券
 */
public class CartCouponAdapter2 extends SectionedAdapter implements OnClickListener, SectionIndexer {
    /**
     * Used for inflating, for resources, and for each card's product strip adapter and layout
     * manager.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Groups of the list; each element's couponItems become that group's rows. While null there
     * are no groups.
     */
    private List<CartCouponInfo> coupons;
    /**
     * Receives claim-button presses; while null those presses are dropped.
     */
    private OnClickListener clickListener;

    /**
     * Constructor.
     */
    public CartCouponAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The view passed on is the claim button, whose tag holds the CartCouponItem of the row it
     * belongs to.
     */
    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Keeps the reference without notifying, so the caller must refresh the list after setting or
     * changing it.
     */
    public void setCoupons(List<CartCouponInfo> coupons) {
        this.coupons = coupons;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_item_cart_coupon_product_layout: //商品信息
                if (v.getTag() != null && v.getTag() instanceof CouponHolder) {
                    CouponHolder holder = (CouponHolder) v.getTag();
                }
                break;
            // Forwarded only when a listener has been set.
            case R.id.tv_item_cart_coupon_immediate: //立即领取
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                break;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Only group 0 can show the placeholder: getChildType(0, 2) with couponItems[2].isEmptyItem
     * true gives 0, while getChildType(1, 2) gives 1 whatever that flag holds. It assumes coupons
     * and the group's couponItems are non-null for any row asked for.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        if ((groupPosition == 0) && coupons.get(groupPosition).couponItems.get(childPosition).isEmptyItem) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Matches the two values getChildType returns, 0 for the placeholder and 1 for a coupon card.
     */
    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getGroupCount() {
        if (coupons != null) {
            return coupons.size();
        } else {
            return 0;
        }
    }

    /**
     * A null list, a null group or null couponItems each count as zero rows, so a missing group
     * collapses instead of failing.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (coupons == null || coupons.get(groupPosition) == null || coupons.get(groupPosition).couponItems == null)
            return 0;
        return coupons.get(groupPosition).couponItems.size();
    }


    /**
     * The type picks the layout: 0 inflates or reuses the empty placeholder, 1 binds a full coupon
     * card.
     */
    @Override
    public View getChildView(int group, int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getChildType(group, position);
        switch (type) {
            case 0:
                view = getEmptyView(convertView);
                break;
            case 1:
                view = bindCouponView(convertView, group, position);
                break;
        }
        return view;
    }

    /**
     * The header is inflated without a parent when nothing is recycled; group 0 gets the
     * can-receive title and subtitle, and any other group index gets the received ones.
     */
    @Override
    public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_cart_coupon_header, null);
        }
        if (groupPosition == 0) {//可领取
            ((TextView) view.findViewById(R.id.tv_item_cart_coupon_title)).setText(R.string.cart_coupon_can_receive_title);
            ((TextView) view.findViewById(R.id.tv_item_cart_coupon_sub_title)).setText(R.string.cart_coupon_can_receive_sub_title);
        } else { //已领取
            ((TextView) view.findViewById(R.id.tv_item_cart_coupon_title)).setText(R.string.cart_coupon_received_title);
            ((TextView) view.findViewById(R.id.tv_item_cart_coupon_sub_title)).setText(R.string.cart_coupon_received_sub_title);
        }
        return view;
    }

    /**
     * There is no section index: every section maps to position 0 and getSections offers no array.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    /**
     * The placeholder carries no data, so a recycled view is returned unchanged.
     */
    public View getEmptyView(View view) {
        View convertView = view;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cart_coupon_empty, null);
        }
        return convertView;
    }

    /**
     * An inflated view gets a holder with all its subviews and its own product strip adapter on a
     * horizontal LinearLayoutManager, stored as the view's tag; a recycled view fetches that
     * holder back. Binding then starts from reset(), so state set for the previous row does not
     * carry over.
     */
    public View bindCouponView(View convertView, int group, int position) {
        View view = convertView;
        final CouponHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_cart_coupon, null);
            holder = new CouponHolder();
            holder.tagImage = (ImageView) view.findViewById(R.id.iv_item_cart_coupon_tag);
            holder.priceText = (TextView) view.findViewById(R.id.tv_item_cart_coupon_price);
            holder.priceNoteText = (TextView) view.findViewById(R.id.tv_item_cart_coupon_price_note);
            holder.titleText = (FlowTextView) view.findViewById(R.id.tv_item_cart_coupon_title);
            holder.subTitleText = (TextView) view.findViewById(R.id.tv_item_cart_coupon_sub_title);
            holder.noteText = (TextView) view.findViewById(R.id.tv_item_cart_coupon_note);
            holder.immediateButton = (TextView) view.findViewById(R.id.tv_item_cart_coupon_immediate);
            holder.getSuccessView = view.findViewById(R.id.tv_item_cart_coupon_get_success);
            holder.leftLayout = (RelativeLayout) view.findViewById(R.id.rl_item_cart_coupon_left_layout);
            holder.leftRightLayout = (LinearLayout) view.findViewById(R.id.rl_item_cart_coupon_left_right);
            holder.productLayout = (LinearLayout) view.findViewById(R.id.ll_item_cart_coupon_product_layout);
            holder.productList = (RecyclerView) view.findViewById(R.id.item_cart_coupon_product_list_view);
            holder.productTitle = (FlowTextView) view.findViewById(R.id.item_cart_coupon_product_title);
            holder.getLayout = (FrameLayout) view.findViewById(R.id.fl_cart_coupon_get_layout);
            holder.outImage = (ImageView) view.findViewById(R.id.iv_cart_coupon_out_img);
            holder.productAdapter = new CartCouponAdapter(context);
            LinearLayoutManager layout = new LinearLayoutManager(context);
            layout.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.productList.setLayoutManager(layout);
            holder.productList.setAdapter(holder.productAdapter);
            view.setTag(holder);
        } else {
            holder = (CouponHolder) view.getTag();
        }
        //初始化默认状态
        holder.reset();
        // The row's data; the group and index must exist in coupons.
        final CartCouponResult.CartCouponItem item = coupons.get(group).couponItems.get(position);
        // A null price leaves the text empty instead of formatting.
        holder.priceText.setText(item.mCouponPrice == null ? "" : PriceFormatter.formatRmbSpanned(item.mCouponPrice, 0, 1, 0.5F));
        holder.priceNoteText.setText(StringUtils.isEmpty(item.mCondition) ? "" : item.mCondition);
        holder.titleText.setText(StringUtils.isEmpty(item.mCouponName) ? "" : item.mCouponName);
        // platformType 1 shows the PC badge, 2 the mobile badge, and any other value hides the
        // badge.
        switch (item.platformType) {
            case 1://PC
                holder.tagImage.setImageResource(R.drawable.cart_coupon_pc);
                holder.tagImage.setVisibility(View.VISIBLE);
                break;
            case 2://移动端
                holder.tagImage.setImageResource(R.drawable.cart_coupon_mobile);
                holder.tagImage.setVisibility(View.VISIBLE);
                break;
            default://全部平台
                holder.tagImage.setVisibility(View.GONE);
                break;
        }
        holder.noteText.setText(StringUtils.isEmpty(item.mTimeTip) ? "" : item.mTimeTip);
        holder.subTitleText.setText(StringUtils.isEmpty(item.userRangeTip) ? "" : item.userRangeTip);
        // FULL_CUT_COUPON gets the full-cut head icon, left background and button background;
        // every other coupon type gets the straight-cut set. The button background can still be
        // replaced below for user-range failures.
        if (item.couponType == CartCouponResult.ECouponType.FULL_CUT_COUPON) {//满减
            holder.titleText.setHeadIcon(context.getResources().getDrawable(R.drawable.item_mine_coupon_icon_manjian));
            holder.leftLayout.setBackgroundResource(R.drawable.cart_coupon_mj_left);
            holder.immediateButton.setBackgroundResource(R.drawable.cart_coupon_get_one);
        } else {//直降券
            holder.titleText.setHeadIcon(context.getResources().getDrawable(R.drawable.item_mine_coupon_icon_zhijian));
            holder.leftLayout.setBackgroundResource(R.drawable.cart_coupon_zj_left);
            holder.immediateButton.setBackgroundResource(R.drawable.cart_coupon_get_two);
        }
        // Restores the strip's open state saved on the item by the toggle, so an expanded strip
        // stays expanded after scrolling and rebinding. It only shows if the product area is made
        // visible below.
        if (item.isOpen) {
            holder.productList.setVisibility(View.VISIBLE);
            holder.productTitle.setFootIcon(context.getResources().getDrawable(R.drawable.cart_coupon_product_close));
        } else {
            holder.productList.setVisibility(View.GONE);
            holder.productTitle.setFootIcon(context.getResources().getDrawable(R.drawable.cart_coupon_product_open));
        }
        //领取字段校验
        switch (item.validResult) {
            case NO_MORE_COUPON://总量限制，全部领取完毕
                holder.immediateButton.setVisibility(View.GONE);
                holder.outImage.setVisibility(View.VISIBLE);
                holder.outImage.setImageResource(R.drawable.cart_coupon_out);
                break;
            case OVER_DAILY_LIMIT: //每日限制， 已领取    与 OVER_ACT_LIMIT 处理逻辑相同
            case OVER_ACT_LIMIT://总数限制，已领取
                holder.immediateButton.setVisibility(View.GONE);
                holder.outImage.setVisibility(View.VISIBLE);
                holder.outImage.setImageResource(R.drawable.cart_coupon_received);
                break;
            case USER_RECEIVED_LIST: //已领取（不显示按钮）
                holder.immediateButton.setVisibility(View.GONE);
                break;
            // The button stays visible but is disabled, and its greyed background replaces the
            // type background chosen above.
            case USER_RANGE_ERROR_V2:
            case USER_RANGE_ERROR_V3:
            case USER_RANGE_ERROR_V4:
            case USER_RANGE_ERROR_V5:
            case USER_RANGE_ERROR_CLUB:
            case USER_RANGE_ERROR_NEW_USER://不满足 user_range，不可领取
                holder.immediateButton.setBackgroundResource(R.drawable.cart_coupon_no_get);
                holder.immediateButton.setEnabled(false);
                break;
            case PICKABLE:
                holder.immediateButton.setVisibility(View.VISIBLE);
                holder.outImage.setVisibility(View.GONE);
                break;
        }
        // The tag lets the forwarded click tell which coupon's button was pressed.
        holder.immediateButton.setTag(item);
        holder.immediateButton.setOnClickListener(this);
        // The product area appears only with at least one product; with null or an empty list it
        // stays hidden as reset left it.
        if (item.products != null && item.products.size() > 0) {
            holder.productLayout.setVisibility(View.VISIBLE);
            holder.productAdapter.setProducts(item.products);
            holder.productAdapter.notifyDataSetChanged();
            holder.productLayout.setTag(holder);
            // Each bind attaches a fresh listener capturing this holder and item. It flips the
            // strip's visibility, swaps the foot icon and records isOpen on the item, so the
            // open-state branch above reproduces it on the next bind.
            holder.productLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.productTitle.setText(context.getResources().getText(R.string.cart_coupon_product_title));
                    if (holder.productList.getVisibility() == View.GONE) {
                        holder.productTitle.setFootIcon(context.getResources().getDrawable(R.drawable.cart_coupon_product_close));
                        holder.productList.setVisibility(View.VISIBLE);
                        item.isOpen = true;
                    } else {
                        holder.productTitle.setFootIcon(context.getResources().getDrawable(R.drawable.cart_coupon_product_open));
                        holder.productList.setVisibility(View.GONE);
                        item.isOpen = false;
                    }
                }
            });
            // The first card of the first group is opened and marked isOpen on every bind, so
            // collapsing it by tap holds only until it is bound again.
            if (group == 0 && position == 0) {
                //第一项默认展开
                holder.productTitle.setText(context.getResources().getText(R.string.cart_coupon_product_title));
                holder.productTitle.setFootIcon(context.getResources().getDrawable(R.drawable.cart_coupon_product_close));
                holder.productList.setVisibility(View.VISIBLE);
                item.isOpen = true;
            }
        }
        return view;
    }

    /**
     * 资源holder
     */
    class CouponHolder {
        /**
         * Subviews of one coupon card, looked up once per inflated view; being an inner class lets
         * reset() read the adapter's context.
         */
        public ImageView tagImage;
        public TextView priceText;
        public TextView priceNoteText;
        public FlowTextView titleText;
        public TextView subTitleText;
        public View getSuccessView;
        public TextView immediateButton;
        public TextView noteText;
        /**
         * Stamp for a coupon that is sold out or already received.
         */
        public ImageView outImage;

        public RelativeLayout leftLayout;
        public LinearLayout leftRightLayout;
        public LinearLayout productLayout;
        public RecyclerView productList;
        public FlowTextView productTitle;
        /**
         * One per card, kept across rebinds and fed the item's products.
         */
        public CartCouponAdapter productAdapter;
        public FrameLayout getLayout;


        /**
         * Baseline every bind starts from: badge, product area, success view and stamp hidden,
         * button visible, enabled and clickable, product title text and open icon restored.
         * Binding then changes only what differs from this state.
         */
        void reset() {
            tagImage.setVisibility(View.GONE);
            productLayout.setVisibility(View.GONE);
            immediateButton.setVisibility(View.VISIBLE);
            getSuccessView.setVisibility(View.GONE);
            outImage.setVisibility(View.GONE);
            immediateButton.setEnabled(true);
            immediateButton.setClickable(true);
            productTitle.setText(context.getResources().getText(R.string.cart_coupon_product_title));
            productTitle.setFootIcon(context.getResources().getDrawable(R.drawable.cart_coupon_product_open));
        }
    }

}
