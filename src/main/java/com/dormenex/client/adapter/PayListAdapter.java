/*
 * Renders a payment screen as one list of mixed rows: an amount-due header, a blank header,
 * payment-method rows and a prepaid-balance row, chosen by each item's mType value 0 to 3. The
 * check boxes act as one single choice across the whole list: onCheckedChanged sets every item's
 * mchecked to 2, marks the toggled item 1 or 2, redraws, and then tells the
 * OnPayWayCheckedListener. The check state lives in the data rather than the views, so a recycled
 * row gets it back from mchecked, and getCheckedPayWay reads the same state.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.O2oPayListResult;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class PayListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    private List<O2oPayListResult.PayWay> payWays;
    private LayoutInflater inflater;
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Called only after the adapter has updated every item's mchecked and requested a redraw.
     */
    private OnPayWayCheckedListener checkedListener;

    /**
     * 支付方式/储值账户等的选择监听器
     */
    public interface OnPayWayCheckedListener {
        /**
         * Receives the toggled box, its new checked state and the item read from the box's
         * item_data tag.
         */
        void onCheckedChanged(CompoundButton compoundButton, boolean checked, O2oPayListResult.PayWay payWay);
    }

    public PayListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置支付列表
     */
    public void setPayWays(List<O2oPayListResult.PayWay> payWays) {
        // The notify makes the list rebind every row from the new items and their mchecked values.
        this.payWays = payWays;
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
        // The item is cast to the class matching its mType, so mType must agree with the item's
        // real class or the cast throws ClassCastException.
        O2oPayListResult.PayWay item = payWays.get(position);
        switch (getItemViewType(position)) {
            case 0:
                convertView = bindHeader(position, convertView, parent, (O2oPayListResult.PayMoneyHeader) item);
                break;
            case 1:
                convertView = bindEmptyHeader(position, convertView, parent, null);
                break;
            case 2:
                convertView = bindPayWay(position, convertView, parent, (O2oPayListResult.PayPaymentPayWayListBean) item);
                break;
            case 3:
                convertView = bindPrepaidBalance(position, convertView, parent, (O2oPayListResult.PrepaidBalance) item);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * 付款金额头部
     */
    @NonNull
    private View bindHeader(int position, View convertView, ViewGroup parent,
                            O2oPayListResult.PayMoneyHeader data) {
        PayHeaderHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_pay_header_item, parent, false);
            holder = new PayHeaderHolder();
            holder.money = (TextView) convertView.findViewById(R.id.mMoney);
            convertView.setTag(holder);
        } else {
            holder = (PayHeaderHolder) convertView.getTag();
            holder.reset();
        }

        // 付款金额
        holder.money.setText(PriceFormatter.formatRmbSymbolSmall(data.mPayAmount));
        return convertView;
    }

    @NonNull
    private View bindEmptyHeader(int position, View convertView, ViewGroup parent,
                                 O2oPayListResult.PayMoneyHeader data) {
        if (convertView == null) {
            // Inflated once and otherwise left as is; nothing in it is bound from the item.
            convertView = inflater.inflate(R.layout.item_o2o_pay_list_header_item, parent, false);
            convertView.setTag(new PayHeaderHolder());
        } else {
            ((PayHeaderHolder) convertView.getTag()).reset();
        }
        return convertView;
    }

    @NonNull
    private View bindPrepaidBalance(int position, View convertView, ViewGroup parent,
                                    O2oPayListResult.PrepaidBalance data) {
        PrepaidBalanceHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_prepaid_balance_item, parent, false);
            holder = new PrepaidBalanceHolder();
            holder.accountMoney = (TextView) convertView.findViewById(R.id.mAccountMoney);
            holder.hint = (TextView) convertView.findViewById(R.id.mPayDifference);
            holder.payName = (TextView) convertView.findViewById(R.id.mPayName);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);
            convertView.setTag(holder);
        } else {
            holder = (PrepaidBalanceHolder) convertView.getTag();
            holder.reset();
        }
        // 储值余额与所需金额差额
        boolean visibility = data.mPayAmount > data.mPrepaidBalance;
        CommonUtils.setVisibilityAll(visibility, new View[]{holder.hint});

        // 选择状态
        holder.checkBox.setTag(R.id.item_data, data);
        // The listener is removed first so that restoring mchecked on a recycled row does not fire
        // onCheckedChanged, which would reset every item's state and notify again.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The balance can be chosen only when it covers the amount due.
        holder.checkBox.setEnabled(data.mPayAmount <= data.mPrepaidBalance);
        setCheckState(holder.checkBox, data.mchecked);
        // Attached again only after the state is restored, so from here on just user toggles reach
        // onCheckedChanged.
        holder.checkBox.setOnCheckedChangeListener(this);

        // 储值余额金额
        holder.accountMoney.setText(PriceFormatter.formatRmbSymbolSmall(data.mPrepaidBalance));
        return convertView;
    }

    @NonNull
    private View bindPayWay(int position, View convertView, ViewGroup parent,
                            O2oPayListResult.PayPaymentPayWayListBean data) {
        PayWayHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_o2o_pay_list_item, parent, false);
            holder = new PayWayHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.mPayIcon);
            holder.name = (TextView) convertView.findViewById(R.id.mPayName);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);
            convertView.setTag(holder);
        } else {
            holder = (PayWayHolder) convertView.getTag();
            holder.reset();
        }

        // 支付方式名称
        holder.name.setText(data.mName);

        // 选择状态
        holder.checkBox.setTag(R.id.item_data, data);
        holder.checkBox.setOnCheckedChangeListener(null);
        // Same detach, restore, reattach order as for the balance row, for the same reason.
        setCheckState(holder.checkBox, data.mchecked);
        holder.checkBox.setOnCheckedChangeListener(this);

        // 支付方式图标
        holder.icon.setImageResource(data.getDrawableId());
        return convertView;
    }

    public void setCheckState(CheckBox checkBox, int checked) {
        // mchecked 1 means selected; 2, and any other value, shows an unchecked box.
        checkBox.setChecked(checked == 1);
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires every view type to lie in 0 to getViewTypeCount() - 1, so each mType
        // must be 0, 1, 2 or 3.
        return payWays.get(position).mType;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * 选择监听回调
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Clearing all first makes the choice exclusive: checking the balance row while a method
        // row is 1 leaves only the balance row at 1; unchecking the chosen box leaves no item at
        // 1.
        for (O2oPayListResult.PayWay mPayWay : payWays) {
            mPayWay.mchecked = 2;
        }
        O2oPayListResult.PayWay data = (O2oPayListResult.PayWay) compoundButton
                .getTag(R.id.item_data);
        data.mchecked = checked ? 1 : 2;
        // The redraw rebinds the other rows so their boxes show the cleared state; the detach in
        // the bind methods keeps this from looping back here.
        notifyDataSetChanged();
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(compoundButton, checked, data);
        }
    }

    /**
     * 返回被选中的支付方式对象
     */
    public O2oPayListResult.PayWay getCheckedPayWay() {
        // Returns the first item whose mchecked is 1, or null when nothing is chosen; setPayWays
        // must have supplied a non-null list first.
        for (O2oPayListResult.PayWay payWay : payWays) {
            if (payWay.mchecked == 1) {
                return payWay;
            }
        }
        return null;
    }

    public void setOnPayWayCheckedListener(OnPayWayCheckedListener listener) {
        this.checkedListener = listener;
    }

    /**
     * Also used as the tag of the blank header row, where money stays unset.
     */
    private static class PayHeaderHolder {
        public TextView money;

        public void reset() {

        }
    }

    private static class PrepaidBalanceHolder {
        public TextView payName;
        public CheckBox checkBox;
        public TextView accountMoney;
        public TextView hint;

        public void reset() {

        }
    }

    private static class PayWayHolder {
        public ImageView icon;
        public TextView name;
        public CheckBox checkBox;

        public void reset() {

        }
    }
}
