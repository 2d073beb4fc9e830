/*
 * Lists balance-change entries, one row per entry, showing type, amount, description and time as
 * text taken from each entry. Rows are inflated once, and their views are cached in a ViewHolder
 * kept as the row's tag for reuse on later binds.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.api.result.O2ORechargeBalanceResult;
import com.elderio.ui.R;

import java.util.List;

/**
 * 充值页面列表
 */
public class O2ORechargeBalanceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<O2ORechargeBalanceResult.PrepaidConsumeDetailList> items;

    public O2ORechargeBalanceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the list reference as given and does not refresh. A new list appears only after
     * notifyDataSetChanged.
     */
    public void setItems(List<O2ORechargeBalanceResult.PrepaidConsumeDetailList> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            // Inflating against the parent with attachToRoot false applies the row layout's params
            // without adding the row to the list here.
            convertView = inflater.inflate(R.layout.item_o2o_recharge_balance_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.mO2ORechargeBalanceType); //余额使用类型
            viewHolder.amountView = (TextView) convertView.findViewById(R.id.mO2ORechargeBalanceAmount); //余额使用金额
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.mO2ORechargeBalanceDescription); //余额使用描述
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.mO2ORechargeBalanceDate); //余额使用时间

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        O2ORechargeBalanceResult.PrepaidConsumeDetailList detail = items.get(position);
        viewHolder.typeView.setText(detail.mChangeType);
        // Amount and date are set exactly as received, with no formatting in this adapter.
        viewHolder.amountView.setText(detail.mChangeAmount);
        viewHolder.descriptionView.setText(detail.mChangeDescription);
        viewHolder.dateView.setText(detail.mChangeDate);
        return convertView;
    }

    public static class ViewHolder {
        TextView typeView; //余额使用类型
        TextView amountView; //余额使用金额
        TextView descriptionView; //余额使用描述
        TextView dateView; //余额使用时间
    }
}
