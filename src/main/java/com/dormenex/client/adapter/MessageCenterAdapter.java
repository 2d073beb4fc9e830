/*
 * Shows message-center categories as list rows. setMessages filters the incoming list down to
 * types 1 to 4 and copies it into the adapter's own list. getView then picks an icon and a
 * fallback description by type, caps the unread badge at "9+", and shows the message time either
 * as "today" plus hour and minute or as a date. Rows are recycled through a cached view holder, so
 * each bind resets the badge and date views it may hide.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.MessageCenterListResult.MessageCenter;
import com.dormenex.client.util.CommonUtils;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageCenterAdapter extends BaseAdapter
{
    /**
     * The adapter's own copy. setMessages clears and refills it rather than keeping the caller's
     * list.
     */
    private List<MessageCenter> messages = new ArrayList<MessageCenter>();
    private Context             context;
    private LayoutInflater      inflater;

    public MessageCenterAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    // 只保留类型为 1、2、3、4 的消息
    public List<MessageCenter> filterMessages(List<MessageCenter> messageList)
    {

        // Removes entries through the iterator, so the caller's list itself is changed and the
        // same list is returned. A null list returns null.
        if (messageList != null)
        {
            Iterator<MessageCenter> iterator = messageList.iterator();
            while (iterator.hasNext())
            {
                MessageCenter messageCenter = iterator.next();
                // The type is compared as text from String.valueOf. For example, a type of 5
                // matches none of the four and is removed.
                if (!"2".equals(String.valueOf(messageCenter.mType))
                        && !"4".equals(String.valueOf(messageCenter.mType))
                        && !"1".equals(String.valueOf(messageCenter.mType))
                        && !"3".equals(String.valueOf(messageCenter.mType)))
                {
                    iterator.remove();
                }
            }
            return messageList;
        }
        return null;

    }

    public void setMessages(List<MessageCenter> messages)
    {
        // Clearing first keeps messages from an earlier call from staying in the list.
        this.messages.clear();
        this.messages.addAll(filterMessages(messages));
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position)
    {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MessageViewHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.message_center_list_item_view, parent, false);
            holder = new MessageViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.remindCount = (TextView) convertView.findViewById(R.id.tv_remind_count);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        }
        else
        {
            holder = (MessageViewHolder) convertView.getTag();
        }

        MessageCenter mc = messages.get(position);

        // 2：物流消息 1：优惠推广消息 4：系统消息 3：降价提醒消息
        if ("2".equals("" + mc.mType))
        {
            holder.icon.setImageResource(R.drawable.icon_logistics_assistant);
            holder.desc.setText(TextUtils.isEmpty(mc.mDescription) ? context.getString(R.string.not_logistics_info)
                    : mc.mDescription);
        }
        else if ("1".equals("" + mc.mType))
        {
            holder.desc.setText(TextUtils.isEmpty(mc.mDescription) ? context
                    .getString(R.string.not_promote_info) : mc.mDescription);
            holder.icon.setImageResource(R.drawable.icon_preferential_promotesales);
        }
        else if ("4".equals("" + mc.mType))
        {
            holder.desc.setText(TextUtils.isEmpty(mc.mDescription) ? context
                    .getString(R.string.not_systemnews_info) : mc.mDescription);
            holder.icon.setImageResource(R.drawable.icon_system_news);
        }
        else if ("3".equals("" + mc.mType))
        {
            holder.desc.setText(TextUtils.isEmpty(mc.mDescription) ? context
                    .getString(R.string.not_down_price_news_info) : mc.mDescription);
            holder.icon.setImageResource(R.drawable.icon_down_price_logo);
        }

        // Counts from 1 to 9 are shown as the number itself. For example, 3 shows "3", while 12
        // shows "9+".
        if (mc.mUreadNum > 0 && mc.mUreadNum < 10)
        {
            holder.remindCount.setText("" + mc.mUreadNum);
            holder.remindCount.setVisibility(View.VISIBLE);
        }
        else if (mc.mUreadNum >= 10)
        {
            // 10 及以上直接显示 9+
            holder.remindCount.setText("9+");
            holder.remindCount.setVisibility(View.VISIBLE);
        }
        else
        {
            // Zero or negative counts hide the badge and clear its text, so a recycled row does
            // not show an old count.
            holder.remindCount.setText("");
            holder.remindCount.setVisibility(View.GONE);
        }

        // 比较系统当前日期与信息时间 来显示日期 或是 时分
        if (mc.mInformTime > 0 && mc.mCunrrent > 0)
        {
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(CommonUtils.isAfterDay(mc.mCunrrent, mc.mInformTime) ? context
                    .getString(R.string.chareset_today)
                    + CommonUtils.formatHourMinute(mc.mInformTime) : CommonUtils
                    .formatDate(mc.mInformTime));
        }
        else
        {
            // The date is cleared and hidden for rows without usable timestamps, so recycled rows
            // lose the earlier date.
            holder.date.setText("");
            holder.date.setVisibility(View.GONE);

        }


        holder.title.setText(mc.mTitle);

        return convertView;
    }

    /**
     * Cached in the row's tag, so its views are found once per inflated row.
     */
    private static class MessageViewHolder
    {
        ImageView icon;
        TextView  remindCount;
        TextView  title;
        TextView  date;
        TextView  desc;
    }
}
