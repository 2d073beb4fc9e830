/*
 * Builds the home screen as one pull-to-refresh list whose merged adapter shows header blocks
 * first and a two-column product list below them, with the product list switching between a
 * recommend tab and a guess tab. A home-page request feeds loadSeckillInfo, which hands the header
 * and optional seckill data to applyHomeHeader; that filters the blocks by remote config, fills
 * the header adapter and, through checkHomeSwitches, starts the recommend load and/or a
 * TrackHelper compartment callback whose onFinished starts the guess load. Both tabs share
 * pageIndex, first-page caches, the recommendTabSelected flag and static TabTitleHolder flags, and
 * every bottom load ends in showBottomList. Event-bus observers and a screen-on receiver are
 * registered in onActivityCreated and removed in onDestroy, and they trigger reloads or small UI
 * updates.
 */
package com.dormenex.client.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CircleActInfoRequest;
import com.dormenex.api.request.ExpireReminderRequest;
import com.dormenex.api.request.HomePageInfoTask;
import com.dormenex.api.request.MiaoPaiProTask;
import com.dormenex.api.request.NoReminderRequest;
import com.dormenex.api.request.ProductOfRecommend;
import com.dormenex.api.request.RecommendProductsRequest;
import com.dormenex.api.request.SearchBoxHotWordsRequest;
import com.dormenex.api.request.XinKeDialogRequest;
import com.dormenex.api.result.CircleActInfoResult;
import com.dormenex.api.result.ClubExpireReminderResult;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.ConfigResult.JXConfigInfo;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.HomeHeaderResult;
import com.dormenex.api.result.HomeHeaderResult.BaseHomeHeaderData;
import com.dormenex.api.result.HomeHeaderResult.HeaderAd;
import com.dormenex.api.result.HomeHeaderResult.HeaderData;
import com.dormenex.api.result.HomeHeaderResult.Seckill;
import com.dormenex.api.result.HomeWineListResult;
import com.dormenex.api.result.HomeWineListResult.HomeWineListItem;
import com.dormenex.api.result.HotSearch;
import com.dormenex.api.result.MessageCenterQueryResult;
import com.dormenex.api.result.NewOldCustomerInfoResult;
import com.dormenex.api.result.RecommendInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.SeckillInfoHomeResult;
import com.dormenex.client.adapter.HomeListAdapter;
import com.dormenex.client.adapter.HomeWineListAdapter;
import com.dormenex.client.adapter.MergedAdapter;
import com.dormenex.client.bean.HomeData;
import com.dormenex.client.bean.HomeProductData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.permission.PermissionRequest;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LoginFlagEvent;
import com.dormenex.client.observer.bean.LoginStateEvent;
import com.dormenex.client.observer.bean.SelectedIndex;
import com.dormenex.client.observer.bean.SortIndex;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.ui.CaptureWineCameraActivity;
import com.dormenex.client.ui.MessageCenterActivity;
import com.dormenex.client.ui.SearchActivity;
import com.dormenex.client.util.AddressHelper;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.ConfigManager;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.util.UrlRouter;
import com.dormenex.client.util.XiaoNengHelper;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.PinnedSectionHomeListView;
import com.dormenex.client.widget.XListView.XBannerListView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.dialog.OldCustomerDialog;
import com.dormenex.client.widget.dialog.XinkeDialog;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import com.renrovel.apptrack.TrackHelper;
import com.renrovel.apptrack.TrackEvent;

/**
 * Besides click and scroll handling, the header adapter reports its banner view (onViewBound) and
 * finished countdowns (onCountdownFinished), the list view reports pull refresh and load-more, and
 * TrackHelper calls onFinished after trackCompartmentCallback(this).
 */
