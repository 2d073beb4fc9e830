/*
 * Lists the cost lines of an order being prepared, one row per PriceInfo with its name and an
 * amount formatted by PriceFormatter.formatSignedRmb. Rows whose mType equals TYPE_EXPENSES pass
 * true as the second argument and, when the amount is above zero, show a notice whose info view
 * forwards clicks to the outer listener. Every other row hides the notice and clears that click
 * listener.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.api.result.OrderPrepareResult;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class PriceInfoAdapter extends BaseAdapter {

    private List<OrderPrepareResult.PriceInfo> priceInfos;
    private LayoutInflater inflater;
    /**
     * Attached only to the notice info view of expense rows with a positive price.
     */
    private View.OnClickListener clickListener;

    public PriceInfoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置费用列表 并重绘视图
     */
    public void setPriceInfos(List<OrderPrepareResult.PriceInfo> priceInfos) {
        // The notify makes the list redraw with the new rows, or none when null is passed.
        this.priceInfos = priceInfos;
        notifyDataSetChanged();
    }

    /**
     * 设置点击监听器
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public int getCount() {
        return priceInfos == null ? 0 : priceInfos.size();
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
        PriceInfoViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_price, parent, false);
            holder = new PriceInfoViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.notice = convertView.findViewById(R.id.notice);
            holder.noticeInfo = convertView.findViewById(R.id.notice_info);
            convertView.setTag(holder);
        } else {
            holder = (PriceInfoViewHolder) convertView.getTag();
        }

        // Non-null here because getCount reports 0 while priceInfos is null.
        OrderPrepareResult.PriceInfo info = priceInfos.get(position);
        holder.name.setText(info.mName);

        // TextUtils.equals accepts a null mType without throwing.
        if (TextUtils.equals(info.mType, OrderPrepareResult.PriceInfo.TYPE_EXPENSES)) {
            holder.price.setText(PriceFormatter.formatSignedRmb(info.mPrice, true));
            // 运费金额 价格大于0的 显示提示
            if (info.mPrice > 0) {
                // E.g. an expense of 5 shows the notice and makes its info view clickable, while
                // an expense of 0 hides both.
                holder.notice.setVisibility(View.VISIBLE);
                holder.noticeInfo.setOnClickListener(clickListener);
            } else {
                // The listener is cleared along with hiding the notice, because a recycled row may
                // still carry one set for an earlier expense row.
                holder.notice.setVisibility(View.GONE);
                holder.noticeInfo.setOnClickListener(null);
            }
        } else {
            holder.price.setText(PriceFormatter.formatSignedRmb(info.mPrice, false));
            // Same clearing for non-expense rows, which may reuse a view that last showed an
            // expense row.
            holder.notice.setVisibility(View.GONE);
            holder.noticeInfo.setOnClickListener(null);
        }
        return convertView;
    }

    private static class PriceInfoViewHolder {
        public TextView name;
        public TextView price;
        public View noticeInfo;
        public View notice;
    }
}
