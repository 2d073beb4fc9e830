/*
 * Lays out recommended products two per ListView row. The row count is the item count halved and
 * rounded up, and row p shows items 2p and 2p+1. When the count is odd, the last row's right half
 * is hidden. The first row also shows a header view and the last row a footer. Both product panels
 * and both add-to-cart buttons carry their product under the item_data tag and share one click
 * listener, which tells them apart by the view it receives and by that tag. Price alignment is
 * handed to static helpers of CartProductListAdapter.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.RecommendInfoResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.TagHelper;
import com.elderio.ui.R;

import java.util.List;

public class RecommendListAdapter extends BaseAdapter {
    /**
     * 10dp converted to pixels once, when the class loads.
     */
    public static final int alignPaddingLeft = CommonUtils.dpToPx(10f);
    public static final int alignPaddingRight = CommonUtils.dpToPx(10f);
    private List<RecommendInfoResult.RecommendResult> items;
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    public RecommendListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<RecommendInfoResult.RecommendResult> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // Rounds up: 5 items give (5 + 1) / 2 = 3 rows, and 4 items give 2 rows.
        return items == null ? 0 : (items.size() + 2 - 1) / 2;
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
        RecommendHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cart_recommend, parent, false);
            holder = new RecommendHolder();
            holder.headView = convertView.findViewById(R.id.recommend_head);
            holder.footerView = convertView.findViewById(R.id.recommend_footer);

            holder.leftContainer = convertView.findViewById(R.id.recommend_l);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.recommend_icon_l);
            holder.leftName = (TextView) convertView.findViewById(R.id.recommend_name_l);
            holder.leftPrice = (TextView) convertView.findViewById(R.id.recommend_price_l);

            holder.rightContainer = convertView.findViewById(R.id.recommend_r);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.recommend_icon_r);
            holder.rightName = (TextView) convertView.findViewById(R.id.recommend_name_r);
            holder.rightPrice = (TextView) convertView.findViewById(R.id.recommend_price_r);
            holder.leftClubPriceLayout = (LinearLayout) convertView.findViewById(R.id.recommend_clubpricell_l);
            holder.rightClubPriceLayout = (LinearLayout) convertView.findViewById(R.id.recommend_clubpricell_r);
            holder.leftClubPrice = (TextView) convertView.findViewById(R.id.recommend_clubpricetv_l);
            holder.rightClubPrice = (TextView) convertView.findViewById(R.id.recommend_clubpricetv_r);
            holder.leftAddCart = (TextView) convertView.findViewById(R.id.add_cart_left);
            holder.rightAddCart = (TextView) convertView.findViewById(R.id.add_cart_right);

            holder.leftPriceLayout = convertView.findViewById(R.id.price_layout_l);
            holder.rightPriceLayout = convertView.findViewById(R.id.price_layout_r);
            convertView.setTag(holder);
        } else {
            holder = (RecommendHolder) convertView.getTag();
        }
        // Visibility is set both ways because a recycled view may have been the first row before.
        if (position == 0) {
            holder.headView.setVisibility(View.VISIBLE);
        } else {
            holder.headView.setVisibility(View.GONE);
        }
        // When there is a single row, it shows both the header and the footer.
        if (position == (getCount() - 1)) {
            holder.footerView.setVisibility(View.VISIBLE);
        } else {
            holder.footerView.setVisibility(View.GONE);
        }

        // 每行两个商品
        RecommendInfoResult.RecommendResult leftItem = items.get(position * 2);
        // With 5 items, row 2 takes index 4 on the left, and index 5 is not below 5, so the right
        // side stays null.
        RecommendInfoResult.RecommendResult rightItem = null;
        if (position * 2 + 1 < items.size()) {
            rightItem = items.get(position * 2 + 1);
        }
        holder.leftContainer.setTag(R.id.item_data, leftItem);
        // A null right item leaves a null tag, but that container is then made invisible below.
        holder.rightContainer.setTag(R.id.item_data, rightItem);
        holder.leftContainer.setOnClickListener(clickListener);
        holder.rightContainer.setOnClickListener(clickListener);

        holder.leftAddCart.setTag(R.id.item_data, leftItem);
        holder.rightAddCart.setTag(R.id.item_data, rightItem);
        holder.leftAddCart.setOnClickListener(clickListener);
        holder.rightAddCart.setOnClickListener(clickListener);

        ImageDisplayHelper.displayImageWithDefaultIcon(holder.leftIcon, leftItem.mImageUrl);
        if(leftItem.mIsSelection) {
            // Items flagged as a selection get their name combined with a drawable through
            // TagHelper.
            holder.leftName.setText(TagHelper.giftInfoSpan(leftItem.mName, R.drawable.icon_jxzhenxuan_pro_list));
        } else {
            holder.leftName.setText(leftItem.mName);
        }
        holder.leftPrice.setText(PriceFormatter.formatRmbSymbolSmall(leftItem.mPrice));
        // The club price, which may be null, is passed on to the shared helpers. The second call
        // also gets the id of this side's club-price layout.
        CartProductListAdapter.setPriceAlignCenter(holder.leftPrice, leftItem.mClubPrice);
        CartProductListAdapter.setPriceAlignBelow(holder.leftAddCart, leftItem.mClubPrice, R.id.recommend_clubpricell_l);

        // The left padding is 10dp only for items marked isAlign. The right padding is always
        // 10dp.
        CommonUtils.setPaddingLeftRight(holder.leftPriceLayout, leftItem.isAlign ? alignPaddingLeft : 0, alignPaddingRight);
            // The club-price row appears only when a club price exists.
            if(leftItem.mClubPrice != null) {
                holder.leftClubPriceLayout.setVisibility(View.VISIBLE);

                holder.leftClubPrice.setText(PriceFormatter.formatRmbDecimal(leftItem.mClubPrice));
            } else {
                holder.leftClubPriceLayout.setVisibility(View.GONE);
            }

        {
            if (rightItem == null) {
                // INVISIBLE rather than GONE keeps the empty half's space, so the left product
                // keeps its place in the row.
                holder.rightContainer.setVisibility(View.INVISIBLE);
            } else {
                ImageDisplayHelper.displayImageWithDefaultIcon(holder.rightIcon, rightItem.mImageUrl);
                if(rightItem.mIsSelection) {
                    holder.rightName.setText(TagHelper.giftInfoSpan(rightItem.mName, R.drawable.icon_jxzhenxuan_pro_list));
                } else {
                    holder.rightName.setText(rightItem.mName);
                }
                holder.rightPrice.setText(PriceFormatter.formatRmbSymbolSmall(rightItem.mPrice));
                CartProductListAdapter.setPriceAlignCenter(holder.rightPrice, rightItem.mClubPrice);
                CartProductListAdapter.setPriceAlignBelow(holder.rightAddCart, rightItem.mClubPrice, R.id.recommend_clubpricell_r);

                CommonUtils.setPaddingLeftRight(holder.rightPriceLayout, rightItem.isAlign ? alignPaddingLeft : 0, alignPaddingRight);

                // Shown again on every bind because a recycled row may have been an odd last row.
                holder.rightContainer.setVisibility(View.VISIBLE);
                    if(rightItem.mClubPrice != null) {
                        holder.rightClubPriceLayout.setVisibility(View.VISIBLE);

                        holder.rightClubPrice.setText(PriceFormatter.formatRmbDecimal(rightItem.mClubPrice));
                    } else {
                        holder.rightClubPriceLayout.setVisibility(View.GONE);
                    }
            }
        }
        return convertView;
    }

    private static class RecommendHolder {
        public View headView;
        public View footerView;
        public View leftContainer;
        public ImageView leftIcon;
        public TextView leftName;
        public TextView leftPrice;
        public View rightContainer;
        public ImageView rightIcon;
        public TextView rightName;
        public TextView rightPrice;
        public LinearLayout leftClubPriceLayout;
        public LinearLayout rightClubPriceLayout;
        public TextView leftClubPrice;
        public TextView rightClubPrice;
        public TextView leftAddCart;
        public TextView rightAddCart;

        public View leftPriceLayout;
        public View rightPriceLayout;


    }
}
