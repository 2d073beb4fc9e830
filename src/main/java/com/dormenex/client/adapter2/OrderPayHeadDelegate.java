/*
 * Draws the header row of the order payment success list, for items whose mAdvType is 3. convert
 * builds two styled texts from the Header bean, the paid amount and the payment way. It also wires
 * the check-order and go-home buttons to onClick, which forwards them to the caller's listener.
 * The labels, colour and spacing are looked up once, when the delegate is created.
 */
package com.dormenex.client.adapter2;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.dormenex.client.bean.OrderPaySuccessBean;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.SpanUtils;
import com.elderio.ui.R;

public class OrderPayHeadDelegate implements View.OnClickListener, ItemViewDelegate<OrderPaySuccessBean.BaseBean> {
    private Context context;
    private View.OnClickListener listener;

    private String moneyLabel = StringUtils.getString(R.string.order_commit_successful_order_pay_money);
    private String payLabel = StringUtils.getString(R.string.order_commit_successful_order_pay);
    private String payTypeLabel = StringUtils.getString(R.string.order_commit_successful_order_pay_type);
    private int payColor = CommonUtils.getColorById(R.color.red_fc);
    /**
     * Gap in px between each label and its value, converted from 6 dp.
     */
    private int spacingPx = CommonUtils.dpToPx(6.0F);

    public OrderPayHeadDelegate(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_order_commit_successful_head;
    }

    @Override
    public boolean isForViewType(OrderPaySuccessBean.BaseBean item, int position) {
        return (item.mAdvType == 3);
    }

    @Override
    public void convert(ViewHolder holder, OrderPaySuccessBean.BaseBean t, int position) {
        // The buttons below are wired even when the item is not a Header, so they stay clickable
        // on any type-3 row.
        if (t instanceof OrderPaySuccessBean.Header) {
            OrderPaySuccessBean.Header data = (OrderPaySuccessBean.Header) t;

            holder.setText3(R.id.order_money, buildMoneyText(data));
            holder.setText3(R.id.pay_way, buildPayWayText(data));
        }

        holder.setOnClickListener2(R.id.order_commit_check_order, this);
        holder.setOnClickListener2(R.id.order_commit_goto_home_page, this);
    }

    public SpannableStringBuilder buildMoneyText(OrderPaySuccessBean.Header h) {
        SpanUtils span = new SpanUtils();
        // Online payments use the pay label, while any other or null pay type uses the money
        // label; the formatted price follows after the gap, and setForegroundColor is then applied
        // with payColor.
        if ("online".equals(h.mPayType)) {
            span.append(payLabel);
        } else {
            span.append(moneyLabel);
        }

        span.appendSpace(spacingPx);

        span.append(PriceFormatter.formatRmbDecimalSpan(h.mPayPrice));
        span.setForegroundColor(payColor);

        return span.create();
    }

    public SpannableStringBuilder buildPayWayText(OrderPaySuccessBean.Header h) {
        SpanUtils span = new SpanUtils();
        span.append(payTypeLabel);
        span.appendSpace(spacingPx);

        // An empty or null platform name falls back to a generic text chosen by mPayType, e.g. a
        // null platform with pay type online shows the pay-online string.
        if (TextUtils.isEmpty(h.mPayPlatform)) {
            if ("online".equals(h.mPayType)) {
                span.append(StringUtils.getString(R.string.order_commit_successful_pay_online));
            } else {
                span.append(StringUtils.getString(R.string.order_commit_successful_pay_offline));
            }
        } else {
            span.append(h.mPayPlatform);
        }
        span.setForegroundColor(payColor);

        return span.create();
    }

    @Override
    public void onClick(View view) {
        if (listener != null)
            listener.onClick(view);
    }
}
