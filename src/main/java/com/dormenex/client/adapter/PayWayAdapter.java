/*
 * Lists the available payment methods. Each row shows an icon from the method's drawable id, a
 * name, a description and an optional recommendation tag. A click on a row's root goes to the
 * shared listener with the payment method stored under item_data, so the listener learns which
 * method was chosen from the view alone. setPayWays replaces the data and refreshes.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.widget.roundview.RoundTextView;
import com.dormenex.api.result.PayListResult;
import com.elderio.ui.R;

import java.util.List;

/**
 * Description : 支付列表适配器
 */

public class PayWayAdapter extends BaseAdapter {

    private List<PayListResult.ConfigPayWayListBean.PayPaymentPayWayListBean> payWays;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Applied on each bind, so rows bound after a change get the new listener while rows not
     * rebound keep the one they had.
     */
    private View.OnClickListener clickListener;

    public PayWayAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setPayWays(List<PayListResult.ConfigPayWayListBean.PayPaymentPayWayListBean> data) {
        this.payWays = data;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return payWays == null ? 0 : payWays.size();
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
        PayWayViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pay_list_item, parent, false);
            viewHolder = new PayWayViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.pay_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.pay_name);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.pay_desc);
            viewHolder.recommendTag = (RoundTextView) convertView.findViewById(R.id.recommend_tag);
            viewHolder.root = convertView.findViewById(R.id.root_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PayWayViewHolder) convertView.getTag();
            // Binding only ever turns the tag on, so a recycled row starts with it hidden;
            // otherwise a method without a red label would show the previous row's tag.
            viewHolder.hideRecommendTag();
        }
        PayListResult.ConfigPayWayListBean.PayPaymentPayWayListBean payWay = payWays.get(position);
        // Set on every bind, not only at inflation, because a recycled root must carry the current
        // method for the click listener.
        viewHolder.root.setOnClickListener(clickListener);
        viewHolder.root.setTag(R.id.item_data, payWay);
        if (!TextUtils.isEmpty(payWay.mRedLabel)) {       // 推荐的支付方式
            viewHolder.recommendTag.setVisibility(View.VISIBLE);
            viewHolder.recommendTag.setText(payWay.mRedLabel);
        }
        viewHolder.name.setText(payWay.mName);
        viewHolder.desc.setText(payWay.mDescribe);
        viewHolder.icon.setImageResource(payWay.getDrawableId());
        return convertView;
    }

    private static class PayWayViewHolder {
        public ImageView icon;
        public TextView name, desc;
        public View root;
        public RoundTextView recommendTag;

        public void hideRecommendTag() {
            this.recommendTag.setVisibility(View.GONE);
        }
    }
}
