/*
 * Binds address items into rows of an address-management list, each showing consignee, mobile,
 * province, city, district and detail text. A marker appears when the item's main flag is 1, and
 * in editable mode a check image reflects the item's check flag. Callers set one shared click
 * listener, then call setAddresses, which replaces the list and the mode together and refreshes
 * the rows. Clicks are not handled here: the row layout and the edit image carry the item under
 * the item_data tag, and the row also carries its position under item_data_one, so the single
 * listener can tell which row and which control was hit.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.AddressListResultInfo;
import com.elderio.ui.R;

import java.util.List;

/**
 * 功能描述：用户管理收货地址管理Adapter
 */
public class AddressListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference. getCount treats null as empty, but getItem and getView expect a position
     * inside a non-null list.
     */
    private List<AddressListResultInfo.AddrListItem> addresses;
    //是否显示选择框
    private boolean editable;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The row layout (in editable mode) and the edit image share this listener. getView reads it
     * at bind time, so it must be set before rows are bound to reach them.
     */
    private View.OnClickListener clickListener;

    public AddressListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both values change together, and notifyDataSetChanged rebinds the visible rows. For example,
     * after changing items' mIsCheck, calling this again redraws their check images.
     */
    public void setAddresses(List<AddressListResultInfo.AddrListItem> addresses, boolean editable) {
        this.addresses = addresses;
        this.editable = editable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.addresses != null ? this.addresses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        AddressListHolder vh ;
        // A new row is inflated once and its child views are cached in a holder stored as the view
        // tag. A recycled row reuses that holder instead of calling findViewById again.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_address_list, null);
            vh = new AddressListHolder();
            //控件
            vh.itemLayout = (LinearLayout) view.findViewById(R.id.mAddressItemLinear);
            vh.checkImage = (ImageView) view.findViewById(R.id.mAddressItemImg);
            vh.nameView = (TextView) view.findViewById(R.id.mNameText);
            vh.phoneView = (TextView) view.findViewById(R.id.mPhoneText);
            vh.approveView = (TextView) view.findViewById(R.id.mApproveText);
            vh.provinceView = (TextView) view.findViewById(R.id.mProvinceText);
            vh.cityView = (TextView) view.findViewById(R.id.mCityText);
            vh.districtView = (TextView) view.findViewById(R.id.mDistrictText);
            vh.addressDetailView = (TextView) view.findViewById(R.id.mAddressDetailText);
            vh.editImage = (ImageView) view.findViewById(R.id.mEditAddressImg);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (AddressListHolder) convertView.getTag();
        }
        //数据
        AddressListResultInfo.AddrListItem item = addresses.get(position);

        //主地址标记
        if (1 == item.mIsMain) {
            vh.approveView.setVisibility(View.VISIBLE);
        } else {
            vh.approveView.setVisibility(View.GONE);
        }

        //是否显示Item选择框
        if (!editable) {
            vh.checkImage.setVisibility(View.GONE);
        } else {
            vh.checkImage.setVisibility(View.VISIBLE);
            // The listener reads the item from item_data and the row position from item_data_one,
            // both set on the row layout.
            vh.itemLayout.setTag(R.id.item_data, item);
            vh.itemLayout.setTag(R.id.item_data_one, position);
            vh.itemLayout.setOnClickListener(clickListener);
            // The image only mirrors mIsCheck. To change it, update the item and rebind, for
            // example through setAddresses.
            if(item.mIsCheck){
                vh.checkImage.setImageResource(R.drawable.icon_check_true);
            } else {
                vh.checkImage.setImageResource(R.drawable.icon_check_false);
            }
        }
        //数据绑定
        vh.nameView.setText(item.mConsignee);
        vh.phoneView.setText(item.mMobile);
        vh.provinceView.setText(item.mProvince);
        vh.cityView.setText(item.mCity);
        vh.districtView.setText(item.mDistrict);
        vh.addressDetailView.setText(item.mAddressMore);
        //编辑按钮
        vh.editImage.setTag(R.id.item_data, item);
        vh.editImage.setOnClickListener(clickListener);
        return view;
    }

    /**
     * Holds one row's child views so rebinding a recycled row skips the view lookups.
     */
    class AddressListHolder {
        //被选中item状态显示按钮
        private ImageView checkImage;

        private TextView nameView;
        private TextView phoneView;

        private TextView approveView;

        private TextView provinceView;

        private TextView cityView;
        private TextView districtView;
        private TextView addressDetailView;


        //修改收货地址按钮
        private ImageView editImage;

        private LinearLayout itemLayout;
    }
}
