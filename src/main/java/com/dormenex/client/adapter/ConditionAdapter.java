/*
 * Lists the attribute filters of a ConditionResultInfo, one row per attribute showing its name and
 * current choice. setConditionInfo takes the attribute list and redraws, and getView reuses rows
 * through a holder stored as the row tag.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.api.result.ConditionResultInfo;
import com.elderio.ui.R;

import java.util.List;

/**
 * @ClassName: ConditionAdapter
 * @Description: 属性筛选
 *
 */
public class ConditionAdapter extends BaseAdapter {
    private ConditionResultInfo conditionInfo;// 属性筛选信息
    /**
     * Taken from the condition info and kept as before when null info is passed. getCount reports
     * 0 until it is first set.
     */
    private List<ConditionResultInfo.AttrListItem> attrItems;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the row most recently bound and is reassigned on every getView, so it is only valid
     * within that call.
     */
    private ConditionViewHolder holder;

    public ConditionAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setConditionInfo(ConditionResultInfo conditionInfo) {
        this.conditionInfo = conditionInfo;
        if (null != this.conditionInfo) {
            attrItems = this.conditionInfo.mAttrList;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return attrItems != null ? attrItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return attrItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its holder attached as the tag; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            holder = new ConditionViewHolder();
            convertView = inflater.inflate(R.layout.item_condition, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.mConditionNameTv);
            holder.selectedView = (TextView) convertView.findViewById(R.id.mConditionSelectedTV);
            convertView.setTag(holder);
        } else {
            holder = (ConditionViewHolder) convertView.getTag();
        }
        final ConditionResultInfo.AttrListItem item = attrItems.get(position);// 筛选信息中的Item
        holder.nameView.setText(item.mName);
        if (item.mCheckItem != null) {// 如果已筛选
            // An "all" choice shows the all string in gray, a price choice shows its price in red,
            // and any other choice shows its name in red. No choice at all also reads as all in
            // gray.
            if (item.mCheckItem.mIsAll) {
                holder.selectedView.setText(context.getString(R.string.all));
                holder.selectedView.setTextColor(context.getResources().getColor(R.color.gray_99));
            } else if (item.mCheckItem.mIsPrice) {
                holder.selectedView.setText(item.mCheckItem.mPrice);
                holder.selectedView.setTextColor(context.getResources().getColor(R.color.textview_red));
            } else {
                holder.selectedView.setText(item.mCheckItem.mName);
                holder.selectedView.setTextColor(context.getResources().getColor(R.color.textview_red));
            }
        } else {
            holder.selectedView.setText(context.getString(R.string.all));
            holder.selectedView.setTextColor(context.getResources().getColor(R.color.gray_99));
        }
        return convertView;
    }

    class ConditionViewHolder {
        private TextView nameView;// 属性名
        private TextView selectedView;// 当前选中的值
    }
}
