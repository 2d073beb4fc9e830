/*
 * Binds a list of activity messages, handed in at construction, to list rows that each show an
 * HTML-rendered description and a creation time. getView reuses rows through a ViewHolder kept as
 * the row's tag. The time is printed either as a today-prefixed hour and minute or as a full date,
 * depending on a check against the message's own current-time field.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.api.result.ActivityMessageResult;
import com.dormenex.client.util.CommonUtils;
import com.elderio.ui.R;

import java.util.List;

public class ActivityMessageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<ActivityMessageResult.ActivityMessageBean> messages;
    public ActivityMessageAdapter(Context context,List<ActivityMessageResult.ActivityMessageBean> messages){
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        this.messages=messages;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which keeps getItem and getView from being called, since
        // both index the list directly.
        return messages==null?0:messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView= inflater.inflate(R.layout.gold_coin_list_item,parent,false);
            holder=new ViewHolder();
            holder.descView=(TextView) convertView.findViewById(R.id.tv_desc);
            holder.dateView=(TextView)convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        }
        else{
            holder=(ViewHolder)convertView.getTag();
        }
        ActivityMessageResult.ActivityMessageBean messageBean=messages.get(position);
        // When CommonUtils.isAfterDay(mCunrrent, mCreateTime) is true, the label is the localized
        // today string plus the hour and minute of mCreateTime; otherwise it is
        // CommonUtils.formatDate of mCreateTime.
        String dateStr= CommonUtils.isAfterDay(messageBean.mCunrrent,messageBean.mCreateTime)?context.getString(R.string.chareset_today)+CommonUtils.formatHourMinute(messageBean.mCreateTime)
                : CommonUtils.formatDate(messageBean.mCreateTime);
        holder.dateView.setText(dateStr);
        // A null or empty description becomes an empty string before HTML parsing, so the row
        // shows blank text instead of a recycled row's old text.
        holder.descView.setText(Html.fromHtml(TextUtils.isEmpty(messageBean.mDescription)?"":messageBean.mDescription));
        return convertView;
    }

    private static class ViewHolder{
        public TextView descView;
        public TextView dateView;
    }
}
