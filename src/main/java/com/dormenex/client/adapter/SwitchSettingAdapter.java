/*
 * Lists setting switches, each row holding a title and a SwitchButton whose state comes from the
 * item's mSwitchStatus string. getView binds each row and then gives the switch the listener set
 * through setCheckedChangeListener. The row's item is attached to the switch as a tag, so that
 * listener can tell which setting changed. While a row is being bound, a do-nothing listener is
 * installed so that setting the state in code reports no change.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.dormenex.api.result.SwitchInfoResult.SwitchInfoItem;
import com.dormenex.client.widget.switchbutton.SwitchButton;
import com.elderio.ui.R;

import java.util.List;

public class SwitchSettingAdapter extends BaseAdapter
{
    private Context                            context;
    private List<SwitchInfoItem>               switches;
    private LayoutInflater                     inflater;
    private OnCheckedChangeListener            checkedChangeListener;
    /**
     * A placeholder listener swapped in during binding, so that setting a switch's state in code
     * does not reach the real listener.
     */
    private OnCheckedChangeListener            noOpListener = new OnCheckedChangeListener()
                                                            {

                                                                @Override
                                                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                                                                {
                                                                    // no op
                                                                }
                                                            };
    /**
     * Applied to every switch on bind; nothing shown changes it from true.
     */
    private boolean                            clickable    = true;

    public SwitchSettingAdapter(Context context)
    {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setCheckedChangeListener(OnCheckedChangeListener listener)
    {
        this.checkedChangeListener = listener;
    }

    public void setSwitches(List<SwitchInfoItem> switches)
    {
        this.switches = switches;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return switches != null ? switches.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Assumes setSwitches has already supplied a list.
        return switches.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SwitchViewHolder holder;
        if (convertView == null)
        {
            holder = new SwitchViewHolder();
            convertView = inflater.inflate(R.layout.item_msg_setting, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_msgset_info);
            holder.switchButton = (SwitchButton) convertView
                    .findViewById(R.id.item_msgset_switch);
            convertView.setTag(holder);
        }
        else
        {
            holder = (SwitchViewHolder) convertView.getTag();
        }

        SwitchInfoItem switchInfoItem = switches.get(position);
        holder.title.setText(switchInfoItem.mSwitchName);
        // Order matters here. The placeholder listener goes first, then the state is set, then the
        // real listener. Otherwise setChecked on a recycled row, which still holds the previous
        // listener, would report a change the user never made.
        holder.switchButton.setOnCheckedChangeListener(noOpListener);
        // Boolean.parseBoolean gives true only for "true" in any letter case. Any other string, or
        // null, leaves the switch off.
        holder.switchButton.setChecked(Boolean.parseBoolean(switchInfoItem.mSwitchStatus));
        holder.switchButton.setClickable(clickable);
        // The listener can read the changed setting back with getTag(R.id.item_data) on the
        // switch.
        holder.switchButton.setTag(R.id.item_data, switchInfoItem);
        holder.switchButton.setOnCheckedChangeListener(checkedChangeListener);

        return convertView;
    }

    /**
     * Cached in the row's tag, so the title and switch are looked up once per inflated row.
     */
    class SwitchViewHolder
    {
        TextView     title;
        SwitchButton switchButton;
    }
}
