/*
 * Runs the "My" tab: a fragment whose list shows club and module entries from UserCenterAdapter,
 * wrapped by ClubProductAdapter2 with club products, and whose title bar fades in as the list
 * scrolls. Data comes from three requests: module entries (loadModuleData), the user-center record
 * (loadUserCenter) and club products (loadClubProducts). These run again on pull-to-refresh, on
 * login and when the page starts or becomes visible. Bus observers registered in onActivityCreated
 * and removed in onDestroy handle login and logout, unread message counts, login flags and the
 * header height. The header height sets scrollRange, which the scroll listener divides offsets by.
 * Taps on items and title icons are routed by view id in onClick, mostly to screens opened through
 * LoginGate.
 */
package com.dormenex.client.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ClubUserProductRequest;
import com.dormenex.api.request.ModuleDataTask;
import com.dormenex.api.request.MyWinebibberTask;
import com.dormenex.api.result.ClubUserProduct;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.MessageCenterQueryResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.UserCenterModuleData;
import com.dormenex.api.result.UserCenterResult;
import com.dormenex.client.adapter.ClubProductAdapter2;
import com.dormenex.client.adapter.UserCenterAdapter;
import com.dormenex.client.bean.ClubHeadHeightState;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LoginFlagEvent;
import com.dormenex.client.observer.bean.LoginStateEvent;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.BaseActivity;
import com.dormenex.client.ui.CommentCenterActivity;
import com.dormenex.client.ui.IdeaFeedbackActivity;
import com.dormenex.client.ui.MemberChannelActivity;
import com.dormenex.client.ui.MessageCenterActivity;
import com.dormenex.client.ui.MyUserInfoActivity;
import com.dormenex.client.ui.RegisterFindPWActivity;
import com.dormenex.client.ui.SettingActivity;
import com.dormenex.client.ui.UserAllowancesActivity;
import com.dormenex.client.ui.UserBalanceActivity;
import com.dormenex.client.ui.UserCashbackActivity;
import com.dormenex.client.ui.UserCouponActivity;
import com.dormenex.client.ui.UserGoldActivity;
import com.dormenex.client.ui.UserWalletActivity;
import com.dormenex.client.ui.WebViewActivity;
import com.dormenex.client.util.AddressManager;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.MessageCenterUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.RegionCache;
import com.dormenex.client.util.XiaoNengHelper;
import com.dormenex.client.widget.CircleImageView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.TitleScrollListener;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.log.Logger;
import com.dormenex.statistics.StatisticsReporter;
import com.renrovel.apptrack.TrackHelper;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * The fragment is both the click listener for every tappable view in the list and title bar and
 * the pull-to-refresh listener for the list.
 */
public class MineClubFragment extends BaseFragment implements View.OnClickListener, XListView.XListViewListener {
	private XListView listView;
	private UserCenterAdapter clubAdapter;
	private ClubProductAdapter2 productAdapter;
	private ArrayList<UserCenterResult.Club> clubList;
	private View titleLayout;
	private ImageView settingIcon, messageRemind;
	/**
	 * Pixel distance over which the title bar goes from transparent to opaque; it stays 0 until
	 * headHeightObserver sets it, and the scroll listener does nothing while it is 0, which also
	 * keeps it from dividing by zero.
	 */
	private float scrollRange;
	private TextView titleText;
	private View titleLine;
	private CircleImageView headImage;
	/**
	 * Set after the first successful user-center load so reportUserInfo calls login2 only once per
	 * fragment instance.
	 */
	private boolean userInfoReported = false;
	/**
	 * Written only by messageObserver; the scroll listener reads it to pick the has-message or
	 * no-message icon each time it redraws the title.
	 */
	private boolean hasMessage;
	private View rootView;

	/**
	 * Guard for loadFirstTime: false until the first user-center load has been started through it.
	 */
	private boolean dataLoaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main_mine_club, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each registration here has a matching unregister in onDestroy; an observer added here
		// without one there stays on the bus after the fragment is destroyed.
		EventBus.register(clubStateObserver);

		EventBus.register(messageObserver);
		EventBus.register(configObserver);
		EventBus.register(userInfoObserver);
		EventBus.register(headHeightObserver);

