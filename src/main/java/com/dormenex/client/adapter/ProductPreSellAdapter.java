/*
 * Shows a product's presale terms as a single list row: slogan, deposit price with an optional
 * reserved count, balance price, a rule icon, two payment windows and the planned delivery date.
 * setDetail stores the detail and notifies; getCount gives one row once a detail is set and zero
 * before. getView reads detail with no null check and relies on that count. Text comes from format
 * resources filled through StringUtils, prices from PriceFormatter and times from TimeFormatUtils.
 * The rule icon on desc3 opens PreSellRuleDialog with the activity declarations.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.api.result.ProductDetailResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.TimeFormatUtils;
import com.dormenex.client.util.ViewUtils;
import com.dormenex.client.widget.XTextView;
import com.dormenex.client.widget.dialog.PreSellRuleDialog;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Random;

public class ProductPreSellAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private ProductDetailResult detail;

    public ProductPreSellAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setDetail(ProductDetailResult detail) {
        this.detail = detail;
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return detail == null ? 0 : 1;
    }

    @Override public Object getItem(int position) {
        return null;
    }

    @Override public long getItemId(int position) {
        return 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_product_detail_pre_sell, parent, false);
            holder = new ViewHolder();
            holder.slogan = convertView.findViewById(R.id.mSlogan);
            holder.presellPrice = convertView.findViewById(R.id.mPreSellPrice);
            holder.tailPrice = convertView.findViewById(R.id.mTailPrice);
            holder.desc3 = convertView.findViewById(R.id.mDesc3);
            holder.firstPayTime = convertView.findViewById(R.id.mFirstPayTime);
            holder.tailPayTime = convertView.findViewById(R.id.mTailPayTime);
            holder.dispatchTime = convertView.findViewById(R.id.mDispatchProductTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.slogan.setText(detail.presellSlogan);
        // The slogan text is set even when empty; its visibility follows, so an empty slogan takes
        // no space.
        ViewUtils.setVisible(holder.slogan, !TextUtils.isEmpty(detail.presellSlogan));
        String presellPriceStr = StringUtils.getString(R.string.product_detail_pre_sell_price,
                new String[] { PriceFormatter.formatRmb(detail.presellPrice) });
        // For example, presellSales 0 leaves only the deposit text, while 25 appends the
        // reserved-people string filled with "25".
        if (detail.presellSales > 0) {
            presellPriceStr += StringUtils.getString(R.string.product_detail_pre_sell_reserved_people,
                    new String[] { String.valueOf(detail.presellSales) });
        }
        holder.presellPrice.setText(presellPriceStr);
        holder.tailPrice.setText(StringUtils.getString(R.string.product_detail_tail_sell_price_formate,
                new String[] {PriceFormatter.formatRmb(detail.tailPrice)}));
        // Passing 0 removes the drawable, so a product with no declarations shows no rule icon.
        ViewUtils.setDrawableRight(holder.desc3, detail.activityDeclare != null && !detail.activityDeclare.isEmpty() ? R.drawable.ic_pre_sell_flow : 0);
        if (detail.activityDeclare != null && !detail.activityDeclare.isEmpty()) {
            // The lambda reads the detail field when clicked, not at bind time, so the dialog
            // shows the declarations of the latest setDetail.
            holder.desc3.setDrawableRightListener(v -> {
                // In test mode a click replaces the declarations with one to eight copies of a
                // fixed string. The loop bound is drawn again from a new Random on each check, so
                // the count is not evenly spread.
                if (EnvironmentConfig.testMode) {
                    detail.activityDeclare = new ArrayList<>();
                    for (int i = 0; i < new Random().nextInt(8) + 1; i++) {
                        detail.activityDeclare.add(
                                "问题描述：在我们安装完成一个app时，在安装界面直接点击打开。我们进入了app的首页，这时我们按home键返回桌面，再点");
                    }
                }
                // The dialog is shown on the activity that ActivityStackHelper reports as current,
                // not on the adapter's context.
                PreSellRuleDialog.show2(ActivityStackHelper.currentActivity(), detail.activityDeclare, null);
            });
        }
        holder.firstPayTime.setText(StringUtils.getString(R.string.product_detail_first_pay_time,
                TimeFormatUtils.formatDateMinute(detail.firstStartTime),
                TimeFormatUtils.formatDateMinute(detail.firstEndTime)));
        holder.tailPayTime.setText(StringUtils.getString(R.string.product_detail_tail_pay_time,
                TimeFormatUtils.formatDateMinute(detail.tailStartTime),
                TimeFormatUtils.formatDateMinute(detail.tailEndTime)));
        // The delivery time uses formatDate without the minute part, unlike the two payment
        // windows above.
        holder.dispatchTime.setText(StringUtils.getString(R.string.product_detail_pre_sell_dipatcher_product_time,
                new String[] { TimeFormatUtils.formatDate(detail.planDeliveryTime) }));
        return convertView;
    }

    private static class ViewHolder {
        public TextView slogan;
        public TextView presellPrice;
        public TextView tailPrice;
        public XTextView desc3;
        public TextView firstPayTime;
        public TextView tailPayTime;
        public TextView dispatchTime;
    }
}
