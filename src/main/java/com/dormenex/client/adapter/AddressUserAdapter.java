/*
 * Shows addresses as one-line rows and highlights a single chosen address. A matching row gets the
 * checked icon, red text and a ticked checkbox; every other row gets the default icon, dark text
 * and an unticked box. Selection is matched by mAddrId, so the selected item need not be the same
 * object as a list element. setAddresses and setSelectedAddress each refresh the list, and the
 * adapter itself never changes the selection.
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
import com.elderio.ui.R;

import java.util.List;

public class AddressUserAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<AddressListResultInfo.AddrListItem> addresses;
    /**
     * When null, no row is highlighted.
     */
    private AddressListResultInfo.AddrListItem selectedAddress;

    public AddressUserAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setAddresses(List<AddressListResultInfo.AddrListItem> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public void setSelectedAddress(AddressListResultInfo.AddrListItem selectedAddress) {
        this.selectedAddress = selectedAddress;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.addresses == null ? 0 : this.addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return this.addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressUserHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row take layout params from the
            // parent while the list attaches it.
            convertView = inflater.inflate(R.layout.item_address_user, parent, false);
            holder = new AddressUserHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.addressView = (TextView) convertView.findViewById(R.id.address_info);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (AddressUserHolder) convertView.getTag();
        }

        AddressListResultInfo.AddrListItem item = this.addresses.get(position);
        // Both branches set the icon, the text color and the checkbox, so a recycled row never
        // keeps the previous row's highlight.
        if (this.selectedAddress != null && this.selectedAddress.mAddrId == item.mAddrId) {
            holder.iconView.setImageResource(R.drawable.icon_address_user_checked);
            holder.addressView.setTextColor(this.context.getResources().getColor(R.color.red_fc));
            holder.checkBox.setChecked(true);
        } else {
            holder.iconView.setImageResource(R.drawable.icon_address_user_default);
            holder.addressView.setTextColor(this.context.getResources().getColor(R.color.black_25));
            holder.checkBox.setChecked(false);
        }
        holder.addressView.setText(formatAddress(item));

        return convertView;
    }

    /**
     * Joins the parts with no separators, e.g. "A", "B", "C", "D" become "ABCD". A null part adds
     * the text "null".
     */
    private static String formatAddress(AddressListResultInfo.AddrListItem addr) {
        return addr.mProvince + addr.mCity + addr.mDistrict + addr.mAddressMore;
    }

    private class AddressUserHolder {
        public ImageView iconView;

        public TextView addressView;

        public CheckBox checkBox;
    }
}
