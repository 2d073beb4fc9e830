/*
 * Binds account-detail entries to recycled list rows, each showing description, signed formatted
 * amount, time and type name. Incoming amounts are red. The list is supplied through
 * setAccountList, and until then the adapter reports no rows.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.api.result.UserAccountDetailResult;
import com.dormenex.client.util.CommonUtils;
import com.elderio.ui.R;

import java.util.List;

public class WalletAccountRedAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setAccountList is called, which getCount treats as an empty list; the list is
     * kept by reference.
     */
    private List<UserAccountDetailResult.AccountListItem> accountList;

    private static class WalletAccountRedViewHolder {
        public TextView typeNameText;
        public TextView timeText;
        public TextView descText;
        public TextView moneyText;
    }

    public WalletAccountRedAdapter(Context ctx) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    public void setAccountList(List<UserAccountDetailResult.AccountListItem> accountList) {
        this.accountList = accountList;
    }

    @Override
    public int getCount() {
        return accountList == null ? 0 : accountList.size();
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
        WalletAccountRedViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_userwallet, parent, false);
            viewHolder = new WalletAccountRedViewHolder();
            viewHolder.descText = (TextView) convertView.findViewById(R.id.userwallet_item_desc);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.userwallet_item_time);
            viewHolder.moneyText = (TextView) convertView.findViewById(R.id.userwallet_item_money);
            viewHolder.typeNameText = (TextView) convertView.findViewById(R.id.userwallet_item_typename);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WalletAccountRedViewHolder) convertView.getTag();
        }

        // getCount bounds the positions requested, so the list is non-null and the index is valid
        // here.
        UserAccountDetailResult.AccountListItem item = accountList.get(position);
        viewHolder.descText.setText(item.mDesc);

        // Type 1 is an incoming amount: the formatted value gets a plus sign and the red colour.
        // Type 0 is grey with no sign. For example, an amount X reads +X for type 1 and X for type
        // 0.
        if (1 == item.mType) {
            viewHolder.moneyText.setText("+" + CommonUtils.formatPrice(item.mChangeAccount));
            viewHolder.moneyText.setTextColor(context.getResources().getColor(R.color.red_ff5));
        } else if (item.mType == 0) {
            int money_out_color = context.getResources().getColor(R.color.gray_66);
            viewHolder.moneyText.setTextColor(money_out_color);
            viewHolder.moneyText.setText(CommonUtils.formatPrice(item.mChangeAccount));
        }
        viewHolder.timeText.setText(formatTime(context, item.mCreateTime));

        viewHolder.typeNameText.setText(item.mTypeName);
        return convertView;
    }

    /**
     * Renders a millisecond timestamp with the date pattern stored in the user_balance_time string
     * resource.
     */
    private static String formatTime(Context context, long time) {
        String realFormat = context.getResources().getString(R.string.user_balance_time);
        CharSequence dateTime = DateFormat.format(realFormat, time);
        return dateTime.toString();

    }
}
