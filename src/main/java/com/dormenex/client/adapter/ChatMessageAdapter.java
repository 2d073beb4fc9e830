/*
 * Binds chat messages to list rows on top of ChatAdapter. Each message draws its own content, and
 * this adapter then adds avatars, level, role and owner badges, and an unread-position marker.
 * Rows are inflated from the constructor's layout id, with child views cached in a ViewHolder tag
 * and reset on reuse. Avatar clicks and message long presses go through this adapter to caller-set
 * listeners, and the bound message is attached to those views as a tag so the listeners can find
 * it.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.ResultCodeEvent;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.IMHelper;
import com.elderio.ui.R;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.List;

public class ChatMessageAdapter extends ChatAdapter implements
		OnClickListener, OnLongClickListener {

	/**
	 * The holder and row are fields that are overwritten on every getView call, so they only
	 * describe the row currently being bound.
	 */
	private ViewHolder holder;
	private View rowView;
	private int layoutId;
	private OnClickListener clickListener;
	private OnLongClickListener longClickListener;
	/**
	 * Id of the first unread message. Zero, the default, or a negative value disables the marker.
	 */
	private long unreadMessageId;

	public ChatMessageAdapter(Context context, int resource, List<Message> data) {
		super(context, resource, data);
		layoutId = resource;
		logTag = "ChatAdapter";
	}

	private final String logTag;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
			// A recycled row is reset before binding, since the badge and marker code below only
			// turns views on and never hides them.
			holder.reset();
		} else {
			rowView = LayoutInflater.from(getContext()).inflate(layoutId, null);
			holder = new ViewHolder();
			holder.unreadTipLayout = rowView.findViewById(R.id.unread_tip_layout);
			holder.leftMessage = (RelativeLayout) rowView.findViewById(R.id.leftMessage);
			holder.rightMessage = (RelativeLayout) rowView.findViewById(R.id.rightMessage);
			holder.leftPanel = (RelativeLayout) rowView.findViewById(R.id.leftPanel);
			holder.leftAvatar = (com.dormenex.client.widget.CircleImageView) rowView.findViewById(R.id.leftAvatar);
			holder.rightPanel = (RelativeLayout) rowView.findViewById(R.id.rightPanel);
			holder.rightAvatar = (com.dormenex.client.widget.CircleImageView) rowView.findViewById(R.id.rightAvatar);
			holder.sending = (ProgressBar) rowView.findViewById(R.id.sending);
			holder.error = (ImageView) rowView.findViewById(R.id.sendError);
			holder.sender = (TextView) rowView.findViewById(R.id.sender);
			holder.rightDesc = (TextView) rowView.findViewById(R.id.rightDesc);
			holder.systemMessage = (TextView) rowView.findViewById(R.id.systemMessage);
			holder.leftVoiceDuration = (TextView) rowView.findViewById(R.id.tv_left_voice_duration);
			holder.rightVoiceDuration = (TextView) rowView.findViewById(R.id.tv_right_voice_duration);
			holder.mIcSoundUnread = (ImageView) rowView.findViewById(R.id.ic_sound_unread);
			holder.mLeftUserLevel = (ImageView) rowView.findViewById(R.id.left_user_level);
			holder.mLeftUserRole = (ImageView)rowView.findViewById(R.id.left_user_role);
			holder.mLeftLableDaren = (ImageView) rowView.findViewById(R.id.left_lable_daren);
			holder.mRightLableDaren =(ImageView) rowView.findViewById(R.id.right_lable_daren);
			rowView.setTag(holder);
		}
		// Positions past the end return the row without binding any message.
		if (position < getCount()) {
			Message message = getItem(position);
			message.showMessage(holder, getContext());// 显示消息
			// Own messages take the avatar URL from the session. Other messages use the sender
			// profile's face URL, and both calls pass the default head drawable.
			if (message.isSelf()) {
				ImageDisplayHelper.displayImage(holder.rightAvatar, UserSession2.getAvatarUrl(), R.drawable.community_default_head);
				if(UserInfo.getInstance().isDaRen()){
					holder.mRightLableDaren.setVisibility(View.VISIBLE);
				}
				
			} else {
				
				ImageDisplayHelper.displayImage(holder.leftAvatar,
						getSenderAvatarUrl(message),R.drawable.community_default_head);
				
				//身份标识 如果是管理员 名字用管理员颜色
				long role = IMHelper.getSenderRole(message);
				
				// Role 2 is the admin case, which gets the admin name colour instead of a level
				// icon. Role 1 also shows the extra label next to the level icon.
				if(role != 2L){
					holder.mLeftUserLevel.setVisibility(View.VISIBLE);
					holder.mLeftUserLevel.setImageResource(IMHelper.getUserLevelIcon(message));
					
					if(role == 1L){
						holder.mLeftLableDaren.setVisibility(View.VISIBLE);
					}
			
				}else{
					holder.sender.setTextColor(holder.ADMIN_COLOR);
				}
				
				//群主 贴标签
				if(IMHelper.isGroupOwner(message)){
					holder.mLeftUserRole.setVisibility(View.VISIBLE);
				}
			}
			// The marker is shown and ResultCodeEvent(-1) is posted each time this row is bound,
			// so scrolling the row back into view posts the event again.
			if(unreadMessageId > 0 && unreadMessageId == IMHelper.getMsgUniqueId2(message)){
				holder.unreadTipLayout.setVisibility(View.VISIBLE);
				EventBus.post(new ResultCodeEvent(-1));
			}
			holder.rightAvatar.setOnClickListener(this);
			holder.leftAvatar.setOnClickListener(this);
			holder.leftMessage.setTag(message);
			holder.rightMessage.setTag(message);
			holder.leftMessage.setOnLongClickListener(this);
			holder.rightMessage.setOnLongClickListener(this);
			// Avatar clicks find their message under the item_data_one key, while the message
			// panels carry it as their plain tag for long-press handlers.
			holder.leftAvatar.setTag(R.id.item_data_one, message);

		}
		return rowView;
	}

	public static String getSenderAvatarUrl(Message message) {
		// Each link of the chain is checked, so a message without a wrapped message or sender
		// profile yields null instead of throwing.
		if (null != message && null != message.getMessage()&&null != message.getMessage().getSenderProfile()) {
			return message.getMessage().getSenderProfile().getFaceUrl();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		 if(clickListener != null){
			 clickListener.onClick(v);
		 }
	}
	
	public void setOnAvatarClickListener(OnClickListener listener){
		clickListener = listener;
	}
	
	public void setOnMessageLongClickListener(OnLongClickListener listener){
		longClickListener = listener;
	}
	
	public void setUnreadMessageId(long unreadMessageId){
		this.unreadMessageId = unreadMessageId;
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press only when a listener is set; without one, the
		// event passes on.
		if (longClickListener != null) {
			longClickListener.onLongClick(v);
			return true;
		}
		return false;
	}

}
