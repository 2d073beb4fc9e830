/*
 * Renders one order record's action buttons as rounded, colored text buttons in a RecyclerView.
 * setData stores the button list together with the record it belongs to. bindButton tags each
 * button with three things: its OperateButton, the record and its position. It also applies the
 * border, background and title colors from the button data. Clicks go through the adapter to the
 * listener from setClickListener, which can tell from the tags alone which action on which order
 * was pressed.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormenex.api.result.OrderListResult;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.roundview.RoundTextView;
import com.elderio.ui.R;

import java.util.List;

public class OrderButtonAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /** 点击监听 */
    private View.OnClickListener clickListener;
    /** 数据源 */
    private List<OrderListResult.OperateButton> buttons;
    // 当前记录
    private OrderListResult.Record record;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindButton((OrderButtonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public OrderButtonAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.buttons != null ? this.buttons.size() : 0;
    }

    public OrderButtonAdapter.OrderButtonViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = this.inflater.inflate(R.layout.item_order_state_btn, parent, false);

        OrderButtonAdapter.OrderButtonViewHolder viewHolder = new OrderButtonAdapter.OrderButtonViewHolder(itemView);
        viewHolder.buttonView = (RoundTextView)itemView.findViewById(R.id.mOrderStateRoundTextView);

        return viewHolder;
    }

    public void bindButton(OrderButtonAdapter.OrderButtonViewHolder viewHolder, int position) {
        OrderListResult.OperateButton button = this.buttons.get(position);
        // Three tags are set: item_data holds the button itself, item_data_one the shared record,
        // and item_data_two the position as a boxed Integer.
        viewHolder.buttonView.setTag(com.elderio.ui.R.id.item_data, button);
        // Every button gets the same record, because setData keeps exactly one.
        viewHolder.buttonView.setTag(com.elderio.ui.R.id.item_data_one, this.record);
        viewHolder.buttonView.setTag(com.elderio.ui.R.id.item_data_two, position);
        // Each color string goes through CommonUtils.parseColorOrRed. Stroke and background are
        // set on the RoundTextView's delegate, and the text color on the view itself.
        viewHolder.buttonView.getDelegate().setStrokeColor(CommonUtils.parseColorOrRed(button.mButtonBorderColor));
        viewHolder.buttonView.getDelegate().setBackgroundColor(CommonUtils.parseColorOrRed(button.mButtonBgColor));
        viewHolder.buttonView.setTextColor(CommonUtils.parseColorOrRed(button.mButtonTitleColor));
        viewHolder.buttonView.setText(button.mButtonTitle);
        // The listener is set on the button view rather than on itemView, so the tags read by the
        // handler are the ones set just above.
        viewHolder.buttonView.setOnClickListener(this);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Buttons and record are replaced together, so the record tagged on each button always matches
     * the list being shown. This does not notify the RecyclerView.
     */
    public void setData(List<OrderListResult.OperateButton> buttons, OrderListResult.Record record) {
        this.buttons = buttons;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, button taps do nothing.
        if(this.clickListener != null) {
            this.clickListener.onClick(v);
        }

    }

    public static class OrderButtonViewHolder extends RecyclerView.ViewHolder {
        public RoundTextView buttonView;

        public OrderButtonViewHolder(View itemView) {
            super(itemView);
        }
    }
}
