/*
 * Binds account-detail entries to recycled list rows showing description, signed amount, time and
 * type name, with incoming amounts in yellow. Amounts are shown as the item holds them, without
 * the price formatter. Entries whose source is o2o get a darker description that, when tapped,
 * hands an intent for MemberChannelActivity to LoginGate.startLogin. All other entries have that
 * click handler cleared.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.api.result.UserAccountDetailResult;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.ui.MemberChannelActivity;
import com.dormenex.client.util.CommonUtils;
import com.elderio.ui.R;

import java.util.List;

public class WalletAccountO2oAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setAccountList is called; getCount reads null as an empty list.
     */
    private List<UserAccountDetailResult.AccountListItem> accountList;

    private static class WalletAccountO2oViewHolder {
        public TextView typeNameText;
        public TextView timeText;
        public TextView descText;
        public TextView moneyText;
    }

    public WalletAccountO2oAdapter(Context ctx) {
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    public void setAccountList(List<UserAccountDetailResult.AccountListItem> list) {
        accountList = list;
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
        WalletAccountO2oViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_userwallet, parent, false);
            viewHolder = new WalletAccountO2oViewHolder();
            viewHolder.descText = (TextView) convertView.findViewById(R.id.userwallet_item_desc);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.userwallet_item_time);
            viewHolder.moneyText = (TextView) convertView.findViewById(R.id.userwallet_item_money);
            viewHolder.typeNameText = (TextView) convertView.findViewById(R.id.userwallet_item_typename);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WalletAccountO2oViewHolder) convertView.getTag();
        }

        final UserAccountDetailResult.AccountListItem item = accountList.get(position);
        viewHolder.descText.setText(item.mDesc);
        // The literal is compared first, so a null source falls to the else branch instead of
        // throwing.
        if ("o2o".equals(item.mSource)) {
            viewHolder.descText.setTextColor(CommonUtils.getColorById(R.color.gray_33));
            // A new listener is created on each bind and captures the adapter's context. The
            // intent is passed to LoginGate.startLogin rather than started directly.
            viewHolder.descText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MemberChannelActivity.class);
                    LoginGate.startLogin(context, intent);
                }
            });
        } else {
            // Both the listener and the colour are reset, because a recycled row may have shown an
            // o2o entry.
            viewHolder.descText.setOnClickListener(null);
            viewHolder.descText.setTextColor(CommonUtils.getColorById(R.color.textview_gray));
        }

        // mChangeAccount is concatenated or set as it stands, so its text depends on how the item
        // holds it. Type 1 adds a plus sign in yellow, and type 0 is grey with no sign.
        if (1 == item.mType) {
            viewHolder.moneyText.setText("+" + item.mChangeAccount);
            viewHolder.moneyText.setTextColor(context.getResources().getColor(R.color.yellow_f78));
        } else if (item.mType == 0) {
            int color = context.getResources().getColor(R.color.gray_66);
            viewHolder.moneyText.setTextColor(color);
            viewHolder.moneyText.setText(item.mChangeAccount);
        }
        viewHolder.timeText.setText(formatTime(context, item.mCreateTime));

        viewHolder.timeText.setText(formatTime(context, item.mCreateTime));
        viewHolder.typeNameText.setText(item.mTypeName);
        return convertView;
    }

    /**
     * Renders a millisecond timestamp with the date pattern from the user_balance_time string
     * resource.
     */
    private static String formatTime(Context context, long time) {
        String realFormat = context.getResources().getString(R.string.user_balance_time);
        CharSequence dateTime = DateFormat.format(realFormat, time);
        return dateTime.toString();

    }

}