		// Order matters: initViews fills listView and the title views, initAdapter needs listView,
		// and initListeners needs clubAdapter for setClubs and setClickListener, so it must follow
		// initAdapter.
		initViews();
		initAdapter();
		initListeners();
		loadModuleData();
		loadClubProducts();

		Logger.e("","000000");
	}

	private void initAdapter() {
		// clubAdapter is never set on the list itself; productAdapter wraps it, so every data
		// change is announced with productAdapter.notifyDataSetChanged().
		clubAdapter = new UserCenterAdapter(activity);
		// This one list object is handed to clubAdapter in initListeners and is later only cleared
		// and refilled by bindClubs, never replaced, so the adapter keeps seeing current data.
		clubList = new ArrayList<UserCenterResult.Club>();
		productAdapter = new ClubProductAdapter2(clubAdapter);
		listView.setAdapter(productAdapter);
	}

	@SuppressLint("ResourceAsColor") private void initViews() {
		listView = (XListView) rootView.findViewById(R.id.listview);
		titleLayout = rootView.findViewById(R.id.title_layout);
		settingIcon = (ImageView) rootView.findViewById(R.id.setting);
		messageRemind = (ImageView) rootView.findViewById(R.id.message_remind);
		headImage = (CircleImageView) rootView.findViewById(R.id.title_user_head);
		titleText = (TextView) rootView.findViewById(R.id.title);
		titleLine = rootView.findViewById(R.id.title_bottom_layout_line);
	}

	private void initListeners() {
		// onOffsetChanged receives the scroll offset and picks one of two title states: fading
		// (progress 0 to 1) or fully shown (above 1); a negative progress changes nothing.
		listView.setOnScrollListener(new TitleScrollListener(listView) {
			@Override
			protected void onOffsetChanged(int offset) {
				if (MineClubFragment.this.scrollRange != 0) {
					// Example: with scrollRange 480, an offset of 240 gives progress 0.5 and an
					// offset of 600 gives 1.25, which takes the fully shown branch.
					final float progress = offset / MineClubFragment.this.scrollRange;
					// progress<=1是标题前半段 >1是标题正常态
					if (progress >= 0 && progress <= 1) {
						// Background alpha is 255 times progress, truncated to an int: progress
						// 0.5 gives 127, and progress 1 gives 255.
						CommonUtils.setBackgroundAlphaRes(titleLayout,
								(int) (255 * progress), R.color.title_bg);
						CommonUtils.setAlphaAll(progress,
								new View[]{titleText});
						CommonUtils.setAlphaAll(progress,
								new View[]{titleLine});

						// While fading, icon colour follows UserSession's enabled flag, which
						// loadUserCenter sets from mIsClubUser: silver when it is set, white when
						// it is not.
						settingIcon.setImageResource(UserSession.getInstance().isEnabled() ?
								R.drawable.icon_setting_silver :
								R.drawable.icon_setting_white);
						if (hasMessage) {
							messageRemind.setImageResource( UserSession.getInstance().isEnabled() ?
									R.drawable.icon_has_message_silver : R.drawable.icon_has_message_white);
						} else {
							messageRemind.setImageResource(UserSession.getInstance().isEnabled() ?
									R.drawable.icon_no_message_silver : R.drawable.icon_no_message_white);
						}
						// The avatar stays hidden during the fade and is shown only in the fully
						// shown state; checking the current visibility first skips calls that
						// would change nothing.
						if (headImage.getVisibility() != View.GONE) {
							headImage.setVisibility(View.GONE);
						}
					} else if (progress > 1) {
						// 正常
						CommonUtils.setBackgroundAlphaRes(titleLayout, 255, R.color.title_bg);
						CommonUtils.setAlphaAll(1, new View[]{titleText});
						CommonUtils.setAlphaAll(1, new View[]{titleLine});

						settingIcon.setImageResource(R.drawable.setting_icon);
						messageRemind.setImageResource(hasMessage ? R.drawable.icon_has_message :
								R.drawable.icon_not_message);
						if (headImage.getVisibility() != View.VISIBLE) {
							headImage.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		// Pull-to-refresh is allowed only when a token is present; clubStateObserver turns it on
		// at login and off at logout.
		listView.setPullRefreshEnable(!TextUtils.isEmpty(UserSession2.getToken()));
		// Loading more is off, which matches the empty onLoadMore.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		clubAdapter.setClubs(clubList);
		clubAdapter.setClickListener(this);
		settingIcon.setOnClickListener(this);
		messageRemind.setOnClickListener(this);
		headImage.setOnClickListener(this);
	}

	private void loadModuleData() {
		ModuleDataTask moduleDataTask = new ModuleDataTask();
		// Module entries are bound only when mSuccess is 1 and mData is non-null; any other result
		// leaves the current entries as they are, and only onUIError hides the loading indicator.
		new ApiRequest<UserCenterModuleData>(moduleDataTask).request(new ResultCallback<UserCenterModuleData>() {
			@Override
			public void onUIResult(RootResult<UserCenterModuleData> result) {
				if (result != null && result.mSuccess == 1 && result.mData != null) {
					bindModuleData(result.mData);
				}
			}

			@Override
			public void onUIError(int errCode, String error) {
				hideLoading();
			}
		}, UserCenterModuleData.class);
	}

	private void bindModuleData(UserCenterModuleData data) {
		// handleData runs on the data before mListData is handed to the adapter.
		data.handleData();
		clubAdapter.setModuleData(data.mListData);
		productAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// List rows built from module data share the id R.id.root and carry their ModuleData under
		// the tag R.id.item_data; other cases are fixed views identified by their own ids.
		switch (view.getId()) {
			case R.id.root:
				// A root view without the tag is ignored.
				Object tag = view.getTag(R.id.item_data);
				if (tag != null) {
					UserCenterModuleData.ModuleData data = (UserCenterModuleData.ModuleData) tag;
					// mType chooses the action: TEL, INNER_LINK, OUTER_LINK or NATIVE; any other
					// type does nothing.
					if ("TEL".equals(data.mType)) {
						// 拨打电话
						StatisticsReporter.trackEventOnly("My_button-call");
						// The tracking label is chosen by comparing mName with string resources; a
						// name matching neither still dials, just without the TrackHelper click.
						if (getString(R.string.jiujiu_click_hot_line).equals(data.mName)) {
							TrackHelper.trackClick(
									getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_hot_line));
						} else if (getString(R.string.jiujiu_click_zhaoshan).equals(data.mName)) {
							TrackHelper.trackClick(getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_zhaoshang));
						}

						// Hyphens are removed before dialling, so "400-123-4567" becomes
						// "4001234567".
						DeviceUtils.dialPhone(activity, data.mTel.replaceAll("-", ""));
					} else if ("INNER_LINK".equals(data.mType)) {
						// 内部跳转
						Navigator.openLink(activity, data.mUrl);
					} else if ("OUTER_LINK".equals(data.mType)) {
						TrackHelper.trackClick(	getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_jiukuaidao) );
						StatisticsReporter.trackEventOnly("My_button-jkd");
						// 外部链接 用第三方浏览器打开
						try {
							// The external link goes to any app that handles ACTION_VIEW; if
							// parsing or startActivity throws, for example when no app can handle
							// the URI, the same URL is opened in-app through Navigator.openLink.
							Uri uri = Uri.parse(data.mUrl);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} catch (Exception e) {
							Navigator.openLink(activity, data.mUrl);

						}
					} else if ("NATIVE".equals(data.mType)) {
						// 本地跳转
						if ("FEEDBACK_KEY".equals(data.mKey)) {
							// 意见反馈
							TrackHelper.trackClick(
									getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_feedback));
							StatisticsReporter.trackEventOnly("My_button-feedback");
							Intent intent = new Intent(activity, IdeaFeedbackActivity.class);
							// Feedback is passed to LoginGate.startLogin instead of being started
							// directly, as the other account screens below are.
							LoginGate.startLogin(activity, intent);
						} else if ("Browse_footprint".equals(data.mKey)) {
							// Shares openFootprint with the ll_browse case so both entry points
							// track and gate the same way.
							openFootprint();
						}
					}
				}
				break;

			case R.id.message_remind:
				StatisticsReporter.trackEventOnly("My_button-notice");
				TrackHelper.trackClick(
						getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_msg_center));
				// A switch body is one scope, so the intent declared here is reused by later
				// cases, and each of them assigns it before use; moving or removing this
				// declaration breaks those cases.
				Intent intent = new Intent(activity,
						MessageCenterActivity.class);
				LoginGate.startLogin(activity, intent);
				break;
			case R.id.unpay:
				StatisticsReporter.trackEventOnly("My_button-Pending payment");
				TrackHelper.trackClick(
						getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_daifukuan));
				// The order-list cases check the login state themselves and call gotoLogin with
				// this fragment and the value 1 when logged out, instead of going through
				// LoginGate.
				if (UserSession.isLoggedIn()) {
					Navigator.openOrderList(activity, R.id.order_list_unpay);
				} else {
					Navigator.gotoLogin(this,
							1);
				}
				break;
			case R.id.undispatch:
				StatisticsReporter.trackEventOnly("My_button-Waiting delivery");
				TrackHelper.trackClick(
						getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_daifahuo));
				if (UserSession.isLoggedIn()) {
					Navigator.openOrderList(activity, R.id.order_list_unshipping);
				} else {
					Navigator.gotoLogin(this,
							1);
				}
				break;
			case R.id.unreceiving:
				TrackHelper.trackClick(
						getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_daishouhuo));
				StatisticsReporter.trackEventOnly("My_button-Waiting receiving");
				if (UserSession.isLoggedIn()) {
					Navigator.openOrderList(activity, R.id.order_list_unreceiving);
				} else {
					Navigator.gotoLogin(this,
							1);
				}
				break;
			case R.id.uncomment:
				StatisticsReporter.trackEventOnly("My_button-Waiting review");
				TrackHelper.trackClick(
						getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_daipingjia));
				intent = new Intent(activity,
				CommentCenterActivity.class);
				LoginGate.startLogin(activity, intent);

				break;
			case R.id.my_order_item:
				StatisticsReporter.trackEventOnly("My_button-all orders");
				TrackHelper.trackClick(
						getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_order));
				if (UserSession.isLoggedIn()) {
					Navigator.openOrderList(activity, R.id.order_list_all);
				} else {
					Navigator.gotoLogin(this,
							1);
				}
				break;
			case R.id.cashBackMoney_layout:
				TrackHelper.trackClick(
						getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_fanxian));
				StatisticsReporter.trackEventOnly("My_button-cash");
				intent = new Intent(activity,
						UserCashbackActivity.class);
				LoginGate.startLogin(activity, intent);
				break;
			case R.id.title_user_head:
				// The avatar opens the profile when logged in and the RegisterFindPWActivity
				// screen otherwise.
				if (UserSession.getInstance().isLoggedIn()) {
					BaseActivity.intentJump(activity, MyUserInfoActivity.class);
				} else {
					BaseActivity.intentJump(activity, RegisterFindPWActivity.class);
				}

				break;
			case R.id.setting:
				StatisticsReporter.trackEventOnly("My_button-Setting");
				BaseActivity
				.intentJump(activity, SettingActivity.class);
				TrackHelper.trackClick(
						getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_setting));
				break;
			case R.id.couponCount_layout:
				TrackHelper.trackClick(
						getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_coupon));
				StatisticsReporter.trackEventOnly("My_button-coupon");
				intent = new Intent(activity,
						UserCouponActivity.class);
				LoginGate.startLogin(activity, intent);
				break;
			case R.id.my_goodExchange_item:
				TrackHelper.trackClick(
						getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_exchange));
				StatisticsReporter.trackEventOnly("My_button-exchange");
				// Runs after the login gate through a callback; it matches the tv_wait_receive
				// case except for the value passed to openProductExchange (10 here, 20 there).
				LoginGate.startLogin(activity, new LoginGate.RedirectCallback() {
					@Override
					public void onComplete() {
						Navigator.openProductExchange(activity, 10);
					}
				});
				break;
			case R.id.cashMoney_layout:
				//余额
				StatisticsReporter.trackEventOnly("My_button-balance");
				TrackHelper.trackClick(
						getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_balance));
				intent = new Intent(activity,
						UserBalanceActivity.class);
				LoginGate.startLogin(activity, intent);
				break;
			case R.id.goldMoney_layout:
				TrackHelper.trackClick(
						getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_gold));
				StatisticsReporter.trackEventOnly("My_button-gold");
				intent = new Intent(activity,
				UserGoldActivity.class);
				LoginGate.startLogin(activity, intent);
				break;
			case R.id.ll_collect:
				StatisticsReporter.trackEventOnly("My_button-collection");
				TrackHelper.trackClick(
						getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_collect));
				if (UserSession.isLoggedIn()) {
					Navigator.openCollection(activity);
				} else {
					Navigator.gotoLogin(this,
							1);
				}
				break;
			case R.id.tv_wait_receive:
				LoginGate.startLogin(activity, new LoginGate.RedirectCallback() {
					@Override
					public void onComplete() {
						Navigator.openProductExchange(activity, 20);
					}
				});



				break;

			case R.id.my_wallet_item:
				StatisticsReporter.trackEventOnly("My_button-Detailed");
				TrackHelper.trackClick(
						getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_wallet));
				intent = new Intent(activity,
						UserWalletActivity.class);
				LoginGate.startLogin(activity, intent);
				break;

			case R.id.club_detail_layout://会员详情
				TrackHelper.trackResourceEvent(R.string.jiujiu_click_mine_dormenex, R.string.jiujiu_click_mine_dormenex_club_member_cart);
				// The cached URL is the one loadUserCenter stored from mClubUserWapUrl; until that
				// load succeeds it is whatever UserSession already holds.
				Navigator.openLink(activity, UserSession.getInstance().getCachedUrl());
				break;
			case R.id.tv_more://成为会员
				TrackHelper.trackResourceEvent(R.string.jiujiu_click_mine_dormenex, R.string.jiujiu_click_mine_dormenex_become_meber);
				if (UserSession.getInstance().isLoggedIn()) {
					// Logged-in users get the web view opened directly.
					Navigator.openWebView(activity, UserSession.getInstance().getCachedUrl(), null, false, false, false);
				} else {
					// 没登录时将登陆框拦截住
					Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
					// When logged out, the web view intent is built by hand with these extras and
					// given to LoginGate, so the same page is reached through the login gate.
					webViewIntent.putExtra("url",
							UserSession.getInstance().getCachedUrl());
					webViewIntent.putExtra("noTitle",
							true);
					webViewIntent.putExtra("HIDE_NATIVE_TITLE_FLAG",
							false);
					webViewIntent.putExtra("showShareBtn",
							false);

					LoginGate.startLogin(getActivity(), webViewIntent);


				}
				break;
			case R.id.member_channel://进入会员频道
				TrackHelper.trackResourceEvent(R.string.jiujiu_click_mine_dormenex, R.string.jiujiu_click_mine_goto_member_channel);
				intent = new Intent(activity, MemberChannelActivity.class);
				LoginGate.startLogin(activity, intent);
				// Opening the member channel also clears the new-feature tip, as the new_feature
				// case does; the check means the flag is written only when it is set.
				if (com.dormenex.client.session.UserSession.hasNewFeatureTip()) {
					com.dormenex.client.session.UserSession.setNewFeatureTip(false);
				}
				break;
			case R.id.club_product:
				TrackHelper.trackResourceEvent(R.string.jiujiu_click_mine_dormenex, R.string.jiujiu_click_mine_dormenex_club_member_product);
				// Product rows carry their ClubUserProduct.Product under R.id.item_data; an
				// untagged view is ignored.
				Object t = view.getTag(R.id.item_data);
				if (t != null) {
					ClubUserProduct.Product p = (ClubUserProduct.Product) t;
					Navigator.openProductDetail(activity, p.mProductId, p.mName, p.mImgPath);
				}
				break;
		case R.id.ll_browse:  // 浏览足迹
			openFootprint();
			break;
			case R.id.allowances_layout:
				intent = new Intent(getActivity(), UserAllowancesActivity.class);
				LoginGate.startLogin(getActivity(), intent);
				break;
			case R.id.goto_login_layout:
				BaseActivity.intentJump(activity, RegisterFindPWActivity.class);
				break;
			case R.id.li_my_info:
				StatisticsReporter.trackEventOnly("My_button-message");
				TrackHelper.trackClick(
						getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_info));
				BaseActivity.intentJump(activity, MyUserInfoActivity.class);
				break;
			case R.id.new_feature:
				if (com.dormenex.client.session.UserSession.hasNewFeatureTip()) {
					com.dormenex.client.session.UserSession.setNewFeatureTip(false);
				}
				break;
				
			default:
				break;
		}
	}

	/**
	 * Footprint entry shared by the ll_browse view and the Browse_footprint module item: it tracks
	 * the click, then opens browse history or sends a logged-out user to login with the value 1.
	 */
	private void openFootprint() {
		StatisticsReporter.trackEventOnly("My_button-footprint");
		TrackHelper.trackClick(
                getString(R.string.jiujiu_click_mine_dormenex), getString(R.string.jiujiu_click_mine_footprint));
        if (UserSession.isLoggedIn()) {
            Navigator.openBrowseHistory(activity);
        } else {
            Navigator.gotoLogin(this,
                    1);
        }
	}

	/**
	 * 只有第一次才加载
	 * @return 本次是否加载了
	 */
	private boolean loadFirstTime() {
		// Only the first call starts a load, with clickMy false, and clears the first-enter flag;
		// it returns true then and false afterwards. For example, the first onPageStart gets true
		// and skips its own reload, and the second gets false and calls loadUserCenter(true).
		if (!dataLoaded) {
			dataLoaded = true;
			com.dormenex.client.session.UserSession.setFirstEnter(false);
			loadUserCenter(false);

			return true;
		}
		return false;
	}

	@Override
	public void onBecomeVisible() {
		// Becoming visible reloads the user center with clickMy true whenever the fragment is
		// added, and reloads club products, which return early when logged out.
		super.onBecomeVisible();
		if (isAdded()) {
			loadUserCenter(true);
		}
		loadClubProducts();
	}

	@Override
	public void onBecomeHidden() {
		super.onBecomeHidden();
		// Page close is reported both when the tab is hidden and when the page stops.
		StatisticsReporter.trackPageClose(getPageName());
	}

	@Override
	public void onPageStop() {
		super.onPageStop();
		StatisticsReporter.trackPageClose(getPageName());
	}

	@Override
	public void onPageStart() {
		super.onPageStart();
		if (isAdded()) {
			// The first start loads through loadFirstTime with clickMy false; every later start
			// reloads with clickMy true.
			if (!loadFirstTime()) {
				loadUserCenter(true);
			}
		}
		StatisticsReporter.trackPageOpen(getPageName());
		TrackHelper.trackPageName(
				getString(R.string.jiujiu_click_mine_dormenex));
		// Club products are requested on every start; loadClubProducts returns at once when logged
		// out.
		loadClubProducts();
	}

	private void bindClubs(ArrayList<UserCenterResult.Club> clubs) {
		// Cleared and refilled in place because clubAdapter holds this same list object.
		clubList.clear();
		clubList.addAll(clubs);
		productAdapter.notifyDataSetChanged();
	}


	/**
	 * clickMy is copied into mIsClickMy before handleData; it is false for the first load and
	 * after logout, and true for refresh, visibility and later starts.
	 */
	private void loadUserCenter(final boolean clickMy) {
		// Without a token there is no request: the address cache is cleared and the default club
		// data is bound instead.
		if (TextUtils.isEmpty(DeviceInfo.getUserToken())) {
			AddressManager.clearAddressCache();
			bindClubs(UserCenterResult.getDefaultUserData());
		} else {
			AddressManager.loadCachedAddress();
			MyWinebibberTask userTask = new MyWinebibberTask();
			new ApiRequest<UserCenterResult>(userTask).request(new ResultCallback<UserCenterResult>() {
				@Override
				public void onUIResult(RootResult<UserCenterResult> result) {
					// The response can arrive after the fragment is detached; returning here keeps
					// it from touching views or the session in that case.
					if (!MineClubFragment.this.isAdded()) {
						return;
					}
					// The pull header is closed on every response, whether or not it succeeded.
					listView.stopRefresh();
					if (result != null && result.mSuccess == 1) {
						if (result.mData != null && result.mData.mUserAddressInfo != null) {
							// The region label joins province, city and district with two spaces
							// each, for example "P  C  D".
							RegionCache.setPrimaryRegion(result.mData.mUserAddressInfo.mDistrictId, result.mData.mUserAddressInfo.mProvince + "  " + result.mData.mUserAddressInfo.mCity + "  " + result.mData.mUserAddressInfo.mDistrict);
						}
						if (result.mData != null && result.mData.mUserCenterInfo != null) {
							// This flag is what the scroll listener reads to choose silver or
							// white icons.
							UserSession.getInstance().setEnabled(result.mData.mUserCenterInfo.mIsClubUser);
							UserSession.getInstance().setUserId(result.mData.mUserCenterInfo.mUserImage);
							UserSession.getInstance().setCachedUrl(result.mData.mClubUserWapUrl);
							UserSession.getInstance().saveSessionToken(result.mData.mUserCenterInfo.mUserName);
							UserSession.getInstance().setSessionKey(result.mData.mUserCenterInfo.mnickName);
							ImageDisplayHelper.displayImage(headImage, result.mData.mUserCenterInfo.mUserImage, R.drawable.user_head);
							// Set on the result before handleData, so the data built from it
							// reflects which path started the load.
							result.mData.mUserCenterInfo.mIsClickMy = clickMy;
							bindClubs(UserCenterResult.handleData(result.mData));

							reportUserInfo(result.mData.mUserCenterInfo);
						}

						// The token is read again at response time rather than reusing the check
						// made before the request.
						if (!TextUtils.isEmpty(DeviceInfo.getUserToken())) {
							AddressManager.refreshAddressList();
						}
					} else if (result != null) {
						// A failed result shows its error message as a toast; a null result shows
						// nothing, but loading is hidden in both cases.
						ToastHelper.showText(RootResult.getErrorMessage(result));
					}
					hideLoading();
				}

				@Override
				public void onUIError(int errCode, String error) {
					if (!MineClubFragment.this.isAdded()) {
						return;
					}
					listView.stopRefresh();
					hideLoading();
				}
			},UserCenterResult.class);
		}
	}

	private void reportUserInfo(UserCenterResult.UserCenterInfo info) {
		// The message center is refreshed after every successful user-center load, while the
		// login2 call below runs only once.
		MessageCenterUtils.refreshMessageCenter();

		if (!userInfoReported) {
			userInfoReported = true;
			// Passes the id from UserSession2, the user name, and 1 or 0 for the club flag.
			XiaoNengHelper.login2(
					String.valueOf(UserSession2.getUserId()),
					info.mUserName, info.mIsClubUser ? 1 : 0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.unregister(clubStateObserver);
		EventBus.unregister(messageObserver);
		EventBus.unregister(configObserver);
		EventBus.unregister(userInfoObserver);
		EventBus.unregister(headHeightObserver);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh, and a login event through clubStateObserver, rerun all three loads with
		// clickMy true.
		loadModuleData();
		loadUserCenter(true);
		loadClubProducts();
		Logger.e("","222222222");
	}

	private void loadClubProducts() {
		// Club products are requested only for a logged-in user.
		if (!UserSession.isLoggedIn()) {
			return;
		}

		ClubUserProductRequest clubProductRequest = new ClubUserProductRequest();
		new ApiRequest<ClubUserProduct>(clubProductRequest).request(new ResultCallback<ClubUserProduct>() {
			@Override
			public void onUIResult(RootResult<ClubUserProduct> result) {
				if (result != null && result.mSuccess == 1 && result.mData != null) {
					// Products are replaced only on a successful result with data; errors just
					// hide the loading indicator.
					productAdapter.setProducts(result.mData.mListData);
				}
			}

			@Override
			public void onUIError(int errCode, String error) {
				hideLoading();
			}
		},ClubUserProduct.class);
	}


	/**
	 * A login flag with loggedIn true starts the first user-center load if no page start has
	 * started it yet; after that, loadFirstTime does nothing.
	 */
	private TypedObserver<LoginFlagEvent> userInfoObserver = new TypedObserver<LoginFlagEvent>() {
		@Override
		public void notify(LoginFlagEvent obj) {
			handleLoginFlag(obj);
		}

		public void handleLoginFlag(LoginFlagEvent event) {
			if (event == null || !event.loggedIn) {
				return;
			}

			if (MineClubFragment.this.isAdded()) {
				loadFirstTime();
			}
		}

		@Override
		public Class<LoginFlagEvent> getType() {

			return LoginFlagEvent.class;
		}
	};


	private TypedObserver<ConfigResult> configObserver = new TypedObserver<ConfigResult>() {
		@Override
		public void notify(ConfigResult obj) {
			handleConfig(obj);
		}

		@Override
		public Class<ConfigResult> getType() {

			return ConfigResult.class;
		}

		public void handleConfig(ConfigResult obj) {
		}
	};


	private TypedObserver<MessageCenterQueryResult> messageObserver = new TypedObserver<MessageCenterQueryResult>() {
		@Override
		public void notify(MessageCenterQueryResult obj) {
			handleMessageQuery(obj);
		}

		@Override
		public Class<MessageCenterQueryResult> getType() {

			return MessageCenterQueryResult.class;
		}

		public void handleMessageQuery(final MessageCenterQueryResult queryResult) {
			// The icon change is posted with runOnUiThread so views are touched on the UI thread
			// whichever thread delivers the event.
			MineClubFragment.this.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (queryResult != null) {
						// hasMessage is saved so the scroll listener picks the matching icon
						// later; a null result shows the no-message icon but leaves hasMessage
						// unchanged.
						hasMessage = queryResult.mCount > 0;
						messageRemind.setImageResource( queryResult.mCount > 0 ?
								R.drawable.icon_has_message :
								R.drawable.icon_not_message);
					} else {
						messageRemind.setImageResource(R.drawable.icon_not_message);
					}
				}
			});
		}
	};


	private TypedObserver<LoginStateEvent> clubStateObserver = new TypedObserver<LoginStateEvent>() {
		@Override
		public void notify(LoginStateEvent obj) {
			handleLoginState(obj);
		}

		public void handleLoginState(LoginStateEvent event) {
			if (event == null) {
				return;
			}

			// Only states 1 and 2 are handled; any other state is ignored.
			switch (event.state) {
				case 1: // 登录成功
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							listView.setPullRefreshEnable(true);
							// Pull-to-refresh is turned on before onRefresh reloads the modules,
							// the user center and the products.
							onRefresh();
						}
					});
					break;
				case 2: // 退出登录
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listView.setPullRefreshEnable(false);
							// On logout the avatar gets the empty URL with the login placeholder
							// image, and loadUserCenter(false) rebinds the list, using the default
							// data if the token is now empty.
							ImageDisplayHelper.displayImage(headImage, "", R.drawable.icon_club_login_header);
							loadUserCenter(false);
							// The icons are reset to the white variants that the fading title uses
							// when the club flag is not set.
							messageRemind.setImageResource( R.drawable.icon_no_message_white);
							settingIcon.setImageResource(R.drawable.icon_setting_white);
						}
					});
					break;
			}
		}

		@Override
		public Class<LoginStateEvent> getType() {
			return LoginStateEvent.class;
		}
	};

	@Override
	public boolean shouldTrackPageOpen() {
		// Both flags return false, while this class reports page open and close itself in
		// onPageStart, onBecomeHidden and onPageStop.
		return false;
	}

	@Override
	public boolean shouldTrackPageClose() {
		return false;
	}

	@Override
	public String getPageName() {
		// Page name passed to the page open and close tracking calls in this class.
		return "My";
	}

	private TypedObserver<ClubHeadHeightState> headHeightObserver = new TypedObserver<ClubHeadHeightState>() {
		@Override
		public void notify(ClubHeadHeightState obj) {
			handleHeadHeight(obj);
		}

		public void handleHeadHeight(ClubHeadHeightState event) {
			if (event == null) {
				return;
			}

			// The fade range is the club header height minus the title bar height, for example 600
			// minus 120 gives 480; a header shorter than the title bar gives a negative range,
			// which makes positive offsets yield negative progress, so the title does not change.
			scrollRange = event.mClubHeaderViewHeight - titleLayout.getHeight();
		}

		@Override
		public Class<ClubHeadHeightState> getType() {
			return ClubHeadHeightState.class;
		}
	};
}