public class MainHomeFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, HomeListAdapter.ViewBoundListener,
		HomeListAdapter.CountdownListener, XBannerListView.BannerRefreshListener, com.renrovel.apptrack.TrackHelper.CompartmentCallback {
	/**
	 * Public, static and not final; used as the log tag for most debug lines in this class.
	 */
	public static String TAG = "SUSPEND_TITLE_TAG";

	private View rootView;
	private View titleLayout;
	private ImageView scanIcon;
	private TextView searchText;
	private ImageView messageIcon;
	private PinnedSectionHomeListView homeListView;
	private HomeWineListAdapter wineListAdapter;
	private List<HomeWineListItem> wineListItems;
	private HomeListAdapter headerAdapter;
	private List<BaseHomeHeaderData> headerItems;
	private ImageView backTopIcon;
	private MergedAdapter mergedAdapter;
	private ImageView circleActIcon;
	private CircleActInfoResult circleActInfo;
	private String circleActLink;
	private ImageView captureBubbleImage;
	private RelativeLayout captureBubbleLayout;
	/**
	 * Set only from the message observer and read right away to choose between the plain and the
	 * tip message icon.
	 */
	private AtomicBoolean hasMessageUnread = new AtomicBoolean(false);
	/**
	 * homeHeader is the header now shown; lastHomeHeader keeps the one before it so
	 * isBottomChanged can compare their type-14 tab blocks.
	 */
	private HomeHeaderResult homeHeader;
	private HomeHeaderResult lastHomeHeader;
	/**
	 * First-page caches for the two tabs, filled only by a non-empty page-1 response and emptied
	 * by clearCachedData; cachedGuess is also dropped by a SelectedIndex event.
	 */
	private HomeWineListResult cachedRecommend;
	private HomeWineListResult cachedGuess;
	/**
	 * One page counter for both tabs: loadMoreBottom raises it before a request, failed loads
	 * lower it again when it is above 1, and tab switches, pull refresh, onEnabledChanged and
	 * SelectedIndex events set it back to 1.
	 */
	private int pageIndex = 1;
	/**
	 * Starts true, so the recommend tab is current until the user picks the guess tab; it decides
	 * which tab load-more extends and whether an arriving response is displayed.
	 */
	private AtomicBoolean recommendTabSelected = new AtomicBoolean(true);
	/**
	 * recommendTag is a log tag; baoKuanTag and guessTag are only passed as the "from" text that
	 * showBottomList logs.
	 */
	private String recommendTag = "RecommentTag";
	private String baoKuanTag = "B_K_T_J_TAG";
	private String guessTag = "C_Y_X_H_TAG";
	/**
	 * Rebuilt on every navigating click and passed to the navigation helpers, so it only ever
	 * holds the most recent click's source.
	 */
	private JiuZhangSource jiuZhangSource;

	/**
	 * Pairs with onDestroy, which unregisters the same five observers and the receiver from the
	 * same activity; registering here and not in onCreateView keeps them alive for the whole
	 * fragment, not only the view.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EventBus.register(hotSearchObserver);
		EventBus.register(messageObserver);
		EventBus.register(selectedIndexObserver);
		EventBus.register(configObserver);
		EventBus.register(loginObserver);
		// ACTION_SCREEN_ON is only delivered to receivers registered at runtime, which is why it
		// is registered in code here.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		activity.registerReceiver(screenOnReceiver, filter);
	}
	/**
	 * Order matters: bindViews fills the view fields and initAdapters creates the adapters, and
	 * initListView needs both. Then the popup checks start and the first home load runs with
	 * isInit and forceRefresh set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AnalyticsHelper.onEvent("page_home");
		rootView = inflater.inflate(R.layout.fragment_mainhome, null);
		bindViews();
		initAdapters();
		initListView();
		loadNewOldCustomer();
		// The club reminder is only requested when a user token exists; loadClubReminder also
		// returns early when the session is not logged in.
		if (!TextUtils.isEmpty(DeviceInfo.getUserToken())) {
			loadClubReminder();
		}
		loadHomeData(true,true);
		return rootView;
	}
	
	//加载新客弹窗以及福利礼包
	private void loadNewOldCustomer() {
		XinKeDialogRequest xinKeRequest = new XinKeDialogRequest();
		// Each request in this class is registered under the hosting activity's hash code before
		// it is sent.
		CallbackRegistry.addJsonCallback(activity.hashCode(), xinKeRequest);
		ApiRequest<NewOldCustomerInfoResult> apiRequest = new ApiRequest<NewOldCustomerInfoResult>(xinKeRequest);
		apiRequest.request(new ResultCallback<NewOldCustomerInfoResult>() {
			@Override
			public void onUIResult(RootResult<NewOldCustomerInfoResult> result) {
				hideLoading();
				if (result != null && result.mSuccess == 1 && result.mData != null && result.mData.mSwitches == 1) {
					if (result.mData.mType == 0) {
						if (result.mData.mAdPositionInfo != null) {
							new XinkeDialog(activity,result.mData.mAdPositionInfo.mAdImg,result.mData.mAdPositionInfo.mAdLink);
						}
					} else if (result.mData.mType == 1) {
						if (result.mData.mAppHomeLibaoGiftList != null && result.mData.mAdPositionInfo != null)
							new OldCustomerDialog(activity,result.mData.mAdPositionInfo.mAdImg,result.mData.mAppHomeLibaoGiftList);
					}
				}
			}
			@Override
			public void onUIError(int iErrCode, String error) {
				hideLoading();
			}
		}, NewOldCustomerInfoResult.class);
	}
	
	//加载俱乐部到期提醒
    private void loadClubReminder() {
        if (!(com.dormenex.client.comm.UserSession.isLoggedIn())) {
            return;
        }
        ExpireReminderRequest expireRequest = new ExpireReminderRequest();
        CallbackRegistry.addJsonCallback(activity.hashCode(), expireRequest);
        ApiRequest<ClubExpireReminderResult> apiRequest = new ApiRequest<ClubExpireReminderResult>(expireRequest);
        apiRequest.request(new ResultCallback<ClubExpireReminderResult>() {
            @Override
            public void onUIResult(RootResult<ClubExpireReminderResult> result) {
                hideLoading();
                if (result != null && result.mSuccess == 1 && result.mData != null && result.mData.mExpire > 0) {
                    ConfirmDialog.showSuccessDialogTwoButtons(activity,
                            getString(R.string.club_prompt_title),
                            result.mData.mExpireReminderText,
                            R.string.chat_know_character,
                            R.string.club_prompt_goto_renewalfee,
                            new ConfirmDialog.DialogButtonListener[]{
                                    new ConfirmDialog.DialogButtonListener() {
                                        @Override
                                        public void onChecked(Boolean isConfirmed) {
                                            if (isConfirmed)
                                                sendNoReminder();
                                        }
                                    },new ConfirmDialog.DialogButtonListener() {
                                        @Override
                                        public void onChecked(Boolean isConfirmed) {
                                            if (isConfirmed)
                                                sendNoReminder();
                                            if(result.mData.mClubUserWapUrl!=null)
                                            Navigator.openUrl(activity, result.mData.mClubUserWapUrl);
                                        }
                                    }});
                }
            }
            @Override
            public void onUIError(int iErrCode, String error) {
                hideLoading();
            }
        }, ClubExpireReminderResult.class);
    }
	//俱乐部续费不再提醒
    private void sendNoReminder() {
        NoReminderRequest noReminderRequest = new NoReminderRequest();
        CallbackRegistry.addJsonCallback(activity.hashCode(), noReminderRequest);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(noReminderRequest);
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                hideLoading();
            }
            @Override
            public void onUIError(int iErrCode, String error) {
                hideLoading();
            }
        }, EmptyResult.class);
    }
    
	// 加载热搜词
	private void loadHotSearch() {
		if (!isNetworkReady()) {
			return;
		}
		SearchBoxHotWordsRequest hotSearchRequest = new SearchBoxHotWordsRequest();
		CallbackRegistry.addJsonCallback(activity.hashCode(), hotSearchRequest);
		ApiRequest<HotSearch> apiRequest = new ApiRequest<HotSearch>(
				hotSearchRequest);
		apiRequest.request(new ResultCallback<HotSearch>() {
			@Override
			public void onUIResult(RootResult<HotSearch> result) {
				// Callbacks can arrive after the fragment has been detached; returning here keeps
				// them from touching views or resources of a fragment that is no longer added.
				if (!isAdded()) {
					return;
				}
				hideLoading();
				if (result != null && result.mSuccess == 1
						&& result.mData != null) {
					EventBus.post(result.mData);
				}
			}

			@Override
			public void onUIError(int iErrCode, String error) {
				hideLoading();
			}
		}, HotSearch.class);
	}

	// 加载活动信息
	private void loadCircleActInfo() {
		if (!isNetworkReady()) {
			return;
		}
		CircleActInfoRequest circleActRequest = new CircleActInfoRequest();
		CallbackRegistry.addJsonCallback(activity.hashCode(), circleActRequest);
		ApiRequest<CircleActInfoResult> apiRequest = new ApiRequest<CircleActInfoResult>(
				circleActRequest);
		apiRequest.request(new ResultCallback<CircleActInfoResult>() {
			@Override
			public void onUIResult(RootResult<CircleActInfoResult> result) {
				if (!isAdded()) {
					return;
				}
				hideLoading();
				if (result != null && result.mSuccess == 1
						&& result.mData != null) {
					circleActInfo = result.mData;
					if (circleActInfo.mCircleActInfo != null) {
						circleActIcon.setVisibility(View.VISIBLE);
						circleActLink = circleActInfo.mCircleActInfo.mAdLink;
						ImageDisplayHelper.displayImageWithDefaultIcon(
								circleActIcon,
								circleActInfo.mCircleActInfo.mAdImg);
					} else {
						circleActIcon.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onUIError(int iErrCode, String error) {
				hideLoading();
			}
		}, CircleActInfoResult.class);
	}

	/**
	 * Must run after rootView is inflated, because every lookup goes through it.
	 */
	private void bindViews() {
		titleLayout = rootView.findViewById(R.id.ll_mainhome_title);
		scanIcon = (ImageView) rootView.findViewById(R.id.iv_scan);
		messageIcon = (ImageView) rootView.findViewById(R.id.message_prompt_icon);
		searchText = (TextView) rootView.findViewById(R.id.tv_search);
		homeListView = (PinnedSectionHomeListView) rootView.findViewById(R.id.xl_home);
		backTopIcon = (ImageView) rootView.findViewById(R.id.iv_back_top);
		circleActIcon = (ImageView) rootView.findViewById(R.id.iv_circleactinfo);
		captureBubbleLayout = (RelativeLayout) rootView.findViewById(R.id.main_home_capture_wine_bubble);
		captureBubbleImage = (ImageView) rootView.findViewById(R.id.main_home_capture_wine_bubble_img);
		
	}

	/**
	 * The merged adapter lists the header adapter's rows before the wine list rows. Later code
	 * changes headerItems and wineListItems in place and calls mergedAdapter.notifyDataSetChanged
	 * instead of calling setItems again.
	 */
	private void initAdapters() {
		wineListAdapter = new HomeWineListAdapter(activity);
		wineListItems = new ArrayList<>();
		headerAdapter = new HomeListAdapter(activity, this);
		headerItems = new ArrayList<>();
		mergedAdapter = new MergedAdapter(headerAdapter,
				wineListAdapter);
	}

	/**
	 * Pull refresh is on from the start, but load-more stays off until updateHeaderAdapter has put
	 * a header in place. Both adapters share checkedChangeListener, so a tab switch is handled the
	 * same way wherever its radio group is drawn.
	 */
	private void initListView() {
		setupEmptyView(homeListView);
		homeListView.setOnScrollListener(this);
		homeListView.setPullRefreshEnable(true);
		homeListView.setPullLoadEnable(false);
		homeListView.setXListViewListener(this);
		// The list view is given the title bar height from resources; the measured height is
		// passed separately once layout has run.
		homeListView.setTitleHeight(getResources().getDimensionPixelOffset(R.dimen.activity_title_height));
		homeListView.setShadowVisible(false);
		homeListView.setAutoLoadEnable(false);
		setupEmptyView(homeListView);
		wineListAdapter.setItems(wineListItems);
		wineListAdapter.setCheckedListener(checkedChangeListener);
		headerAdapter.setItems(headerItems);
		headerAdapter.setClickListener(this);
		headerAdapter.setCountdownListener(this);
		headerAdapter.setCheckedChangeListener(checkedChangeListener);
		headerAdapter.setViewBoundListener(this);
		homeListView.setAdapter(mergedAdapter);
		scanIcon.setOnClickListener(this);
		messageIcon.setOnClickListener(this);
		searchText.setOnClickListener(this);
		homeListView.setTitleColorListener(new XBannerListView.TitleColorListener() {
			
			@Override
			public void onTitleColorChanged(int type,int offset) {
				// Three bands of the first value: above 204, a fixed alpha of 221 over
				// home_title_bg; from 77 to 204 (an int above 76.5), the alpha follows the value,
				// so 150 gives 150; at 76 or below, the title drawable at full alpha with the
				// search box at 204. Separately, an offset above 25 hides the title bar.
				if (type > 204) {
					searchText.getBackground().setAlpha(221);
					titleLayout.setBackgroundColor(getResources().getColor(R.color.home_title_bg));
					titleLayout.getBackground().setAlpha(221);
				} else if (type > 76.5) {
					searchText.getBackground().setAlpha(221);
					titleLayout.setBackgroundColor(getResources().getColor(R.color.home_title_bg));
					titleLayout.getBackground().setAlpha(type);
				} else {
					searchText.getBackground().setAlpha(204);
					titleLayout.setBackgroundResource(R.drawable.icon_home_title);
					titleLayout.getBackground().setAlpha(255);
				}
				if(offset > 25){
					titleLayout.setVisibility(View.GONE);
				} else{
					titleLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		backTopIcon.setOnClickListener(this);
		circleActIcon.setOnClickListener(this);
		// getHeight is 0 until the view has been laid out, so the offset is set in the first
		// global layout pass, and the listener removes itself so this runs only once.
		titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						titleLayout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						homeListView
								.setOffsetWithTop(titleLayout.getHeight());
					}
				});
		captureBubbleImage.setOnClickListener(this);
		showCaptureBubble();
	}
	
	/*
	 * 显示识别气泡
	 * */
	private void showCaptureBubble() {
		int shownTimes = UserSession.getCaptureBubbleShowCount();
		if (shownTimes < 3) {
			UserSession.setCaptureBubbleShowCount(++shownTimes);
			homeListView.post(new Runnable() {
				@Override
				public void run() {
					startBubbleAnimation();
				}
			});
		} else {
			captureBubbleLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The bubble hides itself 5000 ms after it starts; onDestroy removes this pending runnable.
	 */
	private void startBubbleAnimation() {
		Animation bubbleAnimation = AnimationUtils.loadAnimation(activity,R.anim.tran_capture_wine_bubble);
		captureBubbleLayout.startAnimation(bubbleAnimation);
		handler.postDelayed(hideBubbleRunnable, 5000);
	}
	
	/**
	 * Reached both from the 5-second timer and from a tap on the bubble image; the layout goes
	 * GONE right after the fade-out animation starts.
	 */
	private void hideCaptureBubble() {
		Animation hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.my_alpha_action_out);
		captureBubbleLayout.startAnimation(hideAnimation);
		captureBubbleLayout.setVisibility(View.GONE);
	}
	
	/**
	 * new Handler() binds to the Looper of the thread that constructs the fragment, and it only
	 * carries hideBubbleRunnable.
	 */
	private Handler handler = new Handler();
	Runnable hideBubbleRunnable = new Runnable() {
		@Override
		public void run() {
			hideCaptureBubble();
		}
	};
	private void checkHomeSwitches(HomeHeaderResult.HeaderAd twoListTitleAd) {
		JXConfigInfo youLike = ConfigManager.getConfig().mHomeyoulike;
		JXConfigInfo btj = ConfigManager.getConfig().mHomebottj;
		// The "0" fallback applies only to these log lines; the decisions below treat a missing
		// config entry as enabled.
		Logger.debug(TAG,getString(R.string.guess_you_like_switch_state,youLike != null ? youLike.mState : "0"));
		Logger.debug(TAG,getString(R.string.bao_kuan_recommed_state,btj != null ? btj.mState : "0"));
		int youLikeEnable = 0;
		int btjEnable = 0;
		// Only an entry that exists and reports not enabled turns a tab off, so a null config
		// entry counts as on. Example: youLike null and btj disabled gives youLikeEnable 1 and
		// btjEnable 0, so only the guess path runs.
		if (youLike != null && !youLike.isEnable()) {
			youLikeEnable = 0;
		} else {
			youLikeEnable = 1;
		}
		if (btj != null && !btj.isEnable()) {
			btjEnable = 0;
		} else {
			btjEnable = 1;
		}
		// With both tabs off, load-more is turned off and the list is redrawn. When the guess tab
		// is on, this fragment is passed to TrackHelper.trackCompartmentCallback; the fragment implements its
		// CompartmentCallback and loads the guess list from its onFinished() override.
		if (youLikeEnable == 0 && btjEnable == 0) {
			homeListView.setPullLoadEnable(false);
			mergedAdapter.notifyDataSetChanged();
		} else if (youLikeEnable != 0 && btjEnable == 0) {
			TrackHelper.trackCompartmentCallback(this);
		} else if (youLikeEnable == 0 && btjEnable != 0) {
			loadRecommendList();
		} else {
			TrackHelper.trackCompartmentCallback(this);
			loadRecommendList();
		}
	}
	
	
	
	// 加载首页数据
	private void loadHomeData(final boolean isInit,final boolean forceRefresh) {
        hideEmptyViews();
		if (isInit) {
			showLoading();
		}
		
		HomePageInfoTask hometask = new HomePageInfoTask(isInit,forceRefresh);
		CallbackRegistry.addJsonCallback(activity.hashCode(), hometask);
		ApiRequest<HomeHeaderResult> apiRequest = new ApiRequest<HomeHeaderResult>(hometask);
		apiRequest.request(new ResultCallback<HomeHeaderResult>() {

			@Override
			public void onUIResult(RootResult<HomeHeaderResult> result) {
				if (!isAdded()) {
					return;
				}
				Logger.debug(TAG,"refreshData  method execute callback for  onUIResult  param : init :"+isInit+"  forceRefresh :"+forceRefresh);
				Logger.debug("MainHomeFragment","onUIResult  param : init :"+isInit+"  forceRefresh :"+forceRefresh+"  data.mIsCache "+result.mIsCache);
				if (shouldShowEmptyState()) {
                    showEmptyState();
                }
				stopRefreshing();
				hideLoading();
				// For the initial load the secondary loads always start, and the result is applied
				// whether or not it is flagged as cache. For later loads a successful cached
				// result stops here, because onUICache has already applied that data.
				if (isInit) {
					loadHotSearch();
					loadCircleActInfo();
					postLoginFlag();
					AddressHelper.fetchRegions();
				} else if(result!=null&&result.mSuccess == 1&&result.mIsCache){
					Logger.debug(TAG,"refreshData  method execute callback for  onUIResult use cache data  param : init :"+isInit+"  forceRefresh :"+forceRefresh);
					return;
				}
				if (result != null && result.mSuccess == 1
						&& result.mData != null) {
					// The tab caches and TabTitleHolder flags are cleared before the new header is
					// applied, so the bottom tabs reload fresh for the new page.
					clearCachedData();
					loadSeckillInfo(result.mData);
				} else if(result!=null){
					ToastHelper.showText(result.mErrorMsg);
				}
			}

			@Override
			public void onUICache(RootResult<HomeHeaderResult> result) {
				if (!isAdded()) {
					return;
				}
				if (shouldShowEmptyState()) {
                    showEmptyState();
                } else {
                    hideLoading();
                }
				Logger.debug(TAG,"refreshData  method execute callback for onUICache  param : init : "+isInit+"  forceRefresh :"+forceRefresh );
				Logger.debug("MainHomeFragment","onUICache  param : init : "+isInit+"  forceRefresh :"+forceRefresh+"  data.mIsCache "+result.mIsCache);
				hideLoading();
				if (!isInit) {
					if (result != null && result.mSuccess == 1
							&& result.mData != null) {
						loadSeckillInfo(result.mData);
					}
					return;
				}
			}

			@Override
			public void onUIError(int iErrCode, String error) {
				if (!isAdded()) {
					return;
				}
				// Regions are fetched even when the initial load fails, since the success path is
				// where they would otherwise be fetched.
				if (isInit) {
					AddressHelper.fetchRegions();
				}
				hideLoading();
				stopRefreshing();
				if (shouldShowEmptyState()) {
                    showEmptyState();
                } else {
                    hideLoading();
                }
			}
		}, HomeHeaderResult.class);
	}

	/**
	 * Releases the previous header, keeps it as lastHomeHeader, adds the separately loaded seckill
	 * (which may be null), filters blocks by config and redraws the header rows. That redraw also
	 * empties the bottom list, which is why the bottom-tab check comes last.
	 */
	private void applyHomeHeader(HomeHeaderResult headerData,
			Seckill seconskill) {
		if (homeHeader != null) {
			homeHeader.releaseData();
		}
		lastHomeHeader = homeHeader;
		homeHeader = headerData;
		homeHeader.setOutSideSeckill(seconskill);
		filterHeaderData(homeHeader);
		updateHeaderAdapter(headerData);
		// Bottom tabs are reloaded once the header is in place: when the bottom list is empty,
		// as updateHeaderAdapter leaves it, or when the type-14 tab title differs from the
		// previous header's.
		if (wineListAdapter.getCount() == 0||isBottomChanged()) {
			Logger.debug(TAG,"Bottom list data has been changed");
			checkHomeSwitches(findTwoListTitleAd(homeHeader));
		}
	}
	
	/**
	 * Tells showBottomList whether bottom products may be shown. It needs a type-14 block with a
	 * tab ad of deal type 1 while showTypeOne is set, or deal type 2 while showTypeTwo is set;
	 * those flags are set by a successful first page of each tab and reset by clearCachedData. A
	 * type-14 block with no ads ends the search with false.
	 */
	public boolean hasTwoListTitle() {
		if (homeHeader != null && homeHeader.mInfoList != null
				&& homeHeader.mInfoList.size() > 0) {
			for (final HeaderData headerData : homeHeader.mInfoList) {
				if (headerData.mType == 14) {
					if (headerData.mAdData != null && headerData.mAdData.size() != 0) {
						Logger.debug(TAG, "has   TYPE_AD_TWO_LIST_TITLE      title size : "+ headerData.mAdData.size());
						for (int i = 0; i < headerData.mAdData.size(); i++) {
							HomeHeaderResult.HeaderAd headerAD = headerData.mAdData.get(i);
							// && binds tighter than ||, so each deal type is paired with its own
							// flag. Example: ads of types 1 and 2 with only showTypeTwo set return
							// true on the second ad.
							if (headerAD.mDealType == 1 && HomeListAdapter.TabTitleHolder.showTypeOne || headerAD.mDealType == 2 && HomeListAdapter.TabTitleHolder.showTypeTwo){
								Logger.debug(TAG, "TYPE_AD_TWO_LIST_TITLE" +
										"   title name : " + headerAD.mName + "   title  type : " + headerAD.mDealType);
								return true;
							}
						}
					} else {
						Logger.debug(TAG, "has   TYPE_AD_TWO_LIST_TITLE  return  false");
						return false;
					}
				}
			}
		}
		Logger.debug(TAG, "not    TYPE_AD_TWO_LIST_TITLE   return  false");
		return false;
	}
	/*
	 * 底部列表数据是否  变化
	 */
	private boolean isBottomChanged() {
		HeaderData oldTabTitle = null;
		HeaderData newTabTitle = null;
		if (homeHeader != null && homeHeader.mInfoList != null && homeHeader.mInfoList.size() > 0) {
			for (HeaderData item : homeHeader.mInfoList) {
				if (item.mType == 14){
						newTabTitle = item;
						break;
				}	
			}
		}
		if (lastHomeHeader != null && lastHomeHeader.mInfoList != null && lastHomeHeader.mInfoList.size() > 0){
			for (HeaderData item : lastHomeHeader.mInfoList) {
				if (item.mType == 14){
					oldTabTitle = item;
					break;
				}		
			}
		}
		if (newTabTitle == null && oldTabTitle == null) {
			return false;
		} else if ((newTabTitle == null && oldTabTitle != null) || (newTabTitle != null && oldTabTitle == null)) {
			return true;
		}
		String nFind = JsonUtils.toJsonString(newTabTitle);
		String oFind = JsonUtils.toJsonString(oldTabTitle);
		return !TextUtils.equals(nFind, oFind);
	}

	/**
	 * Posts a LoginFlagEvent with loggedIn set to true after the initial home result; nothing here
	 * checks the session first.
	 */
	private void postLoginFlag() {
		LoginFlagEvent event = new LoginFlagEvent();
		event.loggedIn = true;
		EventBus.post(event);
	}

	/**
	 * Returns the first tab ad of the first type-14 block, or null when there is no such block or
	 * it has no ads; the search stops at the first type-14 block either way.
	 */
	private HomeHeaderResult.HeaderAd findTwoListTitleAd(
			HomeHeaderResult homeHeader) {
		if (homeHeader != null && homeHeader.mInfoList != null
				&& homeHeader.mInfoList.size() > 0) {
			for (HeaderData headerData : homeHeader.mInfoList) {
				if (headerData.mType == 14) {
					if (headerData.mAdData != null
							&& headerData.mAdData.size() > 0) {
						return headerData.mAdData.get(0);
					}
					break;
				}
			}
		}
		return null;
	}

	// 过滤管理脚本关闭的标题
	private void filterHeaderData(HomeHeaderResult homeHeader) {
		List<JXConfigInfo> configList = ConfigManager.getConfig().mHomeModSwitch;
		if (homeHeader != null && homeHeader.mInfoList != null) {
			Iterator<HeaderData> iterator = homeHeader.mInfoList.iterator();
			// One probe object is reused for every block; only its mId changes before each lookup.
			JXConfigInfo mInfo = new JXConfigInfo();
			while (iterator.hasNext()) {
				HeaderData headerData = iterator.next();
				if (headerData.mType == 7) {
					JXConfigInfo mShICon = ConfigManager.getConfig().mHomeseckill;
					if (mShICon != null && !mShICon.isEnable()) {
						iterator.remove();
					}
					continue;
				}
				if(configList!=null&&configList.size()!=0){
					mInfo.mId = String.valueOf(headerData.mAdvId);
					// indexOf matches through JXConfigInfo.equals against the probe holding this
					// block's ad id; a block with no matching entry is kept.
					int index = configList.indexOf(mInfo);
					if (index >= 0 && !configList.get(index).isEnable()) {
						iterator.remove();
					}
				}
			}
		}
		
		JXConfigInfo youLike = ConfigManager.getConfig().mHomeyoulike;
		JXConfigInfo btj = ConfigManager.getConfig().mHomebottj;
		boolean youLikeEnable = true;
		boolean btjEnable = true;
		if (youLike != null && !youLike.isEnable()) {
			youLikeEnable = false;
		}
		// A missing btj entry counts as enabled, the same rule checkHomeSwitches uses.
		if (btj == null || btj.isEnable()) {
			btjEnable = true;
		} else {
			btjEnable = false;
		}
		if (!youLikeEnable && !btjEnable) {
			if (homeHeader != null && homeHeader.mInfoList != null && homeHeader.mInfoList.size() > 0){
				Iterator<HeaderData> iterator = homeHeader.mInfoList.iterator();
				while (iterator.hasNext()) {
					if (iterator.next().mType == 14){
						iterator.remove();
						// The return ends the whole method, so at most one block or one tab ad is
						// removed per call.
						return;
					}	
				}
			}
		} else if (youLikeEnable && !btjEnable){
			if (homeHeader != null && homeHeader.mInfoList != null 
					&& homeHeader.mInfoList.size() > 0) {
				for (HeaderData headerData : homeHeader.mInfoList) {
					if (headerData.mType == 14) {
						if (headerData.mAdData != null 
								&& headerData.mAdData.size() > 0) {
							Iterator<HeaderAd> adIterator = headerData.mAdData.iterator();
							while (adIterator.hasNext()){
								if (adIterator.next().mDealType == 1){
									adIterator.remove();
									return;
								}
							}
						}
					break;
					}
				}
			}
		} else if (!youLikeEnable && btjEnable){
			if (homeHeader != null && homeHeader.mInfoList != null 
					&& homeHeader.mInfoList.size() > 0) {
				for (HeaderData headerData : homeHeader.mInfoList) {
					if (headerData.mType == 14) {
						if (headerData.mAdData != null 
								&& headerData.mAdData.size() > 0) {
							Iterator<HeaderAd> adIterator = headerData.mAdData.iterator();
							while (adIterator.hasNext()){
								if (adIterator.next().mDealType == 2){
									adIterator.remove();
									return;
								}
							}
						}
					break;
					}
				}
			}
		}
		
		
	}

	/**
	 * Serves the recommend tab's first page from cachedRecommend when present; other pages, or a
	 * first page without a cache, go to the server with the current pageIndex.
	 */
	private void loadRecommendList() {
		if (pageIndex == 1 && cachedRecommend != null) {
			showBottomList(cachedRecommend,baoKuanTag);
		} else {
			Logger.debug(recommendTag, "temHotRecommentCount : "+ ++recommendRequestCount);
			RecommendProductsRequest recommendRequest = new RecommendProductsRequest("1,2,3", pageIndex);
			CallbackRegistry.addJsonCallback(activity.hashCode(), recommendRequest);
			ApiRequest<HomeWineListResult> apiRequest = new ApiRequest<HomeWineListResult>(recommendRequest);
			apiRequest.request(new ResultCallback<HomeWineListResult>() {
				@Override
				public void onUIResult(RootResult<HomeWineListResult> result) {
					if (!isAdded()) {
						return;
					}
					stopRefreshing();
					hideLoading();
					if (result != null && result.mSuccess == 1&& result.mData != null) {
						if (result.mData.mList != null&& result.mData.mList.size() > 0) {
							// Only a non-empty first page sets showTypeOne and fills the cache;
							// setting the flag before showBottomList lets hasTwoListTitle pass for
							// deal type 1.
							if(pageIndex == 1){
								Logger.debug(TAG,"obtain  bao_kuan_recommend data is success !");
								HomeListAdapter.TabTitleHolder.setShowTypeOne(true);
								cachedRecommend = result.mData;
							}
						}
						// The response is still stored when the user has moved to the guess tab,
						// but it is drawn only while the recommend tab is current.
						if(recommendTabSelected.get()){
							showBottomList(result.mData, baoKuanTag);
						}
					} else {
						// Undoes the raise made by loadMoreBottom, so the failed page is asked for
						// again next time; page 1 is never lowered.
						if (pageIndex > 1) pageIndex--;
						if(result != null){
							ToastHelper.showText(result.mErrorMsg);
						}
					}
				}
				@Override
				public void onUIError(int iErrCode, String error) {
					if (!isAdded()) {
						return;
					}
					hideLoading();
					stopRefreshing();
					if (pageIndex > 1) pageIndex--;
				}
			}, HomeWineListResult.class);
		}
	}

	/**
	 * Raises the page before choosing the loader, so each loader requests the new page and lowers
	 * it again on failure. Example: page 2 becomes 3; a failed request brings it back to 2.
	 */
	private void loadMoreBottom() {
		pageIndex++;
		if (recommendTabSelected.get()) {
			loadRecommendPage();
		} else {
			// While TrackHelper.debugFlag is set, load-more does not ask for the raised page. It reloads the guess
			// list from page 1 with force instead.
			if (TrackHelper.debugFlag) {
				pageIndex = 1;
				loadGuessRecommend(true);
			} else {
				loadGuessPage(pageIndex);
			}
		}
	}

	/**
	 * Replaces every header row with the header's initNewData output and empties the product rows,
	 * then turns load-more on for the tabs that follow.
	 */
	private void updateHeaderAdapter(HomeHeaderResult homeHeader) {
		headerItems.clear();
		wineListItems.clear();
		headerItems.addAll(homeHeader.initNewData());
		mergedAdapter.notifyDataSetChanged();
		homeListView.setPullLoadEnable(true);
	}

	/**
	 * Resets the request counters and the page, refetches the config, and reloads search words,
	 * header, activity icon and customer popup. The bottom tabs come back through loadHomeData,
	 * loadSeckillInfo, applyHomeHeader and checkHomeSwitches rather than being requested here.
	 */
	@Override
	public void onPullRefresh() {
		recommendRequestCount = 0;
		guessRequestCount = 0;
		ConfigManager.fetchConfig(false);
		pageIndex = 1;
		loadHotSearch();
		loadHomeData(false,false);
		loadCircleActInfo();
		loadNewOldCustomer();
		ConfigManager.fetchCommunityTabConfig();
	}

	@Override
	public void onPullLoadMore() {
		loadMoreBottom();
	}

	/**
	 * Reached after checkHomeSwitches passes this fragment to
	 * TrackHelper.trackCompartmentCallback; the non-forced call lets a cached first guess page be
	 * reused.
	 */
	@Override
	public void onFinished() {
		loadGuessRecommend(false);
	}

	/**
	 * Reloads the header with forceRefresh set, the same call retryLoad and the screen-on receiver
	 * make.
	 */
	@Override
	public void onCountdownFinished() {
		loadHomeData(false,true);
	}

	/**
	 * The fixed ids are handled first. Back-to-top returns at once, and the activity icon returns
	 * when UrlRouter handles its link; every other case breaks and then falls through to the
	 * item_data tag check, so header rows carrying a tag are dispatched below.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_top:
			homeListView.setSelection(0);
			return;
		case R.id.iv_circleactinfo:
			if (!TextUtils.isEmpty(circleActLink)) {
				TrackHelper.trackClick(getString(R.string.jiujiu_click_home),
						getString(R.string.jiujiu_click_home_float));
				jiuZhangSource = new JiuZhangSource();
				jiuZhangSource.mSo = "3";
				jiuZhangSource.mAdvId="1801";
				// Only when UrlRouter does not take the link: http(s) links open a web page and
				// report an ad click with id 1801, and any other link goes to Navigator.openLink.
				if (UrlRouter.openUrlWithSource(activity, circleActLink, jiuZhangSource)) {
                    return;
                } else if (CommonUtils.isHttpUrl(circleActLink)) {
                    Navigator.openWebPage(activity, circleActLink, "",
                            jiuZhangSource);
                    StatisticsReporter.reportAdClick("1801", circleActLink);
                } else {
                    Navigator.openLink(activity, circleActLink);
                }
			}
			
			break;
		case R.id.iv_scan:
			// The camera activity opens, and the click is tracked, only inside the granted
			// callback, so a denied permission opens and records nothing.
			PermissionRequest.requestCameraPermission(getActivity(),
					new PermissionRequest.PermissionCallbacks.GrantedCallback() {
						@Override
						public void onGranted() {
							Intent scanIntent = new Intent(activity,CaptureWineCameraActivity.class);
							activity.startActivity(scanIntent);
							TrackHelper.trackClick(
									getString(R.string.jiujiu_click_home),
									getString(R.string.jiujiu_click_home_scan));
							StatisticsReporter.onClickEvent("Page_Home_Button-Scan");
                        }
                    });

			break;
		case R.id.main_home_capture_wine_bubble_img:
			hideCaptureBubble();
			break;
		case R.id.message_prompt_icon:
			Intent intent = new Intent(activity, MessageCenterActivity.class);
			LoginGate.startLogin(activity, intent);
			TrackHelper.trackClick(
					getString(R.string.jiujiu_click_home),
					getString(R.string.jiujiu_click_home_msg));
			StatisticsReporter.onClickEvent("Page_Home_Button-Massage");
			break;
		case R.id.tv_search:
			// Gated by CommonUtils.isClickAllowed(1000L); passing 0 and 0 to
			// overridePendingTransition removes the switch animation into search.
			if (CommonUtils.isClickAllowed(1000L)) {
				Intent searchIntent = new Intent(context, SearchActivity.class);
				searchIntent.putExtra("from", 2);
				AnalyticsHelper.onEventWithLabel("search_click", "home");
				startActivityForResult(searchIntent, 0);
				activity.overridePendingTransition(0, 0);
				TrackHelper.trackClick(getString(R.string.jiujiu_click_home),
						getString(R.string.jiujiu_click_home_search));
				StatisticsReporter.onClickEvent("Page_Search_Button-Search");
			}
			break;
		default:
			break;
		}
		// Header rows carry their model in the item_data tag: HomeData opens its target URL with a
		// source bundle, Seckill opens the product page with id -1, and HomeProductData opens its
		// own product id with ad id 1819.
		Object object = v.getTag(R.id.item_data);
		Bundle bundle = new Bundle();
		if (object instanceof HomeData) {
			HomeData homeData = ((HomeData) object);
			if (homeData.mNineClickName != null) {
				TrackHelper.trackClick(getString(R.string.jiujiu_home),
						homeData.mNineClickName);
			}
			jiuZhangSource = new JiuZhangSource();
			jiuZhangSource.mSo = "3";
			jiuZhangSource.mAdvId=String.valueOf(homeData.mJzSourceId);
            // An mSource of -1 puts a null "source" into the bundle instead of the text "-1".
            bundle.putString("source",homeData.mSource != -1 ? String.valueOf(homeData.mSource) : null);
            bundle.putSerializable("jiuZhangSource",jiuZhangSource);
			StatisticsReporter.reportAdClick(String.valueOf(homeData.mJzSourceId), homeData.mTargetUrl);
			Navigator.openTarget(activity, homeData.mTargetUrl, homeData.mName,bundle);
		} else if (object instanceof HomeHeaderResult.Seckill) {
			TrackHelper.trackClick(getString(R.string.jiujiu_home),getString(R.string.jiujiu_click_home_seckill_more));
			AnalyticsHelper.onEventWithLabel("miaopai", ((HomeHeaderResult.Seckill) object).mTargetUrl);
			jiuZhangSource = new JiuZhangSource();
			Navigator.openProduct(activity, -1,jiuZhangSource);
			StatisticsReporter.onClickEvent("Page_Home_Button-QG-more");
		} else if (object instanceof HomeProductData) {
			TrackHelper.trackClick(getString(R.string.jiujiu_home),getString(R.string.jiujiu_click_home_seckill));
			AnalyticsHelper.onEvent("miaopai");
			Seckill seckill = (Seckill) v.getTag(R.id.item_data_one);
			HomeProductData productData = ((HomeProductData) object);
            jiuZhangSource = new JiuZhangSource();
            jiuZhangSource.mSo = "3";
            jiuZhangSource.mAdvId="1819";
            Navigator.openProduct(activity, productData.mProductId,jiuZhangSource);
            StatisticsReporter.reportAdClick("1819",(String) null);
		}
	}

	/**
	 * Becoming visible and page start both post visibility true; page stop and becoming hidden
	 * post false and report the page end.
	 */
	@Override
	public void onBecomeVisible() {
		super.onBecomeVisible();
		postVisibility(true);
	}
	@Override
	public void onPageStart() {
		super.onPageStart();
		StatisticsReporter.onPageStart(getPageName());
		AnalyticsHelper.onEvent("page_home");
		XiaoNengHelper.uploadTrail(getString(R.string.xiaoneng_home),
				"m.shop.example/", "", "", "");
		TrackHelper.trackPageName(getString(R.string.jiujiu_home));
		postVisibility(true);
	}

	/**
	 * Reports the page start and the trail upload again on every resume, in addition to
	 * onPageStart.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatisticsReporter.onPageStart(getPageName());
		XiaoNengHelper.uploadTrail(getString(R.string.xiaoneng_home),
				"m.shop.example/", "", "", "");
	}

	@Override
	public void onPageStop() {
		super.onPageStop();
		StatisticsReporter.onPageEnd(getPageName());
		postVisibility(false);
	}
	
	@Override
	public void onBecomeHidden() {
		super.onBecomeHidden();
		StatisticsReporter.onPageEnd(getPageName());
		postVisibility(false);
	}

	/**
	 * Undoes onActivityCreated, drops the pending bubble hide, releases header data, detaches the
	 * banner from the list view and clears the caches, including the static TabTitleHolder flags.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(screenOnReceiver);
		if (homeHeader != null) {
			homeHeader.releaseData();
		}
		homeListView.setBanner(null);
		EventBus.unregister(hotSearchObserver);
		EventBus.unregister(messageObserver);
		EventBus.unregister(selectedIndexObserver);
		EventBus.unregister(configObserver);
		EventBus.unregister(loginObserver);
		handler.removeCallbacks(hideBubbleRunnable);
		clearCachedData();
	}

	/**
	 * Both tracking hooks return false; this class reports page start and end itself through
	 * StatisticsReporter.
	 */
	@Override
	public boolean shouldTrackPageOpen() {
		return false;
	}

	@Override
	public boolean shouldTrackPageClose() {
		return false;
	}

	/**
	 * Reloads as a non-initial load with forceRefresh set, so the loading view is not shown again.
	 */
	@Override
	protected void retryLoad() {
		loadHomeData(false,true);
	}

	/**
	 * Handles tab picks from either adapter. It does nothing while homeListView.getNewBySelfFlag()
	 * is true. Otherwise the picked button's tag names the tab: deal type 1 loads the recommend
	 * list in normal mode, deal type 2 loads the guess list in like mode, and both first reset the
	 * page to 1 and turn load-more back on.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Logger.debug(TAG, "  mOnCheckedChangeListener   is  callBack  ");
			if (homeListView.getNewBySelfFlag()) {
                return;
			}
			RadioButton radioBtn = (RadioButton) group.findViewById(checkedId);
			Object object = radioBtn.getTag();
			// A button without a HeaderAd tag skips the reload, but the pinned section is still
			// refreshed and SortIndex is still posted.
			if (object != null && object instanceof HomeHeaderResult.HeaderAd) {
				HomeHeaderResult.HeaderAd twoListTitleAd = (HomeHeaderResult.HeaderAd) object;
				homeListView.setSelectionRidioButtonType(twoListTitleAd.mDealType);
				pageIndex = 1;
				homeListView.setLoadFinished(false);
				homeListView.setPullLoadEnable(true);
				if (1 == twoListTitleAd.mDealType) {
					StatisticsReporter.onClickEvent("Page_Home_Button-TJ");
					recommendTabSelected.set(true);
					wineListAdapter.setLikeMode(false);
					loadRecommendList();
				} else if (2 == twoListTitleAd.mDealType) {
					StatisticsReporter.onClickEvent("Page_Home_Button-Cai");
					recommendTabSelected.set(false);
					loadGuessRecommend(false);
					wineListAdapter.setLikeMode(true);
				}
			}
			// The checked id is posted as SortIndex after every handled change, so other listeners
			// learn which tab is active.
			homeListView.refreshPinnedSection();
			SortIndex sortIndex = new SortIndex();
			sortIndex.sortIndex = checkedId;
			EventBus.post(sortIndex);
		}
	};

	@Override
	public String getPageName() {
		return "home";
	}

	/**
	 * The header adapter reports its banner view here; the list view keeps it until onDestroy
	 * passes null.
	 */
	@Override
	public void onViewBound(View view) {
		homeListView.setBanner(view);
	}

	/**
	 * Any non-null login state event re-runs the club reminder, which returns when the session is
	 * not logged in.
	 */
	private TypedObserver<LoginStateEvent> loginObserver = new TypedObserver<LoginStateEvent>() {

		@Override
		public Class<LoginStateEvent> getType() {
			return LoginStateEvent.class;
		}

		@Override
		public void notify(LoginStateEvent object) {
			onLoginStateChanged(object);
		}

		public void onLoginStateChanged(LoginStateEvent event) {
			if (event == null) {
				return;
			}
			loadClubReminder();
		}
	};
	/**
	 * Every config result reloads the header as a non-initial, non-forced load, so
	 * filterHeaderData and checkHomeSwitches run again with the new switches.
	 */
	private TypedObserver<ConfigResult> configObserver = new TypedObserver<ConfigResult>() {
		@Override
		public Class<ConfigResult> getType() {
			return ConfigResult.class;
		}

		@Override
		public void notify(ConfigResult object) {
			onConfigChanged(object);
		}

		public void onConfigChanged(ConfigResult event) {
			loadHomeData(false,false);
		}
	};

	/**
	 * Back-to-top appears once the first visible position is above 5, counting header rows, and
	 * hides again at 5 or below.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem > 5) {
			backTopIcon.setVisibility(View.VISIBLE);
		} else {
			backTopIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * The two counters only feed log lines and are reset on pull refresh.
	 */
	private int guessRequestCount = 0;
	private int recommendRequestCount = 0;
	public static boolean firstLoad = true;
	public static boolean guessEnabled = false;

	/**
	 * trackPid comes from a successful tracking response, and no guess page is requested while it
	 * is null. lastProductId is the last product id of the most recent non-empty guess response
	 * and is sent with the next guess request.
	 */
	private String trackPid;
	private int lastProductId;

	/**
	 * Serves the first guess page from cachedGuess unless force is set. Otherwise it sends a
	 * tracking request first and waits for its reply on the main looper; only resultCode 1 with
	 * resultFlag 1 stores trackPid, gives the adapter its tracking values and requests the page,
	 * and any other reply leaves the list as it was.
	 */
	private void loadGuessRecommend(boolean force) {
		if (pageIndex == 1 && cachedGuess != null && !force) {
			showBottomList(cachedGuess, guessTag);
		} else {
			Logger.debug(recommendTag, "temGuessRecommentCount : "+ ++guessRequestCount);
			TrackEvent eventTrack = new TrackEvent();
			eventTrack.sourceType = TrackHelper.CODE_PRODUCT;
			eventTrack.pageCount = 200;
			// The push token is sent as pageTopic only when it is not empty.
			if (!TextUtils.isEmpty(DeviceInfo.getPushToken()))
			    eventTrack.pageTopic = DeviceInfo.getPushToken();
			TrackHelper.sendTrackData(eventTrack, new Handler(activity.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (eventTrack.resultCode == 1 && eventTrack.resultFlag == 1) {
						// debugFlag stays set from here until a non-empty first guess page clears
						// it in loadGuessPage.
						TrackHelper.debugFlag = true;
						trackPid = TrackHelper.joinTrackValues(eventTrack);
						Logger.info("", "99click 首页-pid :"+ TrackHelper.joinTrackValues(eventTrack));
						Logger.info("", "99click 首页-type :"+ eventTrack.sourceType);
						wineListAdapter.setTrackingInfo(TrackHelper.getFirstTrackValue(eventTrack),
								eventTrack.sourceType,trackPid);
						loadGuessPage(pageIndex);
					}
				}
			});
		}
	}

	/**
	 * Requests a guess page using trackPid, the fixed 5, lastProductId and the given page. When
	 * mSwitchState is false the converted result stays empty, with mList null and mPageCount 0, so
	 * showBottomList adds nothing and, because 0 <= pageIndex, marks the list finished.
	 */
	private void loadGuessPage(int page) {
		if (trackPid == null) {
			return;
		}
		Logger.info("", "99click 首页-lastid :"+ lastProductId);
		ProductOfRecommend recommendRequest = new ProductOfRecommend(trackPid, 5,
				lastProductId, page);
		ApiRequest<RecommendInfoResult> apiRequest = new ApiRequest<RecommendInfoResult>(
				recommendRequest);
		apiRequest.request(new ResultCallback<RecommendInfoResult>() {
			@Override
			public void onUIResult(
					RootResult<RecommendInfoResult> result) {
				if (!isAdded()) {
					return;
				}
				stopRefreshing();
				hideLoading();
				if (result != null && result.mSuccess == 1
						&& result.mData != null) {
					HomeWineListResult dataResult = new HomeWineListResult();
					if (result.mData.mSwitchState) {
                        result.mData.handleData();
						dataResult.mList = result.mData.convert2HomeWineList();
						dataResult.mPageCount = result.mData.mTotalPages;
						if(dataResult.mList!=null&&dataResult.mList.size()>0){
							// As with the recommend tab, only a non-empty first page sets
							// showTypeTwo and fills cachedGuess.
							if(pageIndex == 1){
								// Clearing TrackHelper.debugFlag after a non-empty first guess page lets
								// loadMoreBottom page normally from then on.
								TrackHelper.debugFlag = false;
								HomeListAdapter.TabTitleHolder.setShowTypeTwo(true);
								Logger.error(TAG,"obtain  guess you like data is success !");
								cachedGuess = dataResult;
							}
						}
					}
					// lastProductId is taken from the raw response list even when the switch state
					// left the converted list empty.
					if(result.mData.mList!=null&&result.mData.mList.size()>0){
						lastProductId = result.mData.mList.get(result.mData.mList.size()-1).mProductId;
					}
					// The guess response is dropped when the recommend tab is current; the cache
					// and tracking values above have still been updated.
					if (recommendTabSelected.get()) {
						return;
					}
					showBottomList(dataResult, guessTag);
				} else {
					// Undoes the page raise on an unsuccessful result, as on the recommend tab.
					if (pageIndex > 1) pageIndex--;
					if(result != null){
						ToastHelper.showText(result.mErrorMsg);
					} else {
						hideLoading();
					}
				}
				if (shouldShowEmptyState()) {
                    showEmptyState();
                }
			}

			@Override
			public void onUIError(int iErrCode, String error) {
				if (!isAdded()) {
					return;
				}
				if (shouldShowEmptyState()) {
                    showEmptyState();
                } else {
                    hideLoading();
                }
				hideLoading();
				stopRefreshing();
				if (pageIndex > 1) pageIndex--;
			}
		}, RecommendInfoResult.class);
	}

	/**
	 * Used only for recommend-tab load-more, with no cache. The unconditional decrements on
	 * failure rely on loadMoreBottom having raised pageIndex to at least 2 first.
	 */
	private void loadRecommendPage() {
		RecommendProductsRequest recommendRequest = new RecommendProductsRequest("1,2,3",pageIndex);
		CallbackRegistry.addJsonCallback(activity.hashCode(), recommendRequest);
		ApiRequest<HomeWineListResult> apiRequest = new ApiRequest<HomeWineListResult>(
				recommendRequest);
		apiRequest.request(new ResultCallback<HomeWineListResult>() {
			@Override
			public void onUIResult(RootResult<HomeWineListResult> result) {
				stopRefreshing();
				if (result != null && result.mSuccess == 1&& result.mData != null) {
					showBottomList(result.mData,guessTag);
					hideLoading();
				} else {
					pageIndex--;
					if(result != null){
						ToastHelper.showText(result.mErrorMsg);
					} else{
						hideLoading();
					}
				}
				if (shouldShowEmptyState()) {
                    showEmptyState();
                }
			}

			@Override
			public void onUIError(int iErrCode, String error) {
				pageIndex--;
				stopRefreshing();
				if (shouldShowEmptyState()) {
                    showEmptyState();
                } else {
                    hideLoading();
                }
			}
		}, HomeWineListResult.class);
	}

	/**
	 * Clears the product rows, sets the page back to 1 and marks the list finished with load-more
	 * off; showBottomList calls it when no tab title is active.
	 */
	public void resetBottomList() {
		homeListView.setLoadFinished(true);
		homeListView.setPullLoadEnable(false);
		pageIndex = 1;
		wineListItems.clear();
		mergedAdapter.notifyDataSetChanged();
	}

	/**
	 * Drops everything while hasTwoListTitle is false. Otherwise the last page is reached when
	 * mPageCount <= pageIndex: with 3 pages, page 3 ends load-more and page 2 keeps it on. A null
	 * result keeps load-more on. Page 1 replaces the rows and later pages add to them.
	 */
	private void showBottomList(HomeWineListResult result,String from) {
		Logger.debug(TAG," refresh  botton list data  from  - > : " + from);
		if(!hasTwoListTitle()){
			resetBottomList();
			return;
		}
		if (result != null && result.mPageCount <= pageIndex) {
			homeListView.setLoadFinished(true);
			homeListView.setPullLoadEnable(false);
		} else {
			homeListView.setLoadFinished(false);
			homeListView.setPullLoadEnable(true);
		}
		if (pageIndex == 1) {
			wineListItems.clear();
		}
		if(result!=null&&result.mList!=null){
			// 列表为两列，奇数个时去掉最后一个
			if(result!=null&&result.mList.size()>0&&result.mList.size() % 2 == 1){
				wineListItems.addAll(result.mList.subList(0, result.mList.size()-1));
			} else{
				wineListItems.addAll(result.mList);
			}
		}
		mergedAdapter.notifyDataSetChanged();
	}

	/**
	 * Ends both the pull-refresh header and the load-more footer, so any finished request can call
	 * it whichever gesture started it.
	 */
	private void stopRefreshing() {
		homeListView.stopRefresh();
		homeListView.stopLoadMore();
	}

	@Override
	protected void onEnabledChanged(boolean isVisible) {
		super.onEnabledChanged(isVisible);
		// A network state change restarts paging at 1. The recommend tab reloads through its cache.
		pageIndex = 1;
		if (recommendTabSelected.get()) {
			loadRecommendList();
		} else {
			TrackHelper.trackCompartment();
		}
	}

	/**
	 * Locks on the class object, so calls from every instance are serialized; the TabTitleHolder
	 * flags it resets are static. After it runs, hasTwoListTitle is false until a first page of
	 * either tab succeeds again.
	 */
	public void clearCachedData() {
		synchronized (MainHomeFragment.class) {
			HomeListAdapter.TabTitleHolder.resetTypeFlags();
			cachedRecommend = null;
			cachedGuess = null;		
			HomeListAdapter.TabTitleHolder.tabChecked = false;
		}
	}
	
	/**
	 * The three observer objects exist from construction and are registered in onActivityCreated.
	 */
	private OnmessageObserver messageObserver = new OnmessageObserver();
	private OnSelectedIndexlInvoker selectedIndexObserver = new OnSelectedIndexlInvoker();
	private OnHotSearchlInvoker hotSearchObserver = new OnHotSearchlInvoker();
	/**
	 * Sets the message icon from the unread count: above 0 shows the tip icon, 0 or a null result
	 * shows the plain one. The change is posted through runOnUiThread, so it runs on the UI thread
	 * whatever thread calls notify.
	 */
	public class OnmessageObserver implements TypedObserver<MessageCenterQueryResult> {

		@Override
		public Class<MessageCenterQueryResult> getType() {
			return MessageCenterQueryResult.class;
		}

		@Override
		public void notify(MessageCenterQueryResult result) {
			showMessageBadge(result);
		}

		public void showMessageBadge(final MessageCenterQueryResult queryResult) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int result = R.drawable.message_icon;
					if (queryResult != null) {
						hasMessageUnread.set(queryResult.mCount > 0);
						result = hasMessageUnread.get() ? R.drawable.message_tip_icon
								: R.drawable.message_icon;
						messageIcon.setImageResource(result);
					} else {
						messageIcon.setImageResource(R.drawable.message_icon);
					}
				}
			});

		}
	}
	/**
	 * Puts the first hot keyword into the search box, and falls back to the search_goods text when
	 * the list is null or empty or the first keyword is empty. The text is set directly in notify.
	 */
	public class OnHotSearchlInvoker implements TypedObserver<HotSearch> {
		
		@Override
		public Class<HotSearch> getType() {
			return HotSearch.class;
		}
		
		@Override
		public void notify(HotSearch result) {
			showHotSearch(result);
		}
		
		public void showHotSearch(HotSearch result) {
			if (result != null && result.mList != null && result.mList.size() > 0) {
				if (!TextUtils.isEmpty(result.mList.get(0).mKeyword)) {
					searchText.setText(result.mList.get(0).mKeyword);
				} else {
					searchText.setText(R.string.search_goods);
				}
			} else {
				searchText.setText(R.string.search_goods);
			}
		}
	}

	/**
	 * A non-null SelectedIndex event drops the guess cache, sets the page to 1 and forces a new
	 * tracking request; the result is still drawn only while the guess tab is current.
	 */
	public class OnSelectedIndexlInvoker implements
			TypedObserver<SelectedIndex> {

		@Override
		public Class<SelectedIndex> getType() {
			return SelectedIndex.class;
		}

		@Override
		public void notify(SelectedIndex result) {
			onSelectedIndexChanged(result);
		}

		public void onSelectedIndexChanged(SelectedIndex event) {
			if (event == null) {
				return;
			}
			pageIndex = 1;
			cachedGuess = null;
			loadGuessRecommend(true);
		}
	};
	
	/**
	 * Turning the screen on forces a non-initial header reload; an exception thrown from
	 * loadHomeData is caught and dropped here.
	 */
	private BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
                return;
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				try {
					loadHomeData(false,true);
				} catch (Exception e) { 
				}
			}
		}
	};
	/**
	 * True only when the device is offline and both the header rows and product rows are empty, so
	 * stale content stays on screen while offline.
	 */
	private boolean shouldShowEmptyState() {
        return !NetworkHelper.isNetworkAvailable(activity)
                && (headerItems == null || headerItems.size() == 0)
                && (wineListItems == null || wineListItems.size() == 0);
    }

	/**
	 * Fetches seckill data as a second step. Success passes mSeckillInfo, or null when mData is
	 * null; an error passes null. The header is applied either way, so a failed seckill request
	 * never blocks it.
	 */
	private void loadSeckillInfo(final HomeHeaderResult headerData) {
		MiaoPaiProTask mpRequest = new MiaoPaiProTask();
		CallbackRegistry.addJsonCallback(activity.hashCode(), mpRequest);
		ApiRequest<SeckillInfoHomeResult> apiRequest = new ApiRequest<SeckillInfoHomeResult>(
				mpRequest);
		apiRequest.request(
				new ResultCallback<SeckillInfoHomeResult>() {
					@Override
					public void onUIResult(
							RootResult<SeckillInfoHomeResult> result) {
						if (!isAdded()) {
							return;
						}
						applyHomeHeader(
								headerData,
								result.mData != null ? result.mData.mSeckillInfo
										: null);
					}

					@Override
					public void onUIError(int iErrCode, String error) {
						if (!isAdded()) {
							return;
						}
						applyHomeHeader(headerData, null);
					}
				}, SeckillInfoHomeResult.class);
	}
	/**
	 * Left empty; OnScrollListener requires it, and only onScroll is used.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
