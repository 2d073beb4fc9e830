/*
 * Shows a community user's profile page: the launching intent says whether it is the viewer's own
 * page and which uid to show, a user-info request fills the header, and a tab-count request fills
 * the count labels. Four tab layouts switch one fragment container between list fragments by
 * hiding the current one and adding or showing the next. On every resume the counts are reloaded
 * and a defriend check runs, closing the page when the server flags it. The Self flag decides
 * which uid is requested, whether the privacy tab and its fragment exist, and whether the report
 * menu is shown.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.IsDefriendRequest;
import com.dormenex.api.request.PersonalInfoTask;
import com.dormenex.api.request.PersonalTabTask;
import com.dormenex.api.result.CommunityUserInfoResult;
import com.dormenex.api.result.DefriendResult;
import com.dormenex.api.result.PersonalCenterTabResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.fragment.BaseFragment;
import com.dormenex.client.fragment.ChatListFragment;
import com.dormenex.client.fragment.FansListFragment;
import com.dormenex.client.fragment.FocusListFragment;
import com.dormenex.client.fragment.PrivacyListFragment;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.CallbackRegistry;
import com.tencent.qcloud.timchat.utils.ResourceImgIdUtil;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.popmenu.PersonalCenterReportPopup;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

public class CommunityPersonCenterActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backView, userHeadView,rightOptionView;
	private TextView chatCountView, focusCountView, fansCountView, privacyCountView;
	private LinearLayout chatGroupLayout, myFocusLayout, myFansLayout, privacyLayout,selectedTabLayout;
	/**
	 * Holds the layout id of the selected tab; findViews sets it to the chat group id, and
	 * setCurrentSelected compares against it to ignore a tap on the tab already shown.
	 */
	private int selectedTabId;
	private TextView tvPublicCount, tvLikeCount, tvScoreCount, tvUsername, tvUserDesc;
	/**
	 * Stays -1 when the intent has no uid extra; that value still reaches the fragments, the
	 * report popup and every non-self request.
	 */
	private int userId = -1;
	private ImageView userRoleView;
	private boolean isSelf = false;
	private CommunityUserInfoResult userInfo;
	/**
	 * privacyFragment is created only on the viewer's own page and stays null otherwise.
	 */
	private BaseFragment currentFragment, chatGroupFragment, focusFragment, fansFragment,privacyFragment;
	public boolean mFirstInit = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_personal_center);
		// Must run before findViews, which reads isSelf and userId to build the fragments and
		// decide whether the privacy tab is shown.
		readExtras();
		findViews();
		// Runs after findViews, which fills every view this attaches click listeners
		// to.
		setupListeners();
		// User info loads once per creation, while tab counts and defriend state load in onResume,
		// which also runs right after onCreate.
		loadUserInfo();
		TrackHelper.trackPageName(getString(R.string.jiujiu_click_community_center));
	}
	
	private void readExtras() {
		Bundle bundle=getIntent().getExtras();
		if (null!=bundle) {
			if (bundle.containsKey("Self")) {
				isSelf=bundle.getBoolean("Self");
				// Also stores the flag in UserSession2, so other code reading the session sees
				// which kind of profile is open.
				UserSession2.setSelf(isSelf);
			}
			if (bundle.containsKey("uid")) {
				userId=bundle.getInt("uid", -1);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Both requests repeat on every resume, so counts changed in pages opened from here are
		// shown again on return.
		loadDefriendState();
		refreshFollowsAndFans();
	}
	private void findViews() {
		tvPublicCount = (TextView) findViewById(R.id.tv_public_count);
		tvLikeCount = (TextView) findViewById(R.id.tv_like_count);
		tvScoreCount = (TextView) findViewById(R.id.tv_score_count);
		backView = (ImageView) findViewById(R.id.community_center_back);
		userHeadView = (ImageView) findViewById(R.id.community_center_userhead);//头像
		userRoleView = (ImageView) findViewById(R.id.user_header_role);//用户身份标识
		tvUsername = (TextView) findViewById(R.id.community_center_username);//用户名
		tvUserDesc = (TextView) findViewById(R.id.community_center_user_desc);//用户描述

		//聊天室、有料圈、关注、粉丝
		chatGroupLayout = (LinearLayout) findViewById(R.id.community_chat_group);//聊天室布局
		myFocusLayout = (LinearLayout) findViewById(R.id.community_my_focus);//关注布局
		myFansLayout = (LinearLayout) findViewById(R.id.community_my_fans);//粉丝布局
		privacyLayout = (LinearLayout) findViewById(R.id.community_my_privacy);//有料圈
		
		chatCountView = (TextView) findViewById(R.id.community_my_chat_tv);//聊天室数量
		focusCountView = (TextView) findViewById(R.id.community_my_focus_tv);//关注数量
		fansCountView = (TextView) findViewById(R.id.community_my_fans_tv);//粉丝数量
		privacyCountView = (TextView) findViewById(R.id.community_my_privacy_tv);//有料圈数量

		// The chat group tab starts selected; selectedTabId, selectedTabLayout and currentFragment
		// must agree on this, since highlightTab and setCurrentSelected read them.
		selectedTabId = R.id.community_chat_group;
		chatGroupFragment= ChatListFragment.newInstance(isSelf,String.valueOf(userId));
		focusFragment= FocusListFragment.newInstance(isSelf,String.valueOf(userId));
		fansFragment= FansListFragment.newInstance(isSelf,String.valueOf(userId));
		if (isSelf) {
			privacyLayout.setVisibility(View.VISIBLE);
			privacyFragment=PrivacyListFragment.newInstance(isSelf, String.valueOf(userId));
		}
		selectedTabLayout = chatGroupLayout;
		currentFragment = chatGroupFragment;
		// The first fragment is added only if the layout has the container; later switches make
		// the same check before adding.
		if (findViewById(R.id.community_center_fragmentcontainer) != null) {
			FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
			fragmentManager.add(R.id.community_center_fragmentcontainer, currentFragment).commit();
		}
		
		rightOptionView= (ImageView)findViewById(R.id.mRightOption);
		// The report menu appears only on other users' pages.
		rightOptionView.setVisibility(isSelf ? View.GONE : View.VISIBLE);
	}
	/*
	 * 底部Tab监听
	 */
	private void setupListeners() {
		backView.setOnClickListener(this);
		chatGroupLayout.setOnClickListener(this);
		myFocusLayout.setOnClickListener(this);
		myFansLayout.setOnClickListener(this);
		privacyLayout.setOnClickListener(this);
		//专辑、喜欢、经验值TextView监听
		tvPublicCount.setOnClickListener(this);
		tvLikeCount.setOnClickListener(this);
		tvScoreCount.setOnClickListener(this);
		rightOptionView.setOnClickListener(this);
	}

	@Override
	protected String getPageName() {
		return "Community_Center_Page";
	}
	/**
	 * 获取几个tab的数量
	 */
	private void loadPersonalTabs() {
		PersonalTabTask task;
		// On the own page the uid comes from the session, parsed with StringUtils.toInt, not from
		// the uid extra; an empty session uid skips the request and leaves the labels unchanged.
		if (isSelf) {
			if (TextUtils.isEmpty(UserSession2.getUid()))
				return;
			task = new PersonalTabTask(StringUtils.toInt(UserSession2.getUid()));
		} else {
			task = new PersonalTabTask(userId);
		}
		CallbackRegistry.addJsonCallback(hashCode(), task);

		ApiRequest<PersonalCenterTabResult> request = new ApiRequest<>(task);
		request.setActivity(activity);
		request.request(new ResultCallback<PersonalCenterTabResult>() {
			// Transport errors are ignored, so the labels keep whatever they showed before.
			public void onUIError(int errCode, String errMsg) {
			};

			@Override
			public void onUIResult(RootResult<PersonalCenterTabResult> resultInfo) {
				// A business failure shows the server's message as a toast and leaves the counts
				// untouched.
				if (RootResult.isBusinessOk(resultInfo)) {
					showTabCounts(resultInfo.mData);
				}else{
					ToastHelper.showText(RootResult.getErrorMessage(resultInfo));
					return;
				}
			}
		}, PersonalCenterTabResult.class);
	}
	
	/**
	 * 获取用户信息、经验值
	 */
	private void loadUserInfo() {
		PersonalInfoTask baseTask;
		if (isSelf) {
			if (TextUtils.isEmpty(UserSession2.getUid()))
				return;
			baseTask = new PersonalInfoTask(StringUtils.toInt(UserSession2.getUid()));
		} else {
			baseTask = new PersonalInfoTask(userId);
		}
		CallbackRegistry.addJsonCallback(hashCode(), baseTask);
		ApiRequest<CommunityUserInfoResult> request = new ApiRequest<>(baseTask);
		request.setActivity(activity);
		request.request(new ResultCallback<CommunityUserInfoResult>() {
			public void onUIError(int errCode, String errMsg) {
				userHeadView.setImageResource(R.drawable.community_default_head);
			};
			@Override
			public void onUIResult(RootResult<CommunityUserInfoResult> resultInfo) {
				// A missing result, mSuccess other than 1, or no data is treated like an error:
				// only the default head image is set.
				if (null == resultInfo || 1 != resultInfo.mSuccess||null==resultInfo.mData) {
					userHeadView.setImageResource(R.drawable.community_default_head);
					return;
				}
				showUserInfo(resultInfo.mData);
				// The user info is posted on EventBus after the views are filled, so subscribers
				// get the same object the header shows.
				EventBus.post(resultInfo.mData);
			}
		}, CommunityUserInfoResult.class);
	}

	/*
	 * 加载用户信息
	 */
	private void showUserInfo(CommunityUserInfoResult result) {
		userInfo = result;
		if (userInfo != null) {
			if (TextUtils.isEmpty(userInfo.mHeadPortrait)) {
				userHeadView.setImageResource(R.drawable.community_default_head);
			} else {
				ImageDisplayHelper.displayImage(userHeadView, userInfo.mHeadPortrait, R.drawable.community_default_head);
			}
			// The role badge shows only for the exact string MODERATOR; any other or empty role
			// hides it.
			if (!TextUtils.isEmpty(userInfo.mRole) && "MODERATOR".equals(userInfo.mRole)) {
				userRoleView.setVisibility(View.VISIBLE);
			} else {
				userRoleView.setVisibility(View.GONE);
			}

			// The name falls back from nickname to username to numeric uid; with both strings
			// empty and mUid 42 the label reads 42.
			if (!TextUtils.isEmpty(userInfo.mNickName)) {
				tvUsername.setText(userInfo.mNickName);
			} else if (!TextUtils.isEmpty(userInfo.mUserName)) {
				tvUsername.setText(userInfo.mUserName);
			} else {
				tvUsername.setText(String.valueOf(userInfo.mUid));
			}
			// The level icon is set as the right-hand drawable only when mLevel is non-empty;
			// otherwise any earlier icon stays.
			if (!TextUtils.isEmpty(userInfo.mLevel)) {
				tvUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceImgIdUtil.getUserLevel(String.valueOf(userInfo.mLevel)), 0);
			}

			if (!TextUtils.isEmpty(userInfo.mTallentDesc)) {
				tvUserDesc.setVisibility(View.VISIBLE);
				tvUserDesc.setText(userInfo.mTallentDesc);
			} else {
				tvUserDesc.setVisibility(View.GONE);
			}

			tvScoreCount.setText(getResources().getString(R.string.community_center_experence, userInfo.mExperenceValue));
	

		}
	}
	/*
	 * 加载专辑、喜欢、聊天室、关注、粉丝数据
	 */
	private void showTabCounts(PersonalCenterTabResult result) {
		if (result != null) {
			// Each count is formatted into its own string resource; a null result changes nothing.
			tvPublicCount.setText(getString(R.string.community_center_public_count, result.mPublishTopicCount));
			tvLikeCount.setText(getString(R.string.community_center_like_count, result.mFavoriteTopicCount));
			chatCountView.setText(getString(R.string.community_chat_room_character, result.mGroupCount));
			focusCountView.setText(getString(R.string.community_foucs_room_character,result.mAttentionCount));
			fansCountView.setText(getString(R.string.community_fans_character,result.mFansCount));
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (v.getId()) {
		case R.id.community_center_back:
			onBackPressed();
			break;
		case R.id.tv_public_count:
			Navigator.openTopicList(this, isSelf, userId, true);
			break;
		case R.id.tv_like_count:
			Navigator.openTopicList(this, isSelf, userId, false);
			break;
		case R.id.community_center_userexperence:
		case R.id.tv_score_count:
			StatisticsReporter.trackEventOnly("Community_Center_Button-experience");
			TrackHelper.trackClick(getString(R.string.jiujiu_click_community_center), getString(R.string.jiujiu_click_community_center_experience));
			// Tracking events fire on every tap, but the experience page opens only on the own
			// page and only after user info has loaded, since it needs the experience value and
			// role.
			if (isSelf && userInfo!= null) {
				Intent intent = new Intent(this, CommunityExperienceActivity.class);
				intent.putExtra("experence_value", userInfo.mExperenceValue);
				intent.putExtra("user_role", userInfo.mRole);
				startActivity(intent);
			}
			break;

		//快道、有料圈、关注、粉丝
		case R.id.community_chat_group:
		case R.id.community_my_privacy:
		case R.id.community_my_focus:
		case R.id.community_my_fans:
			// The clicked layout id is passed as the tab id; setCurrentSelected maps it to a
			// fragment.
			setCurrentSelected(id);
			break;
		case R.id.mRightOption:
			// 点击更多显示出举报弹框
			PersonalCenterReportPopup chatReportPopup = new PersonalCenterReportPopup(this, userId);
			chatReportPopup.showAsDropDown(rightOptionView);
			break;
		default:
			break;
		}
	}
	/*
	 * 标签切换
	 */
	public void setCurrentSelected(int id) {
		// A tap on the already selected tab returns before any transaction is started.
		if (selectedTabId == id){
			return;
		}
		selectedTabId = id;
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		// The old fragment is hidden, not removed, so its state is kept for when its tab is chosen
		// again.
		trx.hide(currentFragment);
		switch (id) {
		case R.id.community_chat_group:
			if (currentFragment==chatGroupFragment) {
				return;
			}
			highlightTab(chatGroupLayout, true);
			currentFragment=chatGroupFragment;
			break;
		case R.id.community_my_fans:
			if (currentFragment==fansFragment) {
				return;
			}
			highlightTab(myFansLayout, false);
			currentFragment=fansFragment;
			break;
		case R.id.community_my_focus:
			if (currentFragment==focusFragment) {
				return;
			}
			highlightTab(myFocusLayout, false);
			currentFragment=focusFragment;
			break;
		case R.id.community_my_privacy:
			if (currentFragment==privacyFragment) {
				return;
			}
			highlightTab(privacyLayout, false);
			currentFragment=privacyFragment;
			break;
		}
		// A fragment is added, tagged with its class name, the first time its tab is shown, and
		// simply shown on later visits.
		if (currentFragment.isAdded()) {
			trx.show(currentFragment);
		} else if (findViewById(R.id.community_center_fragmentcontainer) != null){
			trx.add(R.id.community_center_fragmentcontainer, currentFragment, currentFragment.getClass().getName());
		}
		trx.commit();
	}

	/**
	 * Restyles tabs by child position: child 0 is the label text and child 1 the underline. The
	 * new tab gets the black_25 colour and a visible underline, the previous tab
	 * (selectedTabLayout, never null after findViews) gets gray_99 and an invisible underline,
	 * then the new tab is remembered.
	 */
	private void highlightTab(LinearLayout tab, boolean isHighLight) {
		// 选中的标签样式修改
		View hostView = tab.getChildAt(0);
		if (null != hostView && hostView instanceof TextView) {
			((TextView) hostView).setTextColor(getResources().getColor(R.color.black_25));
		}
		View underLine = tab.getChildAt(1);
		if (null != underLine) {
			underLine.setVisibility(View.VISIBLE);
		}

		// 之前选择的标签修改样式
		View oldHostView = selectedTabLayout.getChildAt(0);
		if (null != oldHostView && oldHostView instanceof TextView) {
			((TextView) oldHostView).setTextColor(getResources().getColor(R.color.gray_99));
		}
		View oldUnderLine = selectedTabLayout.getChildAt(1);
		if (null != oldUnderLine) {
			oldUnderLine.setVisibility(View.INVISIBLE);
		}
		// 保存新的选中标签
		selectedTabLayout = tab;
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * 刷新关注粉丝数
	 */
	public void refreshFollowsAndFans(){
		loadPersonalTabs();
	}
	private void loadDefriendState() {
		// Checks the page owner's uid from the intent, even on the own page.
		IsDefriendRequest task = new IsDefriendRequest(userId,0);
		ApiRequest<DefriendResult> request = new ApiRequest<DefriendResult>(task);
		request.setActivity(activity);
		request.request(new ResultCallback<DefriendResult>() {
			@Override
			public void onUIError(int errCode, String errMsg) {
			}

			@Override
			public void onUIResult(RootResult<DefriendResult> resultInfo) {
				if (RootResult.isBusinessOk(resultInfo)) {
					// An isDefriend value of 1 shows a toast and closes the page, on whichever
					// resume the server reports it.
					if (resultInfo.mData.isDefriend==1) {
						ToastHelper.showResIdShort(R.string.chat_black_permission_limit);
						finish();
					} 
				}else {
					// A business failure only shows the server's message; the page stays open.
					ToastHelper.showText(RootResult.getErrorMessage(resultInfo));
				}
			}
		}, DefriendResult.class);
	}
}
