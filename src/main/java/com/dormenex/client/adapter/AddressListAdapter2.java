/*
 * Fills a list with address rows, each showing the joined address text and marking the row whose
 * id matches the chosen address. Callers give the rows through setAddressList and the chosen entry
 * through setCheckedAddress, and both refresh the view. getView compares ids on every bind, so the
 * mark follows the stored entry rather than a row position. Rows are inflated from one layout and
 * reuse a ViewHolder kept in the view tag.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.AddressListResultInfo;
import com.dormenex.api.result.AddressListResultInfo.AddrListItem;
import com.elderio.ui.R;

import java.util.List;

/**
 * 地址列表Adapter
 */
public class AddressListAdapter2 extends BaseAdapter {
    private final LayoutInflater inflater;

    private Context context;
    private List<AddressListResultInfo.AddrListItem> addressList;
    /**
     * Matched to rows by mAddrId, not by reference, so an entry with an equal id from a fresh list
     * still marks its row; null marks no row.
     */
    private AddrListItem checkedAddress;

    public AddressListAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 设置地址列表
     *
     * @param addressList
     */
    public void setAddressList(List<AddressListResultInfo.AddrListItem> addressList) {
        this.addressList = addressList;
        notifyDataSetChanged();
    }

    /**
     * 设置选中的地址
     *
     * @param checkedAddress
     */
    public void setCheckedAddress(AddrListItem checkedAddress) {
        this.checkedAddress = checkedAddress;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list can be shown before setAddressList is called.
        // getItem and getView read the list directly and are reached only for positions below this
        // count.
        return addressList == null ? 0 : addressList.size();
    }

    @Override
    public Object getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 组建地址文案
     *
     * @param addressItem 地址信息
     * @return 待显示地址字符串
     */
    private static String buildAddressText(AddressListResultInfo.AddrListItem addressItem) {
        // The parts are joined with no separator, and by Java string concatenation a null field
        // appears as the text "null".
        return addressItem.mProvince + addressItem.mCity + addressItem.mDistrict + addressItem.mAddressMore;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 复用convertView
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_address_user, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.addressInfo = (TextView) convertView.findViewById(R.id.address_info);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 初始化convertView
        final AddressListResultInfo.AddrListItem item = addressList.get(position);
        // The listener is cleared before setChecked so that a listener left on a reused row does
        // not fire while its state is reset.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Both branches set the icon, the text colour and the check state, because a recycled row
        // may still carry the other state.
        if (checkedAddress != null && checkedAddress.mAddrId == item.mAddrId) {
            // 选中的地址
            holder.icon.setImageResource(R.drawable.icon_address_user_checked);
            holder.addressInfo.setTextColor(context.getResources().getColor(R.color.red_fc));
            holder.checkBox.setChecked(true);
        } else {
            // 未选中的地址
            holder.icon.setImageResource(R.drawable.icon_address_user_default);
            holder.addressInfo.setTextColor(context.getResources().getColor(R.color.black_25));
            holder.checkBox.setChecked(false);
        }
        holder.addressInfo.setText(buildAddressText(item));
        holder.checkBox.setOnCheckedChangeListener(null);

        return convertView;
    }

    private class ViewHolder {
        public ImageView icon;
        public TextView addressInfo;
        public CheckBox checkBox;
    }
}
