/*
 * Binds community notification messages to list rows. The caller hands over a whole
 * CommunityMessageListResult through setMessageList, and getCount reads the size of its
 * mCommentList. getView inflates or reuses a row, keeps its child views in a MessageViewHolder
 * stored as the row's tag, and fills them from the message at that position. The message's
 * notification code picks which fallback drawable shows while its head image loads, and a null
 * entry still yields a row that is blanked out and given the comm_bg_line background.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.CommunityMessageListResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

/**
 * 社区消息列表的adapter
 */
public class CommunityMessageAdapter extends BaseAdapter {

    /**
     * Backs every row; stays null until setMessageList is called, and getCount reports 0 while it
     * or its mCommentList is null.
     */
    private CommunityMessageListResult messageList;
    private Context context;

    public CommunityMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference and does not call notifyDataSetChanged, so the caller must trigger
     * the refresh for the list to redraw.
     */
    public void setMessageList(CommunityMessageListResult messageList) {
        this.messageList = messageList;
    }

    @Override
    public int getCount() {
        return (messageList != null && messageList.mCommentList != null)
                ? messageList.mCommentList.size()
                : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so rows cannot be fetched through getItem; getView
        // reads mCommentList directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        MessageViewHolder holder;
        // A recycled row already carries the holder set as its tag when it was first inflated, so
        // the findViewById lookups run once per row view.
        if(convertView != null){
            view = convertView;
            holder = (MessageViewHolder) convertView.getTag();
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.community_message_item, null);
            holder = new MessageViewHolder();
            holder.iconImage = (ImageView) view.findViewById(R.id.community_message_img);
            holder.unreadBadge = (ImageView) view.findViewById(R.id.community_message_unread);
            holder.titleView = (TextView) view.findViewById(R.id.community_message_title);
            holder.contentView = (TextView) view.findViewById(R.id.community_message_content);
            holder.timeView = (TextView) view.findViewById(R.id.community_message_time);
            view.setTag(holder);
        }
        // Same null guard as getCount; if it fails, the row is returned unchanged, with whatever a
        // recycled view last showed.
        if((messageList != null && messageList.mCommentList != null)){
            CommunityMessageListResult.CommunityMessage message = messageList.mCommentList.get(position);

            if(message != null){
                // The badge is set in both directions because a recycled row may still show the
                // unread badge of an earlier message.
                if(message.mNew){
                    holder.unreadBadge.setVisibility(View.VISIBLE);
                }else{
                    holder.unreadBadge.setVisibility(View.GONE);
                }
                //显示点赞消息图标
                if(message.mNotificationCode.equals(
                        "BE_POINT_LIKE_NOTICE")){//显示点赞消息
                    // Each known notification code maps to its own placeholder drawable, passed
                    // with mHeadImg; for example, BE_POINT_LIKE_NOTICE uses community_msg_zan, and
                    // both the home-page and circle-page push codes share community_msg_home.
                    ImageDisplayHelper.displayImage(holder.iconImage,message.mHeadImg,R.drawable.community_msg_zan);
                }else if(message.mNotificationCode.equals("POST_PUSHED_ON_HOMEPAGE") ||
                        message.mNotificationCode.equals("THE_POST_IS_PUSHED_ON_THE_CIRCLE_PAGE")){
                    ImageDisplayHelper.displayImage(holder.iconImage,message.mHeadImg,R.drawable.community_msg_home);
                }else if(message.mNotificationCode.equals(
                        "COMMENT_ON_THE_NOTICE")){
                    ImageDisplayHelper.displayImage(holder.iconImage,message.mHeadImg,R.drawable.community_msg_reply);
                }else if(message.mNotificationCode.equals("LEVEL_UP")){
                    ImageDisplayHelper.displayImage(holder.iconImage,message.mHeadImg,R.drawable.community_msg_levelup);
                }else if(message.mNotificationCode.equals("WINNING_NOTIFICATION_ACTIVITIES")){
                    ImageDisplayHelper.displayImage(holder.iconImage,message.mHeadImg,R.drawable.community_promotion_winning);
                } else if (message.mNotificationCode.equals("PROMOTION_NOTICE")) {
	                ImageDisplayHelper.displayImage(holder.iconImage,message.mHeadImg,R.drawable.community_promotion_notice);
                } else if (message.mNotificationCode.equals("CIRCLE_PROMOTION_NOTICE")) {
	                ImageDisplayHelper.displayImage(holder.iconImage,message.mHeadImg,R.drawable.community_circle_promote);
                } else if (message.mNotificationCode.equals("GROUP_APPLY_SUCCESS")) {
                    ImageDisplayHelper.displayImage(holder.iconImage, message.mHeadImg, R.drawable.ic_group_apply_success);
                } else if (message.mNotificationCode.equals("GROUP_APPLY_FAIL")) {
                    ImageDisplayHelper.displayImage(holder.iconImage, message.mHeadImg, R.drawable.ic_group_apply_success);
                } else{
                    // Any code not matched above falls back to the helper's default-icon variant.
                    ImageDisplayHelper.displayImageWithDefaultIcon(holder.iconImage,message.mHeadImg);
                }

                // All three texts are overwritten on every bind, so no text from a recycled row
                // survives.
                holder.contentView.setText(message.mMessage);
                holder.titleView.setText(message.mTitle);
                holder.timeView.setText(message.mDateLineText);
            }else{
                //消息为空时清空item
                view.setBackgroundColor(context.getResources().getColor(R.color.comm_bg_line));
                // An empty BitmapDrawable replaces whatever image the recycled row was holding.
                holder.iconImage.setImageDrawable(new BitmapDrawable());
                holder.titleView.setText("");
                holder.contentView.setText("");
                holder.timeView.setText("");
                holder.unreadBadge.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Holds the child views looked up once per inflated row; it is stored as that row's tag.
     */
    class MessageViewHolder {
        private ImageView iconImage;
        private ImageView unreadBadge;
        private TextView titleView;
        private TextView contentView;
        private TextView timeView;
    }
}
