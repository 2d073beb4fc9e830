/*
 * Binds community search results into list rows, using one of two layouts chosen once at
 * construction: topic cards or user cards. getView sends each row to getContentView or
 * getPersonView. Both reuse rows through view holders stored as view tags, and the adapter itself
 * is the click listener for the interactive child views. Row, user-info, follow-state, praise and
 * reply taps are forwarded to an outside listener. Follow and circle-name taps first pass through
 * LoginGate, then either send a follow request or post a GoChatRoom event. The current user id
 * decides which follow controls are disabled, and updatePraiseAndReplies patches cached topics in
 * place and redraws.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AttentionRequest;
import com.dormenex.api.result.CommunityUserInfoResult;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.bean.CommunityContentData;
import com.dormenex.client.bean.CommunityPersonData;
import com.dormenex.client.bean.CommunitySearchResultInfo;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.GoChatRoom;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.tencent.qcloud.timchat.utils.ResourceImgIdUtil;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.widget.CircleImageView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CommunitySearchAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	/**
	 * Starts empty, so getCount is 0 before setData. Items must be ContentInfo for view type 1 or
	 * PersonInfo for view type 2, because the row builders cast to those types.
	 */
	private List<? extends CommunitySearchResultInfo> dataList = new ArrayList<>();
	private String keyword;
	// 1: content results, 2: person results
	private int viewType;
	private View.OnClickListener itemClickListener;
	/**
	 * Name colours used by bindPersonName, read once from app resources when the adapter is
	 * created.
	 */
	public int normalColor = AppContext.getInstance().getResources().getColor(R.color.gray_33);
	public int adminColor = AppContext.getInstance().getResources().getColor(R.color.yellow_ff9c01);
	
	/**
	 * When true, the circle name link is hidden on every topic row, whatever the author's group.
	 */
	private boolean hideCircleTag = false;
	/**
	 * Read once at construction and replaced through setCurrentUserId. It is compared with each
	 * row's user id as a string to block following oneself.
	 */
	private String currentUserId = UserSession.getUserId();

	public CommunitySearchAdapter(Context ctx, int viewType) {
		this.context = ctx;
		this.viewType = viewType;
	}
	
	/**
	 * Swaps the list reference without notifying, so the caller must call notifyDataSetChanged for
	 * the list to redraw.
	 */
	public void setData(List<? extends CommunitySearchResultInfo> list) {
		dataList = list;
	}

	public void setKeyword(String keyword){
		this.keyword = keyword;
	}
	
	public void setItemClickListener(View.OnClickListener li) {
		itemClickListener = li;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (viewType) {
		case 1:
			convertView = getContentView(position, convertView, parent);
			break;
		case 2:
			convertView = getPersonView(position, convertView, parent);
			break;
		}
		return convertView;
	}
	
	/**
	 * Caches the topic row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	public static class ContentViewHolder {
		public ImageView attentionIcon;
		public View rootLayout;
		public View bottomLayout;
		public View bestTag;
		private View userInfoView;
		private CircleImageView userHeader;
		private ImageView roleIcon;
		private TextView usernameView;
		private ImageView levelIcon;
		private TextView circleNameView;
		private TextView titleView;
		private TextView contentView;
		private LinearLayout imageContainer;
		private TextView timeView;
		private TextView praiseView;
		private TextView replyView;
		
		/**
		 * Called on recycled rows before rebinding. The best tag is only ever switched on during
		 * binding, and the attention icon is shown again only when the topic has an author.
		 */
		public void hideActions() {
			attentionIcon.setVisibility(View.GONE);
			bestTag.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Caches the user row's child views and is stored as the row's tag.
	 */
	public static class PersonViewHolder {
		public CircleImageView avatar;
		public ImageView labelIcon;
		public TextView titleView;
		public TextView descView;
		public ImageView stateIcon;
		public View itemLayout;
		
		public View lineView;
		public View topDivider;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_item_csr_person_layout:
		case R.id.ic_item_csr_content_user_info:
		case R.id.tv_item_csr_person_state:
			if (itemClickListener != null) {
				itemClickListener.onClick(v);
			}
			break;
		case R.id.tv_item_csr_content_praise:
		case R.id.tv_item_csr_content_msg:
			if (itemClickListener != null) {
				itemClickListener.onClick(v);
			}
			break;
		// The tag is cleared once a user is followed, so this only goes ahead for a user not yet
		// followed. The follow request is sent from the callback handed to LoginGate.startLogin.
		case R.id.iv_item_csr_content_attention_state:
			Object obj = v.getTag(R.id.item_data_one);
			if (obj == null || !(obj instanceof CommunityUserInfoResult))
				break;
			final CommunityUserInfoResult userInfo = (CommunityUserInfoResult) obj;
			LoginGate.startLogin(context, new LoginGate.RedirectCallback() {
				@Override
				public void onComplete() {
					followUser(userInfo);
				}
			});
			break;
		// The tag holds the author only while the circle name is shown. With no group id nothing
		// happens; otherwise a GoChatRoom event for that group is posted from the login callback.
		case R.id.tv_item_csr_content_circle_name:
			obj = v.getTag(R.id.item_data_one);
			if (obj == null || !(obj instanceof CommunityUserInfoResult))
				break;
			final CommunityUserInfoResult userInfo1 = (CommunityUserInfoResult) obj;
			if(TextUtils.isEmpty(userInfo1.groupId))
				return;
			LoginGate.startLogin(context, new LoginGate.RedirectCallback() {
				@Override
				public void onComplete() {
					EventBus.post(GoChatRoom.createByCode(userInfo1.groupId, userInfo1.mGroupToast));
				}
			});
			break;
		}
	}
	
	private View getContentView(int position, View convertView, ViewGroup parent) {
		View thisView = convertView;
		ContentViewHolder holder;
		// The cast assumes the list holds ContentInfo items, which is the case when viewType is 1.
		CommunityContentData.ContentInfo info = (CommunityContentData.ContentInfo) dataList.get(position);
		if (thisView == null) {
			thisView = LayoutInflater.from(context).inflate(R.layout.item_community_search_result_content, null);
			holder = new ContentViewHolder();
			holder.userInfoView = thisView.findViewById(R.id.ic_item_csr_content_user_info);
			holder.bestTag = thisView.findViewById(R.id.iv_item_csr_content_best_tag);
			holder.rootLayout = thisView.findViewById(R.id.rl_item_csr_content_root_layout);
			holder.bottomLayout = thisView.findViewById(R.id.rl_item_csr_content_bottom);
			holder.bottomLayout.setOnClickListener(null);
			holder.userHeader = (CircleImageView) thisView.findViewById(R.id.community_homepage_listitem_userheader);
			holder.roleIcon = (ImageView) thisView.findViewById(R.id.community_header_role);
			holder.usernameView = (TextView) thisView.findViewById(R.id.community_homepage_listitem_username);
			holder.levelIcon = (ImageView) thisView.findViewById(R.id.community_homepage_listitem_userlevel);
			holder.attentionIcon = (ImageView) thisView.findViewById(R.id.iv_item_csr_content_attention_state);
			holder.circleNameView = (TextView) thisView.findViewById(R.id.tv_item_csr_content_circle_name);
			// Only user info, praise, reply and, when enabled during binding, the attention and
			// circle-name views route clicks to onClick. The bottom layout and time view have
			// their listeners cleared.
			holder.userInfoView.setOnClickListener(this);
			
			holder.titleView = (TextView) thisView.findViewById(R.id.tv_item_csr_content_title);
			holder.contentView = (TextView) thisView.findViewById(R.id.tv_item_csr_content_content);
			holder.imageContainer = (LinearLayout) thisView.findViewById(R.id.ic_item_csr_content_img);
			holder.timeView = (TextView) thisView.findViewById(R.id.topic_listitem_time);
			holder.timeView.setOnClickListener(null);
			holder.praiseView = (TextView) thisView.findViewById(R.id.tv_item_csr_content_praise);
			holder.praiseView.setOnClickListener(this);
			holder.replyView = (TextView) thisView.findViewById(R.id.tv_item_csr_content_msg);
			holder.replyView.setOnClickListener(this);
			
			thisView.setTag(holder);
		} else {
			holder = (ContentViewHolder) thisView.getTag();
			holder.hideActions();
		}

		if (null != info) {
			// The circle link is hidden when forced off, when there is no author, or when the
			// author has no group id. Its listener and tag are cleared in the same case, so a
			// recycled row cannot open an old group.
			boolean hide = hideCircleTag || info.mMemberBo == null || TextUtils.isEmpty(info.mMemberBo.groupId);
			
			holder.circleNameView.setVisibility(hide ? View.GONE : View.VISIBLE);
			holder.circleNameView.setOnClickListener(hide ? null : this);
			holder.circleNameView.setTag(R.id.item_data_one, hide ? null : info.mMemberBo);
				
			// There is no else branch here; hideActions on recycled rows is what turns the tag
			// back off.
			if (info.isCircleTop) {
				holder.bestTag.setVisibility(View.VISIBLE);
			}

			if (null != info.mMemberBo) {
				ImageDisplayHelper.displayImage(holder.userHeader, info.mMemberBo.mHeadPortrait, R.drawable.community_default_head);
				if (!TextUtils.isEmpty(info.mMemberBo.mRole) && "MODERATOR".equals(info.mMemberBo.mRole))
					holder.roleIcon.setVisibility(View.VISIBLE);
				else
					holder.roleIcon.setVisibility(View.GONE);
				// Name fallback: the nickname, else the user name through CommonUtils.identity,
				// else the numeric uid. Each is cut by truncateWithEllipsis with a limit of 13.
				if (!TextUtils.isEmpty(info.mMemberBo.mNickName)) {
					holder.usernameView.setText(CommonUtils.truncateWithEllipsis(info.mMemberBo.mNickName, 13));
				} else if (!TextUtils.isEmpty(info.mMemberBo.mUserName)) {
					holder.usernameView.setText(CommonUtils.truncateWithEllipsis(CommonUtils.identity(info.mMemberBo.mUserName), 13));
				} else {
					holder.usernameView.setText(CommonUtils.truncateWithEllipsis(String.valueOf(info.mMemberBo.mUid), 13));
				}
				
				// The icon has three states: disabled for the current user, already followed, or
				// follow. The listener is attached only for a user who can be followed, and the
				// tag is cleared once the user is followed.
				holder.attentionIcon.setImageResource(currentUserId.equals(String.valueOf(info.mMemberBo.mUid)) ? R.drawable.ic_attention_disable : (info.mMemberBo.misAttentioned ? R.drawable.ic_already_follow : R.drawable.icon_attention));
				holder.attentionIcon.setTag(R.id.item_data_one, info.mMemberBo.misAttentioned ? null : info.mMemberBo);
				holder.attentionIcon.setOnClickListener(currentUserId.equals(String.valueOf(info.mMemberBo.mUid))||info.mMemberBo.misAttentioned ? null : this);
				holder.attentionIcon.setVisibility(View.VISIBLE);
				// Admins get the admin name colour and no level badge; others get gray and a level
				// icon chosen from their mLevel.
				if (info.mMemberBo.mIsAdmin) {
					holder.usernameView.setTextColor(context.getResources().getColor(R.color.community_admin_title_color));
					holder.levelIcon.setVisibility(View.GONE);
				} else {
					holder.usernameView.setTextColor(context.getResources().getColor(R.color.gray_33));
					holder.levelIcon.setVisibility(View.VISIBLE);
					holder.levelIcon.setImageResource(ResourceImgIdUtil.getUserLevel(info.mMemberBo.mLevel));
				}
			} else {
				holder.attentionIcon.setVisibility(View.GONE);
				holder.userHeader.setImageResource(R.drawable.community_default_head);
				holder.roleIcon.setVisibility(View.GONE);
				holder.usernameView.setText("");
				holder.levelIcon.setVisibility(View.GONE);
			}
			// Normal topics show a title and a body, both with keyword highlighting. Other types
			// hide the title and can put a prefix before the message.
			if("NORMAL_TOPIC".equals(info.mTopicType)){
				holder.titleView.setVisibility(View.VISIBLE);
				holder.titleView.setText(CommonUtils.highlightText(context.getResources().getColor(R.color.red_fc), info.mSubject, keyword));
				holder.contentView.setText(CommonUtils.highlightText(context.getResources().getColor(R.color.red_fc), info.mMessage, keyword));
			}else{
				holder.titleView.setVisibility(View.GONE);
				String msg;
				int footPrintLen = 0;
				// Example: prefix "Spicy" and message "good" give "Spicy | good", with red over
				// characters 0 to 5, the prefix only. With no prefix, footPrintLen stays 0 and the
				// span covers nothing.
				if(TextUtils.isEmpty(info.mShowTasteText)){
					msg = info.mMessage;
				}else{
					msg = info.mShowTasteText + " | " + info.mMessage;
					footPrintLen = info.mShowTasteText.length();
				}
				// An empty message clears the body, so a recycled row shows no old text.
				if(!TextUtils.isEmpty(msg)){
					SpannableString str = new SpannableString(msg); 
					ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.red_fc)); 
					str.setSpan(span, 0, footPrintLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					CommonUtils.highlightText(context.getResources().getColor(R.color.red_fc), str, keyword);
					holder.contentView.setText(str);
				}else{
					holder.contentView.setText("");
				}
			}
			bindImages(holder.imageContainer, info);
			holder.timeView.setText(info.mDatelineText);
			holder.replyView.setText(String.valueOf(info.mReplies));
			holder.praiseView.setText(String.valueOf(info.mPraise));
			// Position tags let itemClickListener find the tapped item. They are set on every bind
			// because rows are recycled.
			holder.userInfoView.setTag(position);
			holder.replyView.setTag(position);
			holder.praiseView.setTag(position);
			// Praised topics get the filled icon in red; others get the outline icon in gray.
			if (info.mAlreadyPraise) {
				holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_article_zan, 0, 0, 0);
				holder.praiseView.setTextColor(context.getResources().getColor(R.color.red_fc));
			} else {
				holder.praiseView.setTextColor(context.getResources().getColor(R.color.gray_99));
				holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_article_unzan, 0, 0, 0);
			}
		} else {
			// A null item still resets every text, icon and tag, so a recycled row shows nothing
			// from its previous topic.
			holder.userHeader.setImageResource(R.drawable.community_default_head);
			holder.roleIcon.setVisibility(View.GONE);
			holder.usernameView.setText("");
			holder.levelIcon.setImageBitmap(null);
			holder.titleView.setText("");
			holder.contentView.setText("");
			holder.timeView.setText("");
			
			holder.replyView.setText("");
			holder.praiseView.setText("");
			holder.userInfoView.setTag(position);
			holder.replyView.setTag(position);
			holder.praiseView.setTag(position);

			holder.praiseView.setTextColor(context.getResources().getColor(R.color.gray_99));
			holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.community_article_unzan, 0, 0, 0);
		}
		return thisView;
	}
	
	private View getPersonView(int position, View convertView, ViewGroup parent) {
		View thisView = convertView;
		PersonViewHolder holder;
		// The cast assumes PersonInfo items, which is the case when viewType is 2.
		CommunityPersonData.PersonInfo info = (CommunityPersonData.PersonInfo) dataList.get(position);
		if (thisView == null) {
			thisView = LayoutInflater.from(context).inflate(R.layout.item_community_search_result_person, null);
			holder = new PersonViewHolder();
			holder.avatar = (CircleImageView) thisView.findViewById(R.id.iv_item_csr_person_avatar);
			holder.labelIcon = (ImageView) thisView.findViewById(R.id.iv_item_csr_person_label);
			holder.titleView = (TextView) thisView.findViewById(R.id.tv_item_csr_person_title);
			holder.descView = (TextView) thisView.findViewById(R.id.tv_item_csr_person_desc);
			holder.stateIcon = (ImageView) thisView.findViewById(R.id.tv_item_csr_person_state);
			holder.itemLayout = thisView.findViewById(R.id.ll_item_csr_person_layout);
			holder.lineView = thisView.findViewById(R.id.view_item_csr_person_line);
			holder.topDivider = thisView.findViewById(R.id.v_first_divide);
			thisView.setTag(holder);
		} else {
			holder = (PersonViewHolder) thisView.getTag();
		}

		// Reset first, because only the first row turns the top divider back on.
		holder.topDivider.setVisibility(View.GONE);
		// The rounded background depends on the row's place in the list. With 3 items, position 0
		// gets the top shape with line and top divider, 1 the middle shape with line, and 2 the
		// bottom shape without line. A single item uses the single shape.
		if(dataList.size()>1){
			if (position == 0) {
				holder.itemLayout.setBackgroundResource(R.drawable.list_item_round_top);
				holder.lineView.setVisibility(View.VISIBLE);
				holder.topDivider.setVisibility(View.VISIBLE);
			} else if(position == dataList.size() - 1){
				holder.itemLayout.setBackgroundResource(R.drawable.list_item_round_bottom);
				holder.lineView.setVisibility(View.GONE);
			} else {
				holder.itemLayout.setBackgroundResource(R.drawable.list_item_round_middle);
				holder.lineView.setVisibility(View.VISIBLE);
			}
		}else{
			holder.itemLayout.setBackgroundResource(R.drawable.list_item_round_single);
			holder.lineView.setVisibility(View.GONE);
		}
		ImageDisplayHelper.displayImage(holder.avatar, info.mImgPath, R.drawable.community_default_head);
		if (info.mIsTalent) {
			holder.labelIcon.setVisibility(View.VISIBLE);
		} else {
			holder.labelIcon.setVisibility(View.GONE);
		}

		bindPersonName(holder.titleView, info);
		bindPersonStats(holder.descView, info);
		// The current user's own row shows the disabled icon and has no click listener. Any other
		// user's row sends the tap through onClick to itemClickListener.
		holder.stateIcon.setVisibility(View.VISIBLE);
		if(currentUserId.equals(String.valueOf(info.mUserId))){
			holder.stateIcon.setOnClickListener(null);
		}else{
			holder.stateIcon.setOnClickListener(this);
		}
		holder.stateIcon.setTag(info);
		holder.stateIcon.setImageResource(currentUserId.equals(String.valueOf(info.mUserId)) ? R.drawable.ic_attention_disable : (info.mHasAttention ? R.drawable.ic_already_follow : R.drawable.icon_attention));
		holder.itemLayout.setOnClickListener(this);
		holder.itemLayout.setTag(R.id.item_data, info);
		return thisView;
	}

	/**
	 * Appends the nickname, or else identity(user name), cut to 10 characters plus a tab, and
	 * colours it with adminColor or normalColor. Non-admins with a level also get a level image.
	 * Keyword highlighting is then applied to the whole result, which comes from an empty builder
	 * when both names are empty.
	 */
	public void bindPersonName(TextView view,
			CommunityPersonData.PersonInfo info) {
		if (info == null || view == null)
			return;
		SpanUtils su = new SpanUtils();
		if (!TextUtils.isEmpty(info.mNickName) || !TextUtils.isEmpty(info.mUserName)) {
			if (!TextUtils.isEmpty(info.mNickName)) {
				su.append(CommonUtils.truncateWithEllipsis(info.mNickName, 10) + "\t");
			} else if (!TextUtils.isEmpty(info.mUserName)) {
				su.append(CommonUtils.truncateWithEllipsis(CommonUtils.identity(info.mUserName), 10) + "\t");
			}
			su.setForegroundColor(info.mIsAdmin ? adminColor : normalColor);
			
			if (!info.mIsAdmin && !TextUtils.isEmpty(info.mLevel)) {
				su.appendImage(ResourceImgIdUtil.getUserLevel(info.mLevel), 2);
			}
		}
		view.setText(CommonUtils.highlightText(context.getResources().getColor(R.color.red_fc), su.create(), keyword));
	}

	/**
	 * Writes the fans label, then the count when it is not negative. The talent-rank label and
	 * number follow only for talents whose rank is above zero.
	 */
	public void bindPersonStats(TextView view,
			CommunityPersonData.PersonInfo info) {
		if (info == null || view == null)
			return;
		SpanUtils su = new SpanUtils();
		su.append(context.getResources().getString(R.string.community_fans));
		if (info.mFansNum >= 0) {
			su.append(info.mFansNum + "\t");
		}
		if (info.mIsTalent && info.mTalentNo > 0) {
			su.append(context.getResources().getString(R.string.community_tanlent_sort));
			if (info.mTalentNo > 0)
				su.append(info.mTalentNo + "");
		}
		view.setText(su.create());
	}

	/**
	 * Skips null and the current user, then sends an attention request for the uid, registered in
	 * CallbackRegistry under this adapter's hash code. On success (mSuccess equal to 1) it marks
	 * the cached user as followed and redraws. The rebind then shows the already-followed icon and
	 * drops its listener and tag; errors are ignored.
	 */
	private void followUser(final CommunityUserInfoResult userInfo) {
		if (userInfo == null || currentUserId.equals(String.valueOf(userInfo.mUid)))
			return;
		AttentionRequest data = new AttentionRequest(null, String.valueOf(userInfo.mUid), true);
		CallbackRegistry.addJsonCallback(this.hashCode(), data);
		new ApiRequest<>(data).request(new ResultCallback<EmptyResult>() {
			@Override
			public void onUIResult(RootResult<EmptyResult> result) {
				if (result == null || result.mSuccess != 1)
					return;
				userInfo.misAttentioned = true;
				CommunitySearchAdapter.this.notifyDataSetChanged();
			}
			
			@Override
			public void onUIError(int errorcode, String msg) {
			}
		}, EmptyResult.class);
	}
	
	/**
	 * With fewer than three images, the single large view shows the first image, and the whole
	 * container is hidden if that image's URL is empty. With three or more, the middle, top and
	 * bottom views show images 0, 1 and 2, and any further images are not shown. Example: 2 images
	 * show only the first.
	 */
	private void bindImages(LinearLayout container, CommunityContentData.ContentInfo info) {
		if (info.mImages == null || info.mImages.size() <= 0) {
			container.setVisibility(View.GONE);
			return;
		}
		if (container != null) {
			container.setVisibility(View.VISIBLE);
			if (info.mImages.size() < 3) {
				ImageView imgView = (ImageView) container
						.findViewById(R.id.community_topic_listitem_big_imageview);// 显示一张图片的布局
				container.findViewById(R.id.community_topic_listitem_img_layout)
						.setVisibility(View.GONE);
				String url = info.mImages.get(0).mSmallImageUrl;
				if (!TextUtils.isEmpty(url)) {
					imgView.setVisibility(View.VISIBLE);
					ImageDisplayHelper.displayImage(imgView, url, R.drawable.default_img);
				} else {
					container.setVisibility(View.GONE);
				}
			} else {
				container.findViewById(
						R.id.community_topic_listitem_big_imageview)
						.setVisibility(View.GONE);
				container.findViewById(R.id.community_topic_listitem_img_layout).setVisibility(View.VISIBLE);// 显示3张图片布局
				ImageView mid = (ImageView) container
						.findViewById(R.id.community_topic_listitem_mid_imageview);
				ImageView top = (ImageView) container
						.findViewById(R.id.community_topic_listitem_small_imageview_top);
				ImageView bottom = (ImageView) container
						.findViewById(R.id.community_topic_listitem_small_imageview_bottom);

				ImageDisplayHelper.displayImage(mid, info.mImages.get(0).mSmallImageUrl, R.drawable.default_img);
				ImageDisplayHelper.displayImage(top, info.mImages.get(1).mSmallImageUrl, R.drawable.default_img);
				ImageDisplayHelper.displayImage(bottom, info.mImages.get(2).mSmallImageUrl, R.drawable.default_img);
			}
		}
	}
	
	/**
	 * Same as updatePraiseAndReplies with no reply change, so a negative praise makes it do
	 * nothing.
	 */
	public void updatePraise(int tid, int praise, boolean alreadyPraise) {
		updatePraiseAndReplies(tid, praise, alreadyPraise, 0);
	}
	
	/**
	 * Acts only in topic mode and only when the first item is a ContentInfo. It ignores a
	 * non-positive tid, and a call with neither a praise count nor added replies. The first topic
	 * with a matching tid is patched and the list redrawn, and the praise is replaced only if the
	 * praised flag changes. Example: tid 42, praise 10, true, 0 on an unpraised topic sets it
	 * praised with 10; the same call on a praised topic changes nothing but still redraws.
	 */
	public void updatePraiseAndReplies(int tid, int praise, boolean alreadyPraise, int changedReplies) {
		if (viewType != 1)
			return;
		if(tid<=0 || (praise<0 && changedReplies<=0))
			return;
		if (dataList != null && !dataList.isEmpty() && dataList.get(0) != null && dataList.get(0) instanceof CommunityContentData.ContentInfo) {
			for (int i = 0; i < dataList.size(); i++) {
				CommunityContentData.ContentInfo info = (CommunityContentData.ContentInfo) dataList.get(i);
				if (info == null || tid != info.mTid)
					continue;
				if(info.mAlreadyPraise!=alreadyPraise && praise>-1){
					info.mAlreadyPraise = alreadyPraise;
					info.mPraise = praise;
				}
				if (changedReplies > 0) {
					info.mReplies += changedReplies;
				}
				notifyDataSetChanged();
				return;
			}
		}
	}
	
	/**
	 * Replaces the id used for the self checks and redraws every row with the new follow states.
	 */
	public void setCurrentUserId(String con) {
		currentUserId = con;
		super.notifyDataSetChanged();
	}
}
