/*
 * Draws the button row of the order payment success list, for items whose mAdvType is 1. convert
 * sets the AdvBean's button text, tags the button with the bean and makes this delegate its click
 * listener. onClick passes the clicked view on to the listener given by the caller, who can read
 * the bean from the view's tag.
 */
package com.dormenex.client.adapter2;

import android.content.Context;
import android.view.View;

import com.dormenex.client.bean.OrderPaySuccessBean;
import com.elderio.ui.R;

public class OrderPayButtonDelegate implements View.OnClickListener, ItemViewDelegate<OrderPaySuccessBean.BaseBean> {
    private Context context;
    private View.OnClickListener listener;

    public OrderPayButtonDelegate(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_order_commit_successful_btn;
    }

    @Override
    public boolean isForViewType(OrderPaySuccessBean.BaseBean item, int position) {
        return (item.mAdvType == 1);
    }

    @Override
    public void convert(ViewHolder holder, OrderPaySuccessBean.BaseBean t, int position) {
        if (t instanceof OrderPaySuccessBean.AdvBean) {
            OrderPaySuccessBean.AdvBean data = (OrderPaySuccessBean.AdvBean) t;
            holder.setOnClickListener2(R.id.order_pay_success_advType_btn, this);
            holder.setText2(R.id.order_pay_success_advType_btn, data.mButtonText);
            holder.setTag2(R.id.order_pay_success_advType_btn, data);
        }
    }

    @Override
    public void onClick(View view) {
        // With a null listener, a button click does nothing.
        if (listener != null)
            listener.onClick(view);
    }
}
