/*
 * Shows a thread's comments in a swipeable list, with a menu row type and a report action on each
 * row. getItemType picks one of two paths for each row. The swipe path is newView then bindView,
 * which calls bindMainItem; the plain path is getNormalView, which calls bindReplyItem. Both paths
 * fill the same holder fields from a CommentResult in the same way. Clicks on the avatar, name and
 * level icon open the author's profile through tagged uids, and menu clicks are forwarded to the
 * listener set from outside. A report click opens a ReportDialog with this adapter as its
 * listener; a later report_sure click returns to onClick and goes out through sendReport.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ReportRequest2;
import com.dormenex.api.result.CommunityCommentListResult.CommentResult;
import com.dormenex.api.result.CommunityUserInfoResult;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.util.CommonUtils;
import com.tencent.qcloud.timchat.utils.ResourceImgIdUtil;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.CircleImageView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.swipe.SwipeLayout;
import com.dormenex.client.widget.XListView.swipe.adapter.BaseSwipeAdapter;
import com.dormenex.client.widget.dialog.ReportDialog;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表适配器
 */
public class CommentListAdapter2 extends BaseSwipeAdapter implements OnClickListener {

	private Activity activity;
	/**
	 * Replaced wholesale by setCommentList, which may set null; getCount treats null as an empty
	 * list.
	 */
	private List<CommentResult> commentList = new ArrayList<CommentResult>();
	/**
	 * Holds the dialog opened by the most recent report click. The report_sure branch of onClick
	 * reads from it, so that branch depends on a report click having created it first.
	 */
	ReportDialog reportDialog;

	/**
	 * When true, every row gets item type 0 whoever wrote the comment.
	 */
	private boolean isReadOnly;

	/**
	 * The activity is used for inflation, resources, profile navigation and as the report dialog's
	 * context.
	 */
	public CommentListAdapter2(Activity context) {
		this.activity = context;

	}

	public void setCommentList(List<CommentResult> commentList) {
		// Stores the caller's list reference itself, so later changes to that list show up at the
		// next refresh.
		this.commentList = commentList;
	}

	/**
	 * Receives clicks on a row's menu (ll_menu); the clicked view's tag holds that row's
	 * CommentResult.
	 */
	private OnClickListener itemClickListener;

