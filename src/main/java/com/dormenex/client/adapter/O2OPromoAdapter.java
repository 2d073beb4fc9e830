/*
 * Builds a two-section promotion list with two view types and two layouts: normal promotions come
 * first, then gift promotions. A position below the normal count indexes normalPromos directly. A
 * higher position is shifted down by that count to index giftPromos. Normal rows show image,
 * title, price and quantity, with minus and plus buttons in mode 2, and each is tagged with its
 * promotion for the outside listeners. Gift rows act as a single choice: ticking one marks only
 * that gift in the data, rebinds the list and reports the gift through PromoTabListener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.O2OPromoInfoResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

/**
 * 销售活动列表
 *
 */
public class O2OPromoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener minusClickListener; //数量减
    private View.OnClickListener plusClickListener; //数量加
    private View.OnClickListener itemClickListener; //商品点击事件
    private List<O2OPromoInfoResult.PromoData> normalPromos; //普通销售活动数据
    private List<O2OPromoInfoResult.PromoData> giftPromos; //赠品销售活动数据
    /**
     * Receives the gift chosen by a checkbox tap. The tap handler calls it without a null check,
     * so it has to be set before gift rows can be tapped.
     */
    private PromoTabListener tabListener;
    /**
     * Compared with 2 when normal rows are bound. A value of 2 shows the minus and plus buttons;
     * any other value, the default 0 included, hides them.
     */
    private int mode;

    public void setTabListener(PromoTabListener tabListener) {
        this.tabListener = tabListener;
    }

    public O2OPromoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMinusClickListener(View.OnClickListener minusClickListener) {
        this.minusClickListener = minusClickListener;
    }

    public void setPlusClickListener(View.OnClickListener plusClickListener) {
        this.plusClickListener = plusClickListener;
    }

    /**
     * Stores both list references without copying and without refreshing, so the rows change only
     * after notifyDataSetChanged is called. Gifts are counted only when normalPromos is also
     * non-null.
     */
    public void setPromoData(List<O2OPromoInfoResult.PromoData> normalPromos, List<O2OPromoInfoResult.PromoData> giftPromos) {
        this.normalPromos = normalPromos;
        this.giftPromos = giftPromos;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // A null normalPromos hides everything, gifts included, and a null giftPromos leaves only
        // normal rows. With 3 normal and 2 gift promotions this returns 5.
        return normalPromos == null ? 0 :
                giftPromos == null ? normalPromos.size() : normalPromos.size() + giftPromos.size();
    }

    @Override
    public Object getItem(int position) {
        return normalPromos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 normal promotions, positions 0 to 2 are type 0 and positions 3 onward are type 1.
        // The list keeps a separate recycle pool per type, so the convertView each binder receives
        // was built from that binder's own layout.
        if (position < normalPromos.size()) return 0;
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        switch (getItemViewType(position)) {
            case 0:
                itemView = bindPromoView(position, itemView);
                break;
            case 1:
                itemView = bindGiftView(position, itemView);
                break;
        }
        return itemView;
    }

    private View bindPromoView(int position, View itemView) {
        PromoViewHolder viewHolder;
        if (null == itemView) {
            itemView = inflater.inflate(R.layout.item_o2o_promo_info_layout, null);
            viewHolder = new PromoViewHolder();
            viewHolder.countLayout = (LinearLayout) itemView.findViewById(R.id.mChangeCountLay); //数量控制布局
            viewHolder.productLayout = (LinearLayout) itemView.findViewById(R.id.mPromoProduct); //商品布局
            viewHolder.imageView = (ImageView) itemView.findViewById(R.id.mPromoImg); //商品照片
            viewHolder.titleView = (TextView) itemView.findViewById(R.id.mPromoTitle); //商品标题
            viewHolder.priceView = (TextView) itemView.findViewById(R.id.mPromoPrice); //商品价格
            viewHolder.minusView = (ImageView) itemView.findViewById(R.id.mPromoMinusCount); //商品数量减按钮
            viewHolder.countView = (TextView) itemView.findViewById(R.id.mPromoCount); //商品数量
            viewHolder.plusView = (ImageView) itemView.findViewById(R.id.mPromoPlusCount); //商品数量加按钮
            viewHolder.statusLayout = (LinearLayout) itemView.findViewById(R.id.mPromoStatus); //商品状态布局
            viewHolder.statusView = (TextView) itemView.findViewById(R.id.mPromoStatusInfo); //商品状态描述
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (PromoViewHolder) itemView.getTag();
        }

        // Normal rows index normalPromos with the raw position because they come first in the
        // list.
        O2OPromoInfoResult.PromoData promo = normalPromos.get(position);
        ImageDisplayHelper.displayImageWithDefaultIcon(viewHolder.imageView, promo.mImgSrc);
        viewHolder.titleView.setText(promo.mName);
        viewHolder.priceView.setText(PriceFormatter.formatRmbCompact(promo.mPrice.doubleValue()));
        viewHolder.countView.setText(promo.mCount + "");
        // Both branches set every colour, enabled and clickable flag, because a recycled row may
        // still carry the state of the promotion it showed before. When a status is shown, the
        // text turns grey and the quantity controls stop responding.
        if (promo.mShowStatus) { //根据状态标志显示状态布局和状态信息
            viewHolder.statusLayout.setVisibility(View.VISIBLE);
            viewHolder.statusView.setText(promo.mStatus);
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.gray_99));
            viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.gray_99));
            viewHolder.countView.setTextColor(context.getResources().getColor(R.color.gray_99));
            viewHolder.minusView.setEnabled(false);
            viewHolder.plusView.setEnabled(false);
            viewHolder.minusView.setClickable(false);
            viewHolder.plusView.setClickable(false);
            viewHolder.countLayout.setClickable(false);
            viewHolder.countLayout.setEnabled(false);

        } else {
            viewHolder.statusLayout.setVisibility(View.GONE);
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.gray_33));
            viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.red_fc));
            viewHolder.countView.setTextColor(context.getResources().getColor(R.color.gray_33));
            viewHolder.minusView.setEnabled(true);
            viewHolder.plusView.setEnabled(true);
            viewHolder.minusView.setClickable(true);
            viewHolder.plusView.setClickable(true);
            viewHolder.countLayout.setClickable(true);
            viewHolder.countLayout.setEnabled(true);
        }
        // Button visibility depends only on the adapter-wide mode, not on the promotion. After
        // setMode, rows already on screen keep their old buttons until the list rebinds.
        if (2 == mode) {
            viewHolder.minusView.setVisibility(View.VISIBLE);
            viewHolder.plusView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.minusView.setVisibility(View.GONE);
            viewHolder.plusView.setVisibility(View.GONE);
        }

        // Each clickable view carries its promotion under item_data so the shared listeners can
        // find which promotion was tapped. The product and quantity layouts both use
        // itemClickListener.
        viewHolder.minusView.setTag(R.id.item_data, promo);
        viewHolder.minusView.setOnClickListener(minusClickListener);
        viewHolder.plusView.setTag(R.id.item_data, promo);
        viewHolder.plusView.setOnClickListener(plusClickListener);
        viewHolder.productLayout.setTag(R.id.item_data, promo); //商品布局标签添加活动数据
        viewHolder.productLayout.setOnClickListener(itemClickListener); //商品布局添加点击事件
        viewHolder.countLayout.setTag(R.id.item_data, promo); //数量布局标签添加活动数据
        viewHolder.countLayout.setOnClickListener(itemClickListener); //数量布局添加点击事件
        return itemView;
    }

    private View bindGiftView(final int position, View itemView) {
        final PromoViewHolder holder;
        // Gift rows reuse PromoViewHolder but fill only its gift fields. The normal-row fields
        // stay null.
        if (null == itemView) {
            itemView = inflater.inflate(R.layout.item_o2o_promo_gift_layout, null);
            holder = new PromoViewHolder();
            holder.giftLayout = (LinearLayout) itemView.findViewById(R.id.mGiftProduct); //赠品的布局
            holder.giftDescLayout = (LinearLayout) itemView.findViewById(R.id.mPromoInfoDesc); //赠品信息描述
            holder.giftStatusView = (TextView) itemView.findViewById(R.id.mPromoGiftStatus); //赠品状态
            holder.giftTitleView = (TextView) itemView.findViewById(R.id.mPromoGiftTitle); //赠品名称
            holder.giftCountView = (TextView) itemView.findViewById(R.id.mPromoGiftCount); //赠品数量
            holder.giftCheckBox = (CheckBox) itemView.findViewById(R.id.mPromoGiftChecked); //是否选中赠品
            itemView.setTag(holder);
        } else {
            holder = (PromoViewHolder) itemView.getTag();
        }
        // The gift index is the position minus the normal count. With 3 normal promotions,
        // position 3 is gift 0 and position 4 is gift 1.
        final O2OPromoInfoResult.PromoData promo = giftPromos.get(position - normalPromos.size());

        // Only the first gift row shows the gift description block, so it heads the gift section.
        // Later gift rows hide it, which also clears it on recycled rows.
        if ((position - normalPromos.size() == 0)) {
            holder.giftDescLayout.setVisibility(View.VISIBLE);
        } else {
            holder.giftDescLayout.setVisibility(View.GONE);
        }

        // As with normal rows, both branches reset visibility and colours for recycled rows. A
        // gift with a status shown hides its checkbox, so it cannot be chosen.
        if (promo.mShowStatus) { //根据状态标志显示状态信息
            holder.giftStatusView.setVisibility(View.VISIBLE);
            holder.giftStatusView.setText("\u3010" + promo.mStatus + "\u3011");
            holder.giftTitleView.setTextColor(context.getResources().getColor(R.color.gray_99));
            holder.giftCountView.setTextColor(context.getResources().getColor(R.color.gray_99));
            holder.giftCheckBox.setVisibility(View.GONE);
        } else {
            holder.giftStatusView.setVisibility(View.GONE);
            holder.giftTitleView.setTextColor(context.getResources().getColor(R.color.gray_66));
            holder.giftCountView.setTextColor(context.getResources().getColor(R.color.gray_66));
            holder.giftCheckBox.setVisibility(View.VISIBLE);
        }
        // A checked gift's box is disabled so it cannot be unticked. The choice can only move by
        // ticking another gift.
        if (promo.mChecked) {
            holder.giftCheckBox.setChecked(true);
            holder.giftCheckBox.setEnabled(false);
        } else {
            holder.giftCheckBox.setChecked(false);
            holder.giftCheckBox.setEnabled(true);
        }
        // A new listener is set on every bind and captures this row's position and promotion, so
        // it replaces the one left from the row's earlier use.
        holder.giftCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets mChecked to true only at the tapped gift's index and to false at every
                // other index, so at most one gift is checked in the data. The rebind started
                // below then sets each row's checkbox, this one included, from mChecked.
                for (int i = 0; i < giftPromos.size(); i++) {
                    if (i == position - normalPromos.size()) {
                        giftPromos.get(i).mChecked = true;
                        holder.giftCheckBox.setChecked(true);
                        holder.giftCheckBox.setEnabled(false);
                    } else {
                        giftPromos.get(i).mChecked = false;
                        holder.giftCheckBox.setChecked(false);
                        holder.giftCheckBox.setEnabled(true);
                    }
                }
                notifyDataSetChanged();
                // The listener gets the chosen gift after the data already shows the new choice.
                tabListener.ChangeTab(promo);
            }
        });
        holder.giftTitleView.setText(promo.mName);
        // The count is shown as "x" followed by mCount, for example "x2".
        holder.giftCountView.setText("x" + promo.mCount);

        return itemView;
    }

    /**
     * Callback run after a gift checkbox tap, once the list refresh has been requested, with the
     * gift that is now checked.
     */
    public interface PromoTabListener {
        void ChangeTab(O2OPromoInfoResult.PromoData checkedPromo);
    }

    /**
     * One holder type serves both row layouts. Normal rows fill the first group of fields and gift
     * rows the second, leaving the other group null.
     */
    public static class PromoViewHolder {
        LinearLayout productLayout; //商品布局
        ImageView imageView; //商品图片
        TextView titleView; //商品标题
        TextView priceView; //商品价格
        LinearLayout countLayout; //数量布局
        ImageView minusView; //数量减
        TextView countView; //商品数量
        ImageView plusView; //数量加
        LinearLayout statusLayout; //销售活动状态布局
        TextView statusView; //销售活动状态信息

        LinearLayout giftLayout; //赠品布局
        LinearLayout giftDescLayout; //赠品信息描述
        TextView giftStatusView; //赠品状态
        TextView giftTitleView; //赠品标题
        TextView giftCountView; //赠品数量
        CheckBox giftCheckBox; //是否选中赠品
    }
}
