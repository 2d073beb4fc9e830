/*
 * Binds member channel product rows, the items whose mType is 1, and handles their clicks. convert
 * fills the icon, name, price and an action button, showing and routing lottery items differently
 * from exchange items, and stores the Product bean on both clickable views. onClick is registered
 * on the button and on the row root; it reads the bean back from those tags and opens the lottery
 * page, the gold mall product or the product detail. The context must be an Activity for the
 * lottery path, which casts it.
 */
package com.dormenex.client.adapter2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.dormenex.client.bean.MemberChannelData;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.renrovel.apptrack.TrackHelper;
import com.elderio.ui.R;

public class MemberChannelDelegate implements View.OnClickListener, ItemViewDelegate<MemberChannelData.BaseBean> {
    private Context context;

    public MemberChannelDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_merber_channel_product_view;
    }

    @Override
    public boolean isForViewType(MemberChannelData.BaseBean item, int position) {
        return (item.mType == 1);
    }

    @Override
    public void convert(ViewHolder holder, MemberChannelData.BaseBean t, int position) {
        // Only Product beans are bound; any other type-1 bean leaves the row as it was.
        if (t instanceof MemberChannelData.Product) {
            MemberChannelData.Product data = (MemberChannelData.Product) t;

            holder.setImageUrl(R.id.product_icon, data.mImage);
            holder.setText2(R.id.product_name, String.valueOf(data.mName));
            // Only the first row shows the leading padding view; the else branch must hide it
            // again because rows are recycled.
            if (position == 0) {
                holder.setVisible(R.id.first_padding, true);
            } else {
                holder.setVisible(R.id.first_padding, false);
            }
            // Unless both a cash price and a delivery text are present, the row shows the coin
            // count alone; with both, it shows the combined money-and-coin string plus the
            // delivery notice. Each branch sets all four views, since a recycled row may come from
            // the other case.
            if (data.mExchangePrice == null || data.mDeliveryDescription == null) {
                holder.setVisible(R.id.gold_coin, true);
                holder.setVisible(R.id.gold_coin_unit, true);
                holder.setVisible(R.id.money_and_gold_coin, false);
                holder.setVisible(R.id.product_notice_info, false);
                holder.setText2(R.id.gold_coin, String.valueOf(data.mRequireNubs));
            } else {
                holder.setVisible(R.id.gold_coin, false);
                holder.setVisible(R.id.gold_coin_unit, false);
                holder.setVisible(R.id.money_and_gold_coin, true);
                holder.setVisible(R.id.product_notice_info, true);
                // member_need_money is formatted with two arguments: the exchange price, then the
                // required coin count.
                holder.setText2(R.id.money_and_gold_coin, context.getString(R.string.member_need_money, data.mExchangePrice, data.mRequireNubs));
                holder.setText2(R.id.product_notice_info, data.mDeliveryDescription);
            }
            // Lottery items get a red outlined button with padding in dp, and clicks go through
            // the button only. Other items get the row layout's button back, as a recycled row may
            // have shown a lottery item.
            if ("luck_draw".equals(data.mExchangeType)) {
                holder.setOnClickListener2(R.id.root_layout, null);
                holder.setBackgroundResource2(R.id.exchange_detail, R.drawable.bg_round_stroke_red);

                holder.setPadding2(R.id.exchange_detail, CommonUtils.dpToPx(context, 10.0F), CommonUtils.dpToPx(context, 3.0F),
                        CommonUtils.dpToPx(context, 10.0F), CommonUtils.dpToPx(context, 4.0F));

                holder.setText2(R.id.exchange_detail, context.getResources()
                        .getString(R.string.member_lottery_tv));
                holder.setTextColor2(R.id.exchange_detail, context.getResources()
                        .getColor(R.color.red_fc));
            } else {
                holder.setBackgroundResource2(R.id.exchange_detail, R.color.control_tile_on);
                holder.setPadding2(R.id.exchange_detail, CommonUtils.dpToPx(context, 12.0F), 0, CommonUtils.dpToPx(context, 12.0F), 0);
                holder.setText2(R.id.exchange_detail, context.getResources().getString(R.string.commodity_exchange));
                holder.setTextColor2(R.id.exchange_detail, Color.WHITE);
                holder.setOnClickListener2(R.id.root_layout, this);
            }
            // Both clickable views carry the bean, because onClick reads it back from the view
            // tag. The row root keeps it under item_data, as its plain tag holds the ViewHolder.
            holder.findView(R.id.exchange_detail).setTag(data);
            holder.findView(R.id.root_layout).setTag(R.id.item_data, data);

            // Set on every bind, so the button always routes to onClick whatever item the row
            // showed before.
            holder.setOnClickListener2(R.id.exchange_detail, this);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exchange_detail:
                // The button holds the bean in its plain tag; a null tag means the row was never
                // bound with a Product.
                MemberChannelData.Product pBean = (MemberChannelData.Product) view.getTag();
                if (pBean == null)
                    return;
                if ("luck_draw".equals(pBean.mExchangeType)) {
                    Navigator.openLuckDraw((Activity) context, pBean.mDrawLuckUrl);
                } else {
                    // Only the exchange path is tracked before navigating.
                    TrackHelper.trackResourceEvent(R.string.jiujiu_click_member_channel_page, R.string.jiujiu_click_member_channel_page_exchange_detail);
                    Navigator.openGoldmallProduct(context, pBean.mGoldmallproductId);
                }
                break;
            case R.id.root_layout:
                // Row clicks reach this case only for non-lottery items, because lottery rows
                // clear the root listener in convert.
                MemberChannelData.Product oBean = (MemberChannelData.Product) view.getTag(R.id.item_data);
                if (oBean == null)
                    return;
                // Ticket, exchange-code and untyped items have no detail page, so a row click on
                // them does nothing; all other types open the product detail with id, name and
                // image.
                if (TextUtils.isEmpty(oBean.mExchangeType)
                        || "official_ticket".equals(oBean.mExchangeType) || "other_ticket".equals(oBean.mExchangeType)
                        || "official_exchangeCode".equals(oBean.mExchangeType)) {
                    return;
                } else {
                    Navigator.openProductDetail(context, oBean.mId, oBean.mName, oBean.mImage);
                }
                break;
        }
    }
}
