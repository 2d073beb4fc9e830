/*
 * Backs the payment-success list with DelegateAdapter, registering head, image and button
 * delegates in that order at construction. All three receive the same context and click listener,
 * so one listener is handed to every row type.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.View;

import com.dormenex.client.adapter2.DelegateAdapter;
import com.dormenex.client.adapter2.OrderPayButtonDelegate;
import com.dormenex.client.adapter2.OrderPayHeadDelegate;
import com.dormenex.client.adapter2.OrderPayImageDelegate;
import com.dormenex.client.bean.OrderPaySuccessBean;

import java.util.List;

/**
 * 支付成功页面适配器
 */
public class OrderPaySuccessAdapter extends DelegateAdapter<OrderPaySuccessBean.BaseBean> {

    public OrderPaySuccessAdapter(Context context, List<OrderPaySuccessBean.BaseBean> data, View.OnClickListener listener) {
        super(context, data);
        addItemViewDelegate(new OrderPayHeadDelegate(context, listener));
        addItemViewDelegate(new OrderPayImageDelegate(context, listener));
        addItemViewDelegate(new OrderPayButtonDelegate(context, listener));
    }
}
