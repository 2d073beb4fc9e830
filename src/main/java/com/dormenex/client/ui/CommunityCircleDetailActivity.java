/*
 * Shows one community circle's header (icon, name, host, topic and popularity counts, join/quit
 * button) above a pager that holds the circle's topic list fragment, and handles joining, quitting
 * and publishing topics. onCreate reads the circle from intent extras, builds the pager and then
 * fetches fresh circle info; logged-in users also get an admin check whose result is posted on the
 * event bus. Publishing runs from the publish button, through a blacklist check, to the publish
 * screen. Its result makes onActivityResult store the draft fields, start the wave animation and
 * upload each image in the background before publishTopic sends the topic. Failures lead to
 * onPublishFailed, which offers to save a draft or retry. The animation thread and the upload
 * callbacks share the publishing, uploadedCount and animationFinished fields, and finish() reports
 * a changed join state to the caller.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AlcoholFriendsCircleDetailRequest;
import com.dormenex.api.request.JoinAlcoholFriendsCircleRequest;
import com.dormenex.api.request.MultiUploadRequest;
import com.dormenex.api.request.PersonalInfoTask;
import com.dormenex.api.request.PushMixedWineTopicRequest;
import com.dormenex.api.request.SignOutAlcoholFriendsCircleRequest;
import com.dormenex.api.result.CommentPhotoUploadResult;
import com.dormenex.api.result.CommunityCircleInfoResult;
import com.dormenex.api.result.CommunityCircleJoinOrExitResult;
import com.dormenex.api.result.CommunityPublishTopicResult;
import com.dormenex.api.result.CommunityUserInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.fragment.BaseFragment;
import com.dormenex.client.fragment.CommunityCircleDetailFragment;
import com.dormenex.client.observer.CommunityAdminState;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommunityDraft;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.widget.ListViewScrollListener;
import com.dormenex.client.widget.ScrollableLayout.ScrollableLayout;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.ViewPagerSlide;
import com.dormenex.client.widget.WaveProgressController;
import com.dormenex.client.widget.WaveView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.http.task.TaskCallback;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.renrovel.apptrack.TrackHelper;

/**
 * The topic fragment calls handleListViewScroll through ListViewScrollListener, which is how the
 * title bar fades in and out as the list scrolls.
 */
public class CommunityCircleDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener, ListViewScrollListener {
	/** 社群圈子tab */
	public enum Circle_Page {
		/** 热门话题 */
		CIRCLE_TOP,
		/** 最新话题 */
		CIRCLE_NEW
	}
	/**
	 * Drives the wave progress overlay on the publish button while a topic is being published;
	 * onStop pauses it.
	 */
	private WaveProgressController waveHelper;
	private ViewPagerSlide viewPager;
	private CommunityCircleDetailFragment circleFragment;
	
	private View titleBar;
	private WaveView waveView;
	private ImageView backButton;
	private TextView titleText;
	
	private ImageView publishButton;
	private ImageView circleImage;
	private TextView circleNameView;
	private TextView hostView;
	private TextView topicNumView;
	private TextView popularNumView;
	private ImageView quitButton;
	private View circleInfoView;
	private CirclePagerAdapter pagerAdapter;
	private List<BaseFragment> fragmentList;
	private ScrollableLayout scrollableLayout;
	private Activity activity2;
	
	/**
	 * Latest circle data, taken from the intent extra or from a server response; while it is null,
	 * tapping the join button fetches it instead of joining.
	 */
	private CommunityCircleInfoResult circleInfo;
	/**
	 * Set when the user taps join before logging in or before circle info has loaded; the next
	 * circle-info response then joins automatically if the user is not yet a member, and every
	 * info or join response clears it.
	 */
	private boolean needRefresh = false;
	/**
	 * Current join state, kept in step with each server response and with join/quit results;
	 * finish() compares it with initialJoined.
	 */
	private boolean alreadyJoined = false;
	// 加群状态
	private boolean initialJoined = false;
	
	/**
	 * Local image paths returned by the publish screen; onPreparePublish sends one upload request
	 * per path.
	 */
	private List<String> selectedImages = new ArrayList<String>();
	/**
	 * Content blocks to publish; blocks whose mixedType is TYPE_2 carry an imagePath that
	 * replacePhotoPaths swaps for the uploaded path.
	 */
	private JSONArray publishJsonArray = null;
	/**
	 * Block list saved through CommunityDraft when the user keeps a failed or rejected topic as a
	 * draft.
	 */
	private JSONArray draftJsonArray = null;
	/**
	 * Stays -1 until read from the intent; requestCircleInfo does nothing while it is 0 or below.
	 */
	private int circleFid = -1;
	private int draftFid = 0;
	private int draftActivityId = 0;
	/**
	 * Written from upload callbacks and read by the animation thread, which sleeps longer on each
	 * tick while it equals 1.
	 */
	private int uploadedCount = 0; // 已上传图片数
	private String draftTitle;
	private String draftCircleName;
	/**
	 * True from startPublishAnimation until the success toast, a failure, a rejection or onStop;
	 * it blocks a second publish tap and ends the animation loop once it turns false.
	 */
	private boolean publishing = false;
	/**
	 * Set by onPublishAnimationEnd after the server accepts the topic; until then the animation
	 * holds at its waiting level.
	 */
	private boolean animationFinished = false;
	/**
	 * Decides whether dismissing a failure or rejection dialog saves the draft; actions that
	 * already saved the draft or reopened the editor clear it, so the draft is not saved twice.
	 */
	private boolean draftDismissEnabled = true;
	private boolean needClearDraft = false;
	/**
	 * Reset at the start of each onPreparePublish run, so that run shows at most one retry dialog
	 * even if several uploads fail.
	 */
	private boolean retryDialogShown = false;
	/**
	 * Handed to the fragment's arguments in bindListeners, which runs before the asynchronous
	 * admin check, so the fragment gets false there; a true result reaches it later through the
	 * event bus.
	 */
	private boolean isAdmin = false;
	/**
	 * Set by the publish tap and kept through a login trip, so onResume can continue the publish
	 * flow once the user is logged in; each admin check response clears it.
	 */
	private boolean publishPending = false;
	