	public void setItemClickListener(OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setReadOnly(boolean b) {
		isReadOnly = b;
	}

	@Override
	public int getCount() {
		return commentList == null ? 0 : commentList.size();
	}

	/**
	 * One holder type serves both layouts. swipeLayout is only filled by newView; bindReplyItem
	 * leaves it null.
	 */
	class CommentHolder {
		CircleImageView avatarView; // 用户头像
		ImageView roleView; // 版主标识
		ImageView levelView; // 用户等级标识
		TextView nameView; // 用户昵称
		TextView timeView; // 评论时间
		TextView contentView; // 评论内容
		View dividerView; // 评论条目之间的分隔线
		SwipeLayout swipeLayout;
		public View reportView;
	}

	@Override
	public int getSwipeLayoutId(int position) {
		// Every row uses the same swipe container id, which matches the one newView looks up.
		return R.id.swipe;
	}

	@Override
	public View newView(int position, ViewGroup parent) {
		// Builds a fresh swipe row with no recycled view. The holder goes into the tag so bindView
		// can read it back.
		View view = LayoutInflater.from(activity).inflate(R.layout.reply_layout_delete, null);
		CommentHolder holder = new CommentHolder();
		holder.avatarView = (CircleImageView) view.findViewById(R.id.comment_userheader);
		holder.roleView = (ImageView) view.findViewById(R.id.community_header_role);
		holder.nameView = (TextView) view.findViewById(R.id.comment_username);
		holder.levelView = (ImageView) view.findViewById(R.id.comment_userlevel);
		holder.timeView = (TextView) view.findViewById(R.id.comment_time);
		holder.contentView = (TextView) view.findViewById(R.id.comment_content);
		holder.dividerView = view.findViewById(R.id.comment_list_divider);
		holder.swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
		holder.reportView = view.findViewById(R.id.comment_report);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(int position, View view) {
		bindMainItem(position, view);
	}

	@Override
	public View getNormalView(int position, View convertView, ViewGroup parent) {
		return bindReplyItem(position, convertView);
	}

	@Override
	public int getViewTypeCount() {
		return 2; // menu item(0), list item(1)
	}

	@Override
	public int getItemType(int position) {
		// In read-only mode every row gets type 0. Otherwise only rows whose author uid equals the
		// logged-in user's id get type 0, and that session id must parse as an int. A missing
		// author or no logged-in user gives 1.
		if (isReadOnly) {
			return 0;
		} else {
			CommentResult comment = commentList.get(position);
			if (comment.mMemberBo != null) {
				String userId = UserSession.getUserId();
				if (!StringUtils.isEmpty(userId)) {
					if (comment.mMemberBo.mUid == Integer.parseInt(userId)) { // 是自己的评论，显示出菜单
						return 0;
					}
				}
			}
			return 1; // 不显示菜单
		}
	}

	/**
	 * Fills a swipe row. Because the row may be reused, every branch sets each field it touches,
	 * so values from an earlier comment do not remain.
	 */
	private void bindMainItem(int position, View view) {
		final CommentHolder holder = (CommentHolder) view.getTag();
		final CommentResult commentResult = commentList.get(position);
		// The first row has no divider above it.
		if (position == 0) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		if (commentResult != null) {
			CommunityUserInfoResult userInfo = commentResult.mMemberBo;// 该评论用户信息
			holder.timeView.setText(commentResult.mDateLineText);
			// 评论内容回复文本
			if (commentResult.mReplyToAnyone != null) {
				// 该评论被回复用户信息
				CommunityUserInfoResult replyToUser = commentResult.mReplyToAnyone.mMemberBo;
				String replyToContent = null;
				// The reply prefix names the replied-to user by nickname, else by
				// CommonUtils.identity of the user name, else by uid. In the uid case the two
				// trailing spaces go inside the format argument rather than after the formatted
				// string.
				if (replyToUser != null) {
					if (!TextUtils.isEmpty(replyToUser.mNickName)) {
						replyToContent = activity.getResources().getString(R.string.community_reply_to, replyToUser.mNickName) + "  ";
					} else if (!TextUtils.isEmpty(replyToUser.mUserName)) {
						String identity = CommonUtils.identity(replyToUser.mUserName);
						replyToContent = activity.getResources().getString(R.string.community_reply_to, identity) + "  ";
					} else {
						replyToContent = activity.getResources().getString(R.string.community_reply_to, String.valueOf(replyToUser.mUid) + "  ");
					}
				}
				if (!TextUtils.isEmpty(replyToContent)) {
					SpannableString msp = new SpannableString(replyToContent + commentResult.mMessage);
					// Only the prefix is coloured: for a 10-character prefix the span covers
					// indices 0 to 9, and the message keeps the default colour.
					msp.setSpan(new ForegroundColorSpan(Color.parseColor("#507DAF")), 0, replyToContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.contentView.setText(msp); // 回帖内容
				} else {
					holder.contentView.setText(commentResult.mMessage);
				}
			} else {
				holder.contentView.setText(commentResult.mMessage); // 回评内容
			}
			if (userInfo != null) {
				ImageDisplayHelper.displayImage(holder.avatarView, userInfo.mHeadPortrait, R.drawable.community_default_head); // 评论用户头像
				// The role badge shows only for the exact role string MODERATOR.
				if (!TextUtils.isEmpty(userInfo.mRole) && "MODERATOR".equals(userInfo.mRole)) {
					holder.roleView.setVisibility(View.VISIBLE);
				} else {
					holder.roleView.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(userInfo.mNickName)) {
					// The name follows the same nickname, user name, uid fallback as the reply
					// prefix, and each choice is passed to CommonUtils.truncateWithEllipsis with a
					// limit of 14.
					holder.nameView.setText(CommonUtils.truncateWithEllipsis(userInfo.mNickName, 14));// 评论用户昵称
				} else if (!TextUtils.isEmpty(userInfo.mUserName)) {
					String identity = CommonUtils.identity(userInfo.mUserName);
					holder.nameView.setText(CommonUtils.truncateWithEllipsis(identity, 14));
				} else {
					holder.nameView.setText(String.valueOf(CommonUtils.truncateWithEllipsis(String.valueOf(userInfo.mUid), 14)));
				}
				// Admins get the admin name colour and no level icon. Everyone else gets the
				// default colour and an icon chosen from their level.
				if (userInfo.mIsAdmin) { // 判断是否为管理员
					holder.nameView.setTextColor(activity.getResources().getColor(R.color.community_admin_title_color));
					holder.levelView.setVisibility(View.GONE);
				} else {
					holder.nameView.setTextColor(activity.getResources().getColor(R.color.gray_33));
					holder.levelView.setVisibility(View.VISIBLE);
					// 设置用户等级标识对应图标
					holder.levelView.setImageResource(ResourceImgIdUtil.getUserLevel(String.valueOf(userInfo.mLevel))); // 用户等级标识
				}
				// 设置header tag及点击事件
				holder.avatarView.setTag(userInfo.mUid);
				// avatarClickListener reads the uid stored in the tag; all three views share that
				// listener.
				holder.avatarView.setOnClickListener(avatarClickListener);
				holder.nameView.setTag(userInfo.mUid);
				holder.nameView.setOnClickListener(avatarClickListener);
				holder.levelView.setTag(userInfo.mUid);
				holder.levelView.setOnClickListener(avatarClickListener);
			} else { // 设置默认值
				// The -1 tags set below make avatarClickListener skip navigation, since it only
				// opens profiles for uids above 0.
				holder.avatarView.setImageResource(R.drawable.community_default_head);
				holder.roleView.setVisibility(View.GONE);
				// 设置header tag及点击事件
				holder.avatarView.setTag(-1);
				holder.nameView.setText("");
				holder.nameView.setTag(-1);
				holder.nameView.setTextColor(activity.getResources().getColor(R.color.gray_33));
				// An empty BitmapDrawable clears any level icon left over from a reused row.
				holder.levelView.setImageDrawable(new BitmapDrawable());
				holder.levelView.setTag(-1);
				holder.levelView.setVisibility(View.GONE);
			}
		} else { // 设置默认值
			// With no comment at all, every field is reset and the divider is hidden as well.
			holder.timeView.setText("");
			holder.contentView.setText("");
			// 用户相关信息
			holder.avatarView.setImageResource(R.drawable.community_default_head);
			holder.roleView.setVisibility(View.GONE);
			// 设置header tag及点击事件
			holder.avatarView.setTag(-1);
			holder.nameView.setText("");
			holder.nameView.setTag(-1);
			holder.nameView.setTextColor(activity.getResources().getColor(R.color.gray_33));
			holder.levelView.setImageDrawable(new BitmapDrawable());
			holder.levelView.setTag(-1);
			holder.levelView.setVisibility(View.GONE);
			holder.dividerView.setVisibility(View.GONE);
		}
		// 点击菜单
		view.findViewById(R.id.ll_menu).setTag(commentResult);
		// A new listener is set on each bind so that it captures this row's holder. It closes the
		// swipe before passing the click to this adapter's onClick, which forwards it to
		// itemClickListener.
		view.findViewById(R.id.ll_menu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.swipeLayout.close();
				CommentListAdapter2.this.onClick(v);
			}
		});

		// 点击评论举报
		holder.reportView.setTag(R.id.item_data_one, commentResult.mTid);
		// The thread id and post id are stored on the report view under two tag keys. onClick
		// reads both back and skips the report if either is null.
		holder.reportView.setTag(R.id.item_data_two, commentResult.mPid);
		holder.reportView.setOnClickListener(this);
	}
	/**
	 * Shared by the avatar, name and level views. The tag must be an Integer uid; values of 0 or
	 * below, such as the -1 set for missing users, do nothing.
	 */
	OnClickListener avatarClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int uid = (Integer) v.getTag();
			if (uid > 0) {
				Navigator.openUserProfile(activity, uid);
			}
		}
	};

	/**
	 * Plain-row counterpart of newView plus bindMainItem. It reuses convertView and its holder
	 * when given, otherwise inflates reply_layout, and then fills the fields the same way but
	 * wires no menu and no swipe layout.
	 */
	private View bindReplyItem(int position, View convertView) {
		CommentHolder holder;
		final CommentResult commentResult = commentList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.reply_layout, null);
			holder = new CommentHolder();
			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.comment_userheader);
			holder.roleView = (ImageView) convertView.findViewById(R.id.community_header_role);
			holder.nameView = (TextView) convertView.findViewById(R.id.comment_username);
			holder.levelView = (ImageView) convertView.findViewById(R.id.comment_userlevel);
			holder.timeView = (TextView) convertView.findViewById(R.id.comment_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.comment_content);
			holder.dividerView = convertView.findViewById(R.id.comment_list_divider);
			holder.reportView = convertView.findViewById(R.id.comment_report);
			convertView.setTag(holder);
		} else {
			holder = (CommentHolder) convertView.getTag();
		}

		if (position == 0) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		if (commentResult != null) {
			CommunityUserInfoResult userInfo = commentResult.mMemberBo;// 该评论用户信息
			holder.timeView.setText(commentResult.mDateLineText);
			// 评论内容回复文本
			if (commentResult.mReplyToAnyone != null) {
				// 该评论被回复用户信息
				CommunityUserInfoResult replyToUser = commentResult.mReplyToAnyone.mMemberBo;
				String replyToContent = null;
				if (replyToUser != null) {
					if (!TextUtils.isEmpty(replyToUser.mNickName)) {
						replyToContent = activity.getResources().getString(R.string.community_reply_to, replyToUser.mNickName) + "  ";
					} else if (!TextUtils.isEmpty(replyToUser.mUserName)) {
						String identity = CommonUtils.identity(replyToUser.mUserName);
						replyToContent = activity.getResources().getString(R.string.community_reply_to, identity) + "  ";
					} else {
						replyToContent = activity.getResources().getString(R.string.community_reply_to, String.valueOf(replyToUser.mUid) + "  ");
					}
				}
				if (!TextUtils.isEmpty(replyToContent)) {
					SpannableString msp = new SpannableString(replyToContent + commentResult.mMessage);
					msp.setSpan(new ForegroundColorSpan(Color.parseColor("#507DAF")), 0, replyToContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.contentView.setText(msp); // 回帖内容
				} else {
					holder.contentView.setText(commentResult.mMessage); // 回评内容
				}
			} else {
				holder.contentView.setText(commentResult.mMessage); // 回评内容
			}
			if (userInfo != null) {
				// Loads the avatar through ImageDisplayHelper, with the default head given as the
				// fallback resource.
				ImageDisplayHelper.displayImage(holder.avatarView, userInfo.mHeadPortrait, R.drawable.community_default_head); // 评论用户头像
				if (!TextUtils.isEmpty(userInfo.mRole) && "MODERATOR".equals(userInfo.mRole)) {
					holder.roleView.setVisibility(View.VISIBLE);
				} else {
					holder.roleView.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(userInfo.mNickName)) {
					holder.nameView.setText(CommonUtils.truncateWithEllipsis(userInfo.mNickName, 14));// 评论用户昵称
				} else if (!TextUtils.isEmpty(userInfo.mUserName)) {
					String identity = CommonUtils.identity(userInfo.mUserName);
					holder.nameView.setText(CommonUtils.truncateWithEllipsis(identity, 14));
				} else {
					holder.nameView.setText(String.valueOf(CommonUtils.truncateWithEllipsis(String.valueOf(userInfo.mUid), 14)));
				}

				if (userInfo.mIsAdmin) { // 判断是否为管理员
					holder.nameView.setTextColor(activity.getResources().getColor(R.color.community_admin_title_color));
					holder.levelView.setVisibility(View.GONE);
				} else {
					holder.nameView.setTextColor(activity.getResources().getColor(R.color.gray_33));
					// 设置用户等级标识对应图标
					holder.levelView.setVisibility(View.VISIBLE);
					holder.levelView.setImageResource(ResourceImgIdUtil.getUserLevel(String.valueOf(userInfo.mLevel))); // 用户等级标识
				}
				// 设置header tag及点击事件
				holder.avatarView.setTag(userInfo.mUid);
				holder.avatarView.setOnClickListener(avatarClickListener);
				holder.nameView.setTag(userInfo.mUid);
				holder.nameView.setOnClickListener(avatarClickListener);
				holder.levelView.setTag(userInfo.mUid);
				holder.levelView.setOnClickListener(avatarClickListener);

			} else { // 设置默认值
				holder.avatarView.setImageResource(R.drawable.community_default_head);// 默认头像
				holder.roleView.setVisibility(View.GONE);
				// 设置header tag及点击事件
				holder.avatarView.setTag(-1);
				holder.nameView.setText("");
				holder.nameView.setTag(-1);
				holder.nameView.setTextColor(activity.getResources().getColor(R.color.gray_33));
				holder.levelView.setImageDrawable(new BitmapDrawable());// 默认为空图标
				holder.levelView.setTag(-1);
				holder.levelView.setVisibility(View.GONE);
			}
		} else { // 设置默认值
			// With no comment at all, every field is reset and the divider is hidden too.
			holder.timeView.setText("");
			holder.contentView.setText("");
			// 用户相关信息
			holder.avatarView.setImageResource(R.drawable.community_default_head);// 默认头像
			holder.roleView.setVisibility(View.GONE);
			// 设置header tag及点击事件
			holder.avatarView.setTag(-1);
			holder.nameView.setText("");
			holder.nameView.setTag(-1);
			holder.nameView.setTextColor(activity.getResources().getColor(R.color.gray_33));
			holder.levelView.setImageDrawable(new BitmapDrawable());// 默认为空图标
			holder.levelView.setTag(-1);
			holder.levelView.setVisibility(View.GONE);
			holder.dividerView.setVisibility(View.GONE);
		}

		// 点击评论举报
		holder.reportView.setTag(R.id.item_data_one, commentResult.mTid);
		holder.reportView.setTag(R.id.item_data_two, commentResult.mPid);
		holder.reportView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed; rows read commentList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_report://评论举报
			// Builds a JSON object with tid and pid converted by StringUtils.toInt, then opens a
			// ReportDialog with this adapter as its click listener. A JSONException is only
			// printed, which leaves the object partly filled.
			if (v.getTag(R.id.item_data_one) != null && v.getTag(R.id.item_data_two) != null) {
				Integer tid = (Integer) v.getTag(R.id.item_data_one);
				Integer pid = (Integer) v.getTag(R.id.item_data_two);
				JSONObject obj = new JSONObject();
				try {
					obj.put("tid", StringUtils.toInt(tid));
					obj.put("pid", StringUtils.toInt(pid));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				reportDialog = new ReportDialog(activity, obj, this);
				reportDialog.show();
			}
			break;
		case R.id.ll_menu:// 菜单点击交给外部监听处理
			if (itemClickListener != null) {
				itemClickListener.onClick(v);
			}
			break;
		case R.id.report_sure:
			// A report type of -1 means no reason was picked, so a toast asks for one and nothing
			// is sent. Otherwise the zero-based choice is sent one higher as a string, so choice 0
			// becomes "1".
			if (reportDialog.getReportType() == -1) {
				ToastHelper.showResIdShort(R.string.community_toast_report_no_select);
				return;
			}
			sendReport(reportDialog.getReportJson(), String.valueOf(reportDialog.getReportType() + 1), reportDialog);
			break;
		default:
			break;
		}
	}

	/**
	 * Static, so it needs no adapter instance. A null JSON string sends nothing and leaves the
	 * dialog open. Both the result and the error callbacks dismiss the dialog if it is still
	 * showing. Success means mSuccess equals 1; any other result shows the text from
	 * RootResult.getErrorMessage.
	 */
	public static void sendReport(String reportJson, String reportType, final ReportDialog dialog) {
		if (reportJson == null) {
			return;
		}

		ReportRequest2 request = new ReportRequest2(reportType, reportJson);
		// The response is parsed as EmptyResult, and only its success flag is used.
		new ApiRequest<EmptyResult>(request).request(new ResultCallback<EmptyResult>() {
			@Override
			public void onUIResult(RootResult<EmptyResult> result) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result != null && result.mSuccess == 1) {
					ToastHelper.showResIdShort(R.string.post_report_member_success);
				} else {
					ToastHelper.showText(RootResult.getErrorMessage(result));
				}
			}

			@Override
			public void onUIError(int code, String msg) {
				ToastHelper.showResIdShort(R.string.network_lost_message);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}, EmptyResult.class);
	}
}