	private int scrollOffset = 0; // 已经过滚动距离
	private int scrollThreshold; // 列表滚过这个距离时，title背景将完全显示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_circle_list);
		// Anonymous callbacks below use this reference as their Activity.
		activity2 = this;
		initViews();
		// Must run before bindListeners, which puts circleInfo into the fragment's arguments, and
		// before requestCircleInfo, which needs circleFid.
		readExtras();
		bindListeners();
		requestCircleInfo(); 
		if (UserSession.isLoggedIn())
		{
			// The true flag makes the check only record admin status and never open the publish
			// screen.
			checkAdminState(true);
		}
		TrackHelper.trackPageName(getString(R.string.jiujiu_click_community_circle_detail));
		TrackHelper.trackPageName(getString(R.string.jiujiu_click_community_groupDetail_selection));

	}

	private void initViews() {
		
		// 181dp converted to pixels; the scroll offset is clamped to this value.
		scrollThreshold = DeviceUtils.dpToPx(this, 181.0F);
		viewPager = (ViewPagerSlide) findViewById(R.id.circle_viewpager);
		titleBar = findViewById(R.id.title_bar);
		backButton = (ImageView) findViewById(R.id.titlebar_back);
		titleText = (TextView) findViewById(R.id.titlebar_text);
		// The title stays invisible until scrolling reveals it in updateTitleAlpah.
		titleText.setAlpha(0);
		waveView = (WaveView) findViewById(R.id.community_circle_wave_view);
		waveHelper = new WaveProgressController(this, waveView);
		publishButton = (ImageView) findViewById(R.id.community_circle_publish);
		circleInfoView = findViewById(R.id.circle_info_view);
		circleImage = (ImageView) circleInfoView.findViewById(R.id.circle_img);
		circleNameView = (TextView) circleInfoView.findViewById(R.id.circle_name);
		topicNumView = (TextView) circleInfoView.findViewById(R.id.topic_num);
		popularNumView = (TextView) circleInfoView.findViewById(R.id.popular_num);
		quitButton = (ImageView) circleInfoView.findViewById(R.id.circle_quit);
		
		scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
		
		hostView = (TextView) circleInfoView.findViewById(R.id.tv_circle_host);
		hostView.setOnClickListener(this);
		
	}
	
	private void readExtras() {

		// The serialized circle takes priority; the plain "fid" extra is used only when there is
		// no circle or its mFid is below 1.
		if (getIntent().getSerializableExtra("circleInfo") != null) {
			circleInfo = (CommunityCircleInfoResult) getIntent().getSerializableExtra("circleInfo");
		}
		if (circleInfo != null) {
			circleFid = circleInfo.mFid;
		}

		if (circleInfo != null) {
			initialJoined = circleInfo.mAlreadyJoin;
			bindCircleInfo(circleInfo);
		}

		if (circleFid < 1) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null && bundle.containsKey("fid")) {
				circleFid = bundle.getInt("fid");
			}
		}
	}

	public void setTitleText(String title) {
		titleText.setText(title);
   }
	
	/** 设置后退按钮和tab菜单 */
	private void bindListeners() {
		backButton.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		quitButton.setOnClickListener(this);
		circleImage.setOnClickListener(this);
		circleNameView.setOnClickListener(this);
		
		Circle_Page tab = (Circle_Page) getIntent().getSerializableExtra("tab");
		if (null == tab) {
			tab = Circle_Page.CIRCLE_TOP;
		}
		
		fragmentList = new ArrayList<BaseFragment>();
		 
		circleFragment = new CommunityCircleDetailFragment();
		Bundle bundle = new Bundle();
		// circleInfo is still null here when the screen was opened with only a "fid" extra.
		bundle.putSerializable("circleInfo", circleInfo);
		bundle.putBoolean("isAdmin", isAdmin);
		circleFragment.setArguments(bundle);
		circleFragment.setScrollListener(this);

		fragmentList.add(circleFragment);
		pagerAdapter = new CirclePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.setFragments(fragmentList);
		viewPager.setOnPageChangeListener(this);
		// Uses the page count as the offscreen limit, so every page (here just the one) stays
		// alive.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		
		// The scrollable header layout asks this fragment whether its list is scrolled, so header
		// and list scroll as one.
		scrollableLayout.getHelper().setCurrentScrollableContainer(circleFragment);

		
	}
	/**
	 * 更新标题透明度动画
	 */
	public void updateTitleAlpah(int scrollHeight) {
		// Maps the scroll offset onto 0 to 255 over 169dp. Where 169dp is 507px, an offset of 300
		// gives 300*255/507 = 150, which falls in the middle band: a title_bg background at alpha
		// 150 with the title shown. Offsets past 169dp stay fully opaque up to the 181dp clamp.
		int absHeight = Math.abs(scrollHeight);
		int alpha = 0;
		if (absHeight >= DeviceUtils.dpToPx(this, 169.0F)) {
			alpha = 255;
		} else {
			alpha = absHeight * 255 / DeviceUtils.dpToPx(this, 169.0F);
		}
		// Above 204 (80%) the bar is solid and uses the normal back icon. Above 76.5 (30%, so 77
		// or more as an int) the background is partly transparent. Anything lower shows the home
		// title drawable with the title hidden.
		if (alpha > 204) {
			titleBar.setBackgroundColor(getResources().getColor(R.color.title_bg));
			titleBar.getBackground().setAlpha(255);
			backButton.setImageResource(R.drawable.icon_title_back);
			titleText.setAlpha(1);
		} else  if (alpha > 76.5) {
			backButton.setImageResource(R.drawable.icon_title_back_transparent);
			titleBar.setBackgroundColor(getResources().getColor(R.color.title_bg));
			titleBar.getBackground().setAlpha(alpha);
			titleText.setAlpha(1);
		} else {
			titleBar.setBackgroundResource(R.drawable.icon_home_title);
			titleBar.getBackground().setAlpha(255);
			titleText.setAlpha(0);
			backButton.setImageResource(R.drawable.icon_title_back_transparent);
		}
	}
	
	private void bindCircleInfo(CommunityCircleInfoResult circleInfo) {

		// Called with intent data and with every successful circle-info response, so the header
		// always reflects the most recent data.
		this.circleInfo = circleInfo;
		// 圈子图标
		ImageDisplayHelper.displayImageWithDefaultIcon(circleImage, circleInfo.mCircleImg);
		quitButton.setTag(Integer.valueOf(circleInfo.mFid));
		circleNameView.setText(circleInfo.mCircleName);
		// 圈主信息
		if (StringUtils.isEmpty(circleInfo.adminName) == false) {
			String host = circleInfo.adminName;
			// Names of 8 or more characters are cut to their first 7 plus "...", so a 10-character
			// name shows 7 characters and the ellipsis.
			if (host.length() >= 8) {
				host = host.substring(0, 7) + "...";
			}
			hostView.setText(getString(R.string.community_circle_host, host));
			hostView.setVisibility(View.VISIBLE);
		} else {
			hostView.setVisibility(View.GONE);
		}
		setTitleText(circleInfo.mCircleName);
		// 话题数、人气值
		topicNumView.setText(appContext.getString(R.string.community_topic_num, circleInfo.mTopicNum));
		popularNumView.setText(appContext.getString(R.string.community_popular_num, circleInfo.mPopularityNum));
		// 是否已加群
		alreadyJoined = circleInfo.mAlreadyJoin;
		if (circleInfo.mAlreadyJoin) {
			quitButton.setImageResource(R.drawable.community_circle_detail_quit_icon);
		} else {
			quitButton.setImageResource(R.drawable.community_circlelist_join_icon);
		}
	}
	
	public void updateShouldPraise()
	{
		// Only flags the fragment when it is attached; the fragment decides when to reload.
		if (circleFragment != null && circleFragment.isAdded())
		{
			circleFragment.needRecommendRefresh = true;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.community_circle_publish:
			
			// Ignores taps while an upload or publish is still running.
			if(publishing)
			{
				return;
			}
			if (!NetworkHelper.isNetworkAvailable(this)) {
				ToastHelper.showResIdShort(R.string.network_lost_message);
				return;
			}
			TrackHelper.trackClick(getString(R.string.jiujiu_click_community_circle_detail),
					getString(R.string.jiujiu_click_community_circle));
			// Set before the login check so that, if the login screen opens, onResume resumes the
			// publish flow on return.
			publishPending = true;
			if (UserSession.isLoggedIn())
			{
				// The false flag makes the check test the blacklist and then open the publish
				// screen.
				checkAdminState(false);
	
			}
			else
			{
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_from_community", true);
				LoginGate.startLogin(this, bundle);
				overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
			}

			break;

		case R.id.titlebar_back: 
			onBackPressed();
			break;
		case R.id.circle_quit:
			if (!NetworkHelper.isNetworkAvailable(this)) {
				ToastHelper.showResIdShort(R.string.network_lost_message);
				return;
			}
			if (null != circleInfo) {
				if (circleInfo.mAlreadyJoin == true) { // 退群事件
					StatisticsReporter.trackEventOnly("Community_GroupDetail_Button-quit");
					TrackHelper.trackClick(getString(R.string.jiujiu_click_community_circle_detail), getString(R.string.jiujiu_click_community_circle_detail_quit));
				} else { // 加群事件
					StatisticsReporter.trackEventOnly("Community_GroupDetail_Button-join");
					TrackHelper.trackClick(getString(R.string.jiujiu_click_community_circle_detail),
							getString(R.string.jiujiu_click_community_circle_detail_publish));
				}
				// After login, onResume refetches circle info and the response joins automatically
				// if the user is not yet a member; a user who is already a member is not taken
				// out.
				if (UserSession.isLoggedIn() == false) {
					needRefresh = true;
					// 跳到登录界面，登录成功后直接加群或退群
					Bundle bundle = new Bundle();
					bundle.putBoolean("is_from_community", true);
					LoginGate.startLogin(this, bundle);
					overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
				} else {
					if (circleInfo.mAlreadyJoin) {
						quitCircle();
					} else {
						joinCircle();
					}
				}
			} else { 
				// No circle data yet: fetch it with needRefresh set, so the response joins if the
				// user is not a member.
				needRefresh = true;
				requestCircleInfo();
			}
			break;
			
		case R.id.tv_circle_host:
			if (circleInfo.adminId > 0) {
				Navigator.openUserProfile(activity2, circleInfo.adminId);
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from login with a publish pending continues it; in any other case the pending
		// flag is dropped.
		if (publishPending == true && UserSession.isLoggedIn())
		{
			checkAdminState(false);
		}
		else
		{
			publishPending = false;
		}
		// Only after a login prompted by the join button: refresh the header, which may auto-join,
		// and the recommendations.
		if (needRefresh && UserSession.isLoggedIn()) {
			requestCircleInfo(); 
			reloadRecommendInfo();
		}
		if (circleFragment != null) {
			circleFragment.onBecomeVisible();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (circleFragment != null) {
			circleFragment.onBecomeHidden();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Turning publishing off makes the animation thread exit on its next tick.
		if(publishing)
		{
			publishing = false;
			waveHelper.setPaused(true);
		}
	}
	 
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override 
	public void finish() {
		// A result is set only when the join state changed, carrying the circle id under "tid" and
		// the new state; otherwise the caller gets no result data.
		if (initialJoined != alreadyJoined) {
			Intent intent = new Intent();
			intent.putExtra("tid", circleFid);
			intent.putExtra("circle_join_state", alreadyJoined);
			setResult(Activity.RESULT_OK, intent);
		}
		super.finish();
	}
	
	/**
	 * Fetches the current user's community profile. With isSensitive true it only records admin
	 * status and posts it; with false it blocks blacklisted users or opens the publish screen. It
	 * returns at once when there is no user id.
	 */
	private void checkAdminState(boolean isSensitive)
	{
		if(TextUtils.isEmpty(UserSession2.getUserId()))
		{
			return;
		}
		PersonalInfoTask task = new PersonalInfoTask(StringUtils.toInt(UserSession2.getUserId()));
		CallbackRegistry.addJsonCallback(this.hashCode(), task);
		ApiRequest<CommunityUserInfoResult> request = new ApiRequest<CommunityUserInfoResult>(task);
		request.setActivity(this.activity2);
		request.request(new ResultCallback<CommunityUserInfoResult>(){
			@Override
			public void onUIResult(RootResult<CommunityUserInfoResult> rootResult) {
				if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null)
				{
					if (isSensitive)
					{
						if (rootResult.mData.mIsAdmin)
						{
							isAdmin = true;
							EventBus.post(new CommunityAdminState(isAdmin));
						}
					}
					else
					{
						if (rootResult.mData.mIsBlackList)
						{
							ToastHelper.showResIdShort(R.string.community_toast_blacklist_publish);
							publishPending = false;
							return;
						}
						if (publishPending)
						{
							// 7 matches the request code that onActivityResult handles as the
							// publish screen's result; circleInfo is passed along as the target
							// circle.
							Navigator.openPublishTopic(activity2, 7, circleInfo);
						}
					}
				}
				// Cleared after every response, including ones without data, so a later resume
				// does not reopen the publish screen.
				publishPending = false;
			}
			@Override
			public void onUIError(int code, String errorMsg) {
				publishPending = false;
			}
		}, CommunityUserInfoResult.class);
	}
	
	/** 获取当前圈子的话题和人气值 */
	public void requestCircleInfo() {
		// Nothing to ask for until a circle id is known from the intent.
		if (circleFid <= 0) {
			return;
		}
		AlcoholFriendsCircleDetailRequest task = new AlcoholFriendsCircleDetailRequest(circleFid);
		CallbackRegistry.addJsonCallback(this.hashCode(), task);
		ApiRequest<CommunityCircleInfoResult> request = new ApiRequest<CommunityCircleInfoResult>(task);
		request.setActivity(this.activity2);
		request.request(new ResultCallback<CommunityCircleInfoResult>() {
			@Override
			public void onUIResult(RootResult<CommunityCircleInfoResult> rootResult) {
				if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null) {
					bindCircleInfo(rootResult.mData);
					// Completes the join that the user asked for before logging in or before the
					// data loaded.
					if (needRefresh && rootResult.mData.mAlreadyJoin == false) {
						joinCircle();
					}
				}
				// Cleared on every response, so an auto-join happens at most once per flagged
				// request.
				needRefresh = false;
			}
			
			@Override
			public void onUIError(int code, String errorMsg) {
				needRefresh = false;
			}
		}, CommunityCircleInfoResult.class);
	}
	
	/** 登录成功后，可能需要刷新圈子推荐列表 */
	private void reloadRecommendInfo() {
		if (circleFragment != null && circleFragment.isAdded()) {
			circleFragment.loadRecommendInfo();
		}
	}
	
	/** 加入圈子 */
	private void joinCircle() {
		JoinAlcoholFriendsCircleRequest task = new JoinAlcoholFriendsCircleRequest(circleFid);
		CallbackRegistry.addJsonCallback(this.hashCode(), task);
		ApiRequest<CommunityCircleJoinOrExitResult> request = new ApiRequest<CommunityCircleJoinOrExitResult>(task);
		request.setActivity(this.activity2);
		request.request(new ResultCallback<CommunityCircleJoinOrExitResult>() {
			@Override
			public void onUIResult(RootResult<CommunityCircleJoinOrExitResult> rootResult) {
				if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null) {
					// The join counts only if the server reports success for this same circle id.
					if (rootResult.mData.mSuccess && rootResult.mData.mFid == circleFid) {
						circleInfo.mAlreadyJoin = true;
						alreadyJoined = true;
						quitButton.setImageResource(R.drawable.community_circlelist_quit_icon);
						// Refetching updates the counts and header from the server after the local
						// state change.
						requestCircleInfo(); // 在重新请求一下circleInfo，确保刷新推荐列表
					}
				} else {
					ToastHelper.showServerError(rootResult);
				}
				needRefresh = false;
			}
			
			@Override
			public void onUIError(int code, String errorMsg) {
				ToastHelper.showResIdShort(R.string.community_toast_join_circle_failed);
				needRefresh = false;
			}
		}, CommunityCircleJoinOrExitResult.class);
	}
	
	/** 退出圈子 */
	private void quitCircle()
	{
		SignOutAlcoholFriendsCircleRequest task = new SignOutAlcoholFriendsCircleRequest(circleFid);
		CallbackRegistry.addJsonCallback(this.hashCode(), task);
		ApiRequest<CommunityCircleJoinOrExitResult> request = new ApiRequest<CommunityCircleJoinOrExitResult>(task);
		request.setActivity(this.activity2);
		request.request(new ResultCallback<CommunityCircleJoinOrExitResult>() {
			@Override
			public void onUIResult(RootResult<CommunityCircleJoinOrExitResult> rootResult) {
				if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null) {
					// Same same-circle check as joinCircle; after a quit the recommendations and
					// header are both reloaded.
					if (rootResult.mData.mSuccess && rootResult.mData.mFid == circleFid) {
						circleInfo.mAlreadyJoin = false;
						alreadyJoined = false;
						quitButton.setImageResource(R.drawable.community_circlelist_join_icon);
						reloadRecommendInfo();
						requestCircleInfo();
					}
				} else {
					ToastHelper.showServerError(rootResult);
				}
			}
			
			@Override
			public void onUIError(int code, String errorMsg) {
				
			}
		}, CommunityCircleJoinOrExitResult.class);
	}

	

	/**
	 * Serves a fixed list of fragments set once through setFragments; getCount is 0 until then.
	 */
	private static class CirclePagerAdapter extends FragmentStatePagerAdapter {

		private List<BaseFragment> fragments;

		public CirclePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setFragments(List<BaseFragment> fragments) {
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping old
			// ones.
			return POSITION_NONE;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			// Request code 2 carries changes made in a topic's detail view back to its list row.
			if (requestCode == 2)
			{
				if (data != null)
				{
					int tid = data.getIntExtra("tid", -1);
					int count = data.getIntExtra("praise_count", -1);
					boolean state = data.getBooleanExtra("praise_state", false);
					
					boolean needDelete = data.getBooleanExtra("delete_topic", false);
					int commentsNum = data.getIntExtra("publish_comment", 0);
					// A deleted topic is removed; otherwise the row is updated when a praise count
					// (0 or more) or new comments came back. For example, count -1 with
					// publish_comment 2 still calls updateItemPraise(tid, -1, false, 2).
					if (needDelete)
					{
						circleFragment.removeTopic(tid);
					}
					else if (count >= 0 || commentsNum >0)
					{
						circleFragment.updateItemPraise(tid, count, state, commentsNum);
					}
				}
			}
			
			//publish activity result
			if (requestCode == 7 && data != null)
			{
					// These fields stay stored so a retry or a draft save can reuse them without
					// reopening the publish screen.
					draftFid = data.getIntExtra("community_draft_fid", 0);
					draftCircleName = data.getStringExtra("community_draft_circle_name");
					draftActivityId = data.getIntExtra("community_draft_activity_id", 0);
					draftTitle = data.getStringExtra("community_draft_title");
					selectedImages = data.getStringArrayListExtra("selected_img_list");
					needClearDraft = data.getBooleanExtra("draft_need_clear", false);
			
					String jsonString = data.getStringExtra("publish_jsonarray_content");
					String jsonString2 = data.getStringExtra("draft_jsonarray_content");
					JSONArray publishArray = null;
					JSONArray draftArray;
					try
					{
						// On a parse error the draft array is set to null and the publish array
						// keeps whatever was parsed before the error.
						publishArray = new JSONArray(jsonString);
						draftArray = new JSONArray(jsonString2);
					} 
					catch(JSONException e)
					{
						e.printStackTrace();
						
						draftArray = null;
					}
					publishJsonArray = publishArray;
					draftJsonArray = draftArray;
					
					// The image count sets the animation's start and holding levels; the upload
					// and publish then run in the background.
					startPublishAnimation(selectedImages.size());
					onPreparePublish();
				
			
			}
			
			
		}
	}
	
	public void onPreparePublish() 
	{
		// Runs the uploads off the UI thread; each failure returns to the UI thread to dismiss the
		// loading dialog and show the retry flow.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					retryDialogShown = false;
					if (CommunityCircleDetailActivity.this.selectedImages != null && CommunityCircleDetailActivity.this.selectedImages.size() != 0) 
					{
						// Shared by all upload callbacks of this run and filled with each returned
						// field name mapped to its uploaded path; replacePhotoPaths looks entries
						// up by each block's imagePath, so only names equal to that local path are
						// found.
						final HashMap<String, String> uploadedPaths = new HashMap<String, String>();
						for (String path: CommunityCircleDetailActivity.this.selectedImages)
						{
							List<String> pathList = new ArrayList<String>();
							pathList.add(path);
							// One request per image, each wrapping a single-path list, so every
							// image succeeds or fails on its own.
							com.dormenex.api.ApiRequest<JSONObject> task = new MultiUploadRequest(pathList);
							CallbackRegistry.addJsonCallback(CommunityCircleDetailActivity.this.activity2.hashCode(), task);
							task.execute(CommunityCircleDetailActivity.this.activity2, 
									new TaskCallback<JSONObject>()
									{
										@Override
										public void onData(JSONObject data) 
										{
											try
											{
												CommentPhotoUploadResult response = JsonUtils.fromJson(data, CommentPhotoUploadResult.class);
						
												if (response != null && response.mStatus == 1)
												{
													for(CommentPhotoUploadResult.FileInfo fileInfo: response.mFileInfos)
													{
														uploadedPaths.put(fileInfo.mFieldName, fileInfo.mPath);
													}
												} 
												else
												{
													// Ends in the catch below, which shows the retry dialog.
													throw new IllegalStateException("image upload status not ok");
												}
												onPublishAnimationUpdate(uploadedPaths.size());
						
												// Publishes once the map holds as many entries as
												// there are TYPE_2 blocks; with 3 image blocks, the
												// third successful upload triggers the path swap and
												// the publish.
												if (uploadedPaths.size() == CommunityCircleDetailActivity.this.countPhotos()) 
												{
													CommunityCircleDetailActivity.this.replacePhotoPaths(uploadedPaths);
													CommunityCircleDetailActivity.this.publishTopic();
												}
											}
											catch(Exception e)
											{
												e.printStackTrace();
												CommunityCircleDetailActivity.this.activity2.runOnUiThread(new Runnable(){
													@Override
													public void run()
													{
														dismissLoadingDialog();
														onPublishFailed();
													}
												});
											}
										}
										
										@Override
										public void onError(int errorCode, String message) 
										{
											CommunityCircleDetailActivity.this.activity2.runOnUiThread(new Runnable() {
												@Override
												public void run() 
												{
													dismissLoadingDialog();
													onPublishFailed();
												}
											});
										}
										
									}, false);
						}
					
					} 
					else 
					{
						// Text-only topics skip uploading and go straight to publishing.
						CommunityCircleDetailActivity.this.publishTopic();
					}
				} catch (Exception e) {
					e.printStackTrace();
					CommunityCircleDetailActivity.this.activity2.runOnUiThread(new Runnable(){
						@Override
						public void run()
						{
							dismissLoadingDialog();
							onPublishFailed();
						}
					});
				}
			}
		});
	}


	
	private void publishTopic()
	{
		// Needs publishJsonArray set and its image paths already replaced; subject and circle id
		// come from the stored draft fields.
		PushMixedWineTopicRequest task = new PushMixedWineTopicRequest(publishJsonArray.toString());
		task.setSubject(draftTitle);
		task.setFid(draftFid);
		// An activity id is attached only when it is positive, so 0 means the topic is not linked
		// to an activity.
		if (draftActivityId > 0)
		{
			task.setActivityId(draftActivityId);
		}
		CallbackRegistry.addJsonCallback(this.hashCode(), task);
		ApiRequest<CommunityPublishTopicResult> request = new ApiRequest<CommunityPublishTopicResult>(task);
		request.setActivity(this.activity2);
		request.request(new ResultCallback<CommunityPublishTopicResult>() {
			@Override
			public void onUIResult(RootResult<CommunityPublishTopicResult> rootResult) {
				if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null && rootResult.mData.mSuccess) {
					TrackHelper.trackClick(getString(R.string.jiujiu_click_community_circle_detail), getString(R.string.jiujiu_click_publish_success));
					// Lets the animation thread climb from its holding level to full and show the
					// success toast.
					onPublishAnimationEnd();
					if (needClearDraft) 
					{
						CommunityDraft.clearDraft();
					}
					circleFragment.reloadTopics();
					requestCircleInfo();
		
				} else if (rootResult != null
						&& rootResult.mData != null
						&& ((rootResult.mData.mIllegallyList != null && rootResult.mData.mIllegallyList.size() > 0) || (rootResult.mData.mSensitivityList != null && rootResult.mData.mSensitivityList
								.size() > 0))) {
					showIllegalDialog(rootResult, rootResult.mData.mIllegallyList, rootResult.mData.mSensitivityList);
				} else {
					// Any other failure resets the publish button and animation, then offers a
					// draft save or a retry.
					waveView.setVisibility(View.GONE);
					waveHelper.stopAnimation();
					publishButton.setImageResource(R.drawable.icon_community_circle_publish);
					onPublishFailed();
				}
			}
			
			@Override
			public void onUIError(int code, String errorMsg) {
				dismissLoadingDialog();
				onPublishFailed();
			}
		}, CommunityPublishTopicResult.class);
	}
	
	private void replacePhotoPaths(HashMap<String, String> uploadedPaths) 
	{
		int size = publishJsonArray.length();
		for (int i = 0; i < size; i++) 
		{
			try 
			{
				JSONObject jsonObj = (JSONObject) publishJsonArray.get(i);
				// Only image blocks (TYPE_2) with a non-empty path are rewritten; when no uploaded
				// entry matches, org.json's put with null removes imagePath from the block.
				if ("TYPE_2".equals(jsonObj.getString("mixedType"))) 
				{
					String jsonObjPath = jsonObj.getString("imagePath");
			
					if (!TextUtils.isEmpty(jsonObjPath)) 
					{
						String newPath = uploadedPaths.get(jsonObjPath);
						jsonObj.put("imagePath", newPath);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Counts image blocks, returning 0 when nothing is loaded; a block without mixedType throws
	 * JSONException and is skipped.
	 */
	private int countPhotos()
	{
		if (publishJsonArray == null)
		{
			return 0;
		}
		int count = 0;
		int size = publishJsonArray.length();
		for (int i = 0; i < size; i++) 
		{
			try 
			{
				JSONObject jsonObj = (JSONObject) publishJsonArray.get(i);
				if ("TYPE_2".equals(jsonObj.getString("mixedType"))) 
				{
					count++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return count;
	}
	private void showIllegalDialog(RootResult rootResult,final ArrayList<String> illegalList, final ArrayList<String> sensitivityList) 
	{
        // Resets the publishing UI first, so the animation thread stops before the dialog appears.
        draftDismissEnabled = true;
		publishing = false;	
		waveView.setVisibility(View.GONE);
		waveHelper.stopAnimation();
		publishButton.setImageResource(R.drawable.icon_community_circle_publish);
		if ((illegalList != null && illegalList.size() > 0) || (sensitivityList != null && sensitivityList.size() > 0)) 
		{
			ConfirmDialog dialog = new ConfirmDialog(activity2);
			dialog.setMessage(R.string.community_dialog_word_illegal);
			dialog.setButtonTexts(new int[] {R.string.sure});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					// Closing the dialog saves the topic as a draft unless the button already
					// reopened the editor.
					if (draftDismissEnabled) {
						CommunityDraft.saveDraft(draftFid, draftCircleName, draftActivityId, draftTitle, draftJsonArray);
					}
				}
			});
			dialog.setButtonListeners(new View.OnClickListener[] {
		        new View.OnClickListener() {
		        	@Override
		    		public void onClick(View v) {
		        	 draftDismissEnabled = false;	
		        	 // Reopens the publish editor with the draft content and both flagged word
		        	 // lists, under request code 7, so the edited topic comes back through
		        	 // onActivityResult.
		        	 Navigator.openPublishTopicWithDraft(activity2, draftActivityId, draftFid, draftCircleName, draftTitle, draftJsonArray, illegalList, sensitivityList,  7);
		    		}
		        }
		    });
			dialog.show();
		} 
		else
		{
			ToastHelper.showServerError(rootResult);
		}
	}
	
	private void onPublishFailed()
	{
		// Re-enables the draft save and stops the animation, leaving the publish button ready
		// again.
		draftDismissEnabled = true;
		publishing = false;	
		waveView.setVisibility(View.GONE);
		waveHelper.stopAnimation();
		publishButton.setImageResource(R.drawable.icon_community_circle_publish);
		
		if (retryDialogShown == false) {
			retryDialogShown = true;
			// 发起失败，弹出对话框，提示需要保存草稿或重新发布
			ConfirmDialog retryDialog = new ConfirmDialog(activity2);
			retryDialog.setMessage(R.string.community_toast_retry);
			retryDialog.setButtonTexts(new int[] { R.string.community_save_draft, R.string.community_dialog_retry });
			retryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (draftDismissEnabled) {
						CommunityDraft.saveDraft(draftFid, draftCircleName,	draftActivityId, draftTitle, draftJsonArray); 
					}
				}
			});
			retryDialog.setButtonListeners(new View.OnClickListener[] { new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saves the draft once and clears the flag, so the dismiss that follows does
					// not save it again.
					if (draftDismissEnabled) {
						draftDismissEnabled = false;
						CommunityDraft.saveDraft(draftFid, draftCircleName, draftActivityId, draftTitle, draftJsonArray);
					}
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry reuses the stored images and blocks, restarting the animation and the
					// whole upload pass.
					draftDismissEnabled = false;
					startPublishAnimation(selectedImages.size());
					onPreparePublish();
				}
			} });
			retryDialog.show();
		}
	}
	
	/**
	 * 发布进度动画，imgCount为待上传的图片数
	 */
	private void startPublishAnimation(final int imgCount) {
		
		// Unpauses the wave in case onStop paused it during an earlier publish.
		waveHelper.setPaused(false);
		publishing = true;		
		animationFinished = false;	
		publishButton.setImageResource(R.drawable.icon_community_circle_publishing);
		waveView.setVisibility(View.VISIBLE);
		// Image topics start the wave lower (0.3) than text-only ones (0.5), leaving room for
		// upload progress.
		if (imgCount > 0) {
			waveHelper.setWaterLevel(.3f);
		} else {
			waveHelper.setWaterLevel(.5f);
		}
		waveHelper.startWave();
		new Thread() {
			@Override
			public void run() {
				float value = 0f;
				// Ticks every 100ms (200ms while uploadedCount is 1) and ends when value passes 1
				// or publishing turns false. With 2 images, value rises 0.02 per tick up to 0.3 +
				// 0.1*2 = 0.5, holds until animationFinished, then rises 0.02 per tick past 1
				// before the success toast. A text-only topic rises to 0.5 and then climbs 0.05
				// per tick once finished.
				while (uploadedCount <= imgCount || value < 1) {
					if (!publishing) {
						animationFinished = false;
						return;
					}
					if (value > 1) {
						activity2.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								publishing = false;	
								animationFinished = false;								
								waveHelper.stopAnimation();
								waveView.setVisibility(View.GONE);
								publishButton.setImageResource(R.drawable.icon_community_circle_publish);
								
								ToastHelper.showResIdShort(R.string.community_toast_publish_success);
							}
						});
						return;
					} else {
						int sleep = 100;

						if (uploadedCount == 1) {
							sleep = 200;
						}
						try {
							Thread.sleep(sleep);
						} catch (InterruptedException e) {
						}
					}

					if (imgCount > 0) {
						if (value >= .3f + .1f * imgCount) { 
							if (animationFinished) {
								value += .02f; 
							}
						} else {
							value += .02f;
						}
					} else {
						if (value >= .5f) { // 发纯文字
							if (animationFinished) {
								value += .05f;
							}
						} else {
							value += .02f;
						}
					}

					// The wave is moved only above its start level (0.3 for images, 0.5 for text),
					// so it never drops below where it started.
					if (imgCount > 0 && value > .3f) {
						waveHelper.animateTo(value);
						continue;
					}
					if (imgCount <= 0 && value >= .5f) { // 发纯文字
						waveHelper.animateTo(value);
					}
				}
			};
		}.start();
	}

	/**
	 * Called from upload callbacks with the number of images uploaded so far in this run.
	 */
	public void onPublishAnimationUpdate(int doneNumber) {
		uploadedCount = doneNumber;	
	}

	public void onPublishAnimationEnd() {
		animationFinished = true;	 
	}
	
	@Override
	public boolean handleListViewScroll(int dy) { // dy>0时标题栏趋于透明；dy<0时标题栏趋于不透明；scrollOffset取值在0到scrollThreshold之间
 
		// Scrolling with negative dy raises the offset toward the threshold and positive dy lowers
		// it toward 0. Where the threshold is 543px, an offset of 500 with dy -100 clamps to 543,
		// and a following dy of 50 gives 493. It returns false when the offset is already at the
		// limit in that direction.
		if (dy <= 0 && scrollOffset >= 0 && scrollOffset < scrollThreshold) {
			if (scrollOffset - dy >= scrollThreshold) {
				scrollOffset = scrollThreshold;
			} else {
				scrollOffset = scrollOffset - dy;
			}
			updateTitleAlpah(scrollOffset);
			return true;
		} else if (dy >= 0 && scrollOffset > 0) {
			if (scrollOffset - dy <= 0) {
				scrollOffset = 0;
			} else {
				scrollOffset = scrollOffset - dy;
			}
			updateTitleAlpah(scrollOffset);
			return true;
		}
		return false;
	}
	
	@Override
	protected String getPageName() {
		return "Community_GroupDetail_Page";
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
		
	}
	 
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		
	}

}
