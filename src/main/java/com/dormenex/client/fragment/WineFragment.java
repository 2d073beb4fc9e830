/*
 * Shows a shop's topic feed in a two-column staggered grid, with a banner header, pull-to-refresh
 * and paged load-more. onCreateView registers an event observer, then builds the views, reads the
 * arguments, sets up the list and starts the topic and banner requests. pageNumber is moved
 * forward before each load-more. When a request fails it is rolled back to loadedPage, the last
 * page whose reply was accepted. One click listener serves the title bar, topic items, coupon
 * items and banner images, chosen by view id. The observer switches banner autoplay for events
 * that name this fragment, and it is unregistered in onDestroy.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AdvImages;
import com.dormenex.api.request.AlcoholFriendsCircle;
import com.dormenex.api.result.CommunityTopicListResult;
import com.dormenex.api.result.ExchangeAdvertResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.UserCouponResult;
import com.dormenex.api.result.WineAdvertResult;
import com.dormenex.client.adapter.BannerPagerAdapter;
import com.dormenex.client.adapter.HomeRecyclerAdapter;
import com.dormenex.client.adapter.WineAdapter;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.BannerController;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.TypeMatcher;
import com.dormenex.client.ui.WineActiveSearchActivity;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.UrlRouter;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class WineFragment extends BaseFragment implements View.OnClickListener, OnRefreshLoadmoreListener {

	private BannerController bannerHelper;

	private View headerView;
	private ViewPager bannerPager;
	private FrameLayout bannerContainer;
	private LinearLayout bannerIndicator;

	private RefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private WineAdapter adapter;
	private List<CommunityTopicListResult.TopicResult> topicList;

	private View backView, rightView;
	private TextView titleView;

	private int shopType;
	private String shopTitle;

	/**
	 * One-based page currently requested. Refresh resets it to 1 and load-more increments it.
	 */
	private int pageNumber = 1;
	// Page of the last reply that carried data
	private int loadedPage = 0;

	/**
	 * Only events whose TypeMatcher names this fragment change autoplay. bannerHelper stays null
	 * until showBanner has shown a non-empty banner list, so earlier events are ignored.
	 */
	private TypedObserver<TypeMatcher> eventObserver = new TypedObserver<TypeMatcher>() {
		@Override
		public Class<TypeMatcher> getType() {
			return TypeMatcher.class;
		}

		@Override
		public void notify(TypeMatcher event) {
			if (TypeMatcher.matchesSimpleName(event, WineFragment.this)) {
				if (bannerHelper != null) {
					bannerHelper.setAutoPlay(event.flag);
				}
			}
		}
	};

	public static WineFragment newInstance(int shopType, String title) {
		Bundle args = new Bundle();
		args.putInt("shopType", shopType);
		args.putString("shop_title", title);
		WineFragment f = new WineFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_wine, container, false);

		// Paired with EventBus.unregister in onDestroy.
		EventBus.register(eventObserver);

		// Order matters: initArguments writes to titleView from initViews, and the loads need the
		// topicList and adapter that initList creates.
		initViews(v);
		initArguments();
		initList();
		loadTopics();
		loadBanner();
		return v;
	}

	private void initViews(View view) {
		refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
		recyclerView = (RecyclerView) view.findViewById(R.id.recylerview);
		refreshLayout.setEnableScrollContentWhenLoaded(true);

		headerView = View.inflate(activity, R.layout.item_header_wine, null);
		bannerContainer = (FrameLayout) headerView.findViewById(R.id.frame_banner);
		bannerPager = (ViewPager) headerView.findViewById(R.id.img_exchange_advertisement);
		bannerIndicator = (LinearLayout) headerView.findViewById(R.id.exchange_banner_point);

		backView = view.findViewById(R.id.title_back);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		rightView = view.findViewById(R.id.title_right);
	}

	private void initArguments() {
		Bundle args = getArguments();
		// Without arguments, shopType stays 0 and shopTitle null. With arguments, missing keys
		// default to -1 and an empty title.
		if (args != null) {
			shopType = args.getInt("shopType", -1);
			shopTitle = args.getString("shop_title", "");
		}
		titleView.setText(shopTitle);
	}

	private void initList() {
		refreshLayout.setOnRefreshLoadmoreListener(this);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		// Spacing between grid items is 4dp, converted to pixels.
		recyclerView.addItemDecoration(new HomeRecyclerAdapter.SpaceItemDecoration(CommonUtils.dpToPx(
				AppContext.getContext(), 4.0F), false));

		topicList = new ArrayList<CommunityTopicListResult.TopicResult>();
		adapter = new WineAdapter(getActivity(), topicList);
		adapter.setClickListener(this);
		// The banner header is added before setAdapter, so it is the first row of the grid.
		adapter.addHeaderView(headerView);
		recyclerView.setAdapter(adapter);

		backView.setOnClickListener(this);
		rightView.setOnClickListener(this);
	}

	/**
	 * Both indicators are stopped because loadTopics serves refresh and load-more alike, and only
	 * one of them is active.
	 */
	private void finishRefresh() {
		refreshLayout.finishRefresh();
		refreshLayout.finishLoadmore();
	}

	private void loadTopics() {
		AlcoholFriendsCircle request = new AlcoholFriendsCircle(shopType, pageNumber);
		// The topic request is registered under this fragment's hashCode, while loadBanner
		// registers under the activity's.
		CallbackRegistry.addJsonCallback(hashCode(), request);

		ApiRequest<AlcoholFriendsCircle> apiRequest = new ApiRequest<AlcoholFriendsCircle>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<CommunityTopicListResult>() {
			@Override
			public void onUIResult(RootResult<CommunityTopicListResult> result) {
				// Replies can arrive after the fragment is detached. Touching views or resources
				// then is skipped.
				if (!isAdded()) {
					return;
				}
				finishRefresh();
				if (RootResult.isBusinessOk(result)) {
					// Example: load-more raises pageNumber from 2 to 3. On success loadedPage
					// becomes 3. On failure pageNumber drops back to 2, so the next load-more asks
					// for page 3 again.
					loadedPage = pageNumber;
					onTopicsLoaded(result.mData);
				} else {
					pageNumber = loadedPage;
					if (result != null) {
						ToastHelper.showText(result.mErrorMsg);
					}
				}
			}

			@Override
			public void onUIError(int statusCode, String errorMessage) {
				if (!isAdded()) {
					return;
				}
				finishRefresh();
				pageNumber = loadedPage;
			}

		}, CommunityTopicListResult.class);
	}

	private void onTopicsLoaded(CommunityTopicListResult result) {
		// Page 1 replaces the list, and later pages append to it. An empty or null article list
		// still refreshes the adapter.
		if (pageNumber == 1) {
			topicList.clear();
		}
		if (result.mArticleResultList != null && !result.mArticleResultList.isEmpty()) {
			topicList.addAll(result.mArticleResultList);
		}
		adapter.notifyDataSetChanged();

		// Example: with mTotalPage 3, page 2 keeps auto load-more on, while page 3 marks loading
		// as finished until the next refresh.
		if (pageNumber < result.mTotalPage) {
			refreshLayout.setEnableAutoLoadmore(true);
		} else {
			refreshLayout.setLoadmoreFinished(true);
		}
	}

	@Override
	public void onClick(View v) {
		WineActiveSearchActivity.SearchSourceInfo sourceInfo;
		switch (v.getId()) {
		case R.id.title_back:
			activity.finish();
			break;
		case R.id.title_right:
			sourceInfo = new WineActiveSearchActivity.SearchSourceInfo();
			sourceInfo.mSearchEventId = "spirit_search_textbox";
			sourceInfo.mSearchHotEventId = "spirit_search_hot";
			sourceInfo.mSearchRecentEventId = "spirit_search_recent";
			Navigator.openSearch(activity, shopType, sourceInfo, shopTitle);
			break;
		case R.id.root_layout:
			// Topic items carry their data under the R.id.item_data tag, and the type check guards
			// against views with other tags.
			Object tag = v.getTag(R.id.item_data);
			if (tag != null && tag instanceof CommunityTopicListResult.TopicResult) {
				CommunityTopicListResult.TopicResult item = (CommunityTopicListResult.TopicResult) tag;
				Navigator.openTopic(activity, item.mTid, false, 2);
			}
			break;
		case R.id.item_mine_coupon_layout:
			// Coupon items use the plain view tag, not the keyed one.
			Object couponTag = v.getTag();
			if (couponTag != null && couponTag instanceof UserCouponResult.UserCouponItem) {
				UserCouponResult.UserCouponItem item = (UserCouponResult.UserCouponItem) couponTag;
				if (item.mShopuRL != null && !item.mShopuRL.isEmpty()
						&& CommonUtils.isHttpUrl(item.mShopuRL)) {
					// The shop link is opened only when it is non-empty and CommonUtils.isHttpUrl
					// accepts it.
					UrlRouter.handleLoginScheme(activity, item.mShopuRL);
				}
			}
			break;
		case R.id.image:
			// The keyed tag is cast directly to ExchangeImgUrlInfo. A null tag or an empty link
			// does nothing.
			ExchangeAdvertResult.ExchangeImgUrlInfo info = (ExchangeAdvertResult.ExchangeImgUrlInfo) v.getTag(R.id.item_data);
			if (info != null && !TextUtils.isEmpty(info.mAdLink)) {
				Navigator.openUrlWithTitle(activity, info.mAdLink, info.mAdTitle);
			}
			break;
		default:
			break;
		}
	}

	private void loadBanner() {
		AdvImages request = new AdvImages(1);
		CallbackRegistry.addJsonCallback(activity.hashCode(), request);

		ApiRequest<AdvImages> apiRequest = new ApiRequest<AdvImages>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<WineAdvertResult>() {
			@Override
			public void onUIResult(RootResult<WineAdvertResult> result) {
				// Banners are shown whenever communication succeeded, checked with
				// isCommunicationOk, unlike topics, which require isBusinessOk.
				if (RootResult.isCommunicationOk(result)) {
					if (!isAdded()) {
						return;
					}
					showBanner(result.mData);
				}
			}

			@Override
			public void onUIError(int statusCode, String errorMessage) {
				if (!isAdded()) {
					return;
				}
			}
		}, WineAdvertResult.class);
	}

	private void showBanner(WineAdvertResult result) {
		// An empty banner list hides the whole banner container.
		if (result != null && result.mNavLists.size() > 0) {
			bannerContainer.setVisibility(View.VISIBLE);

			BannerPagerAdapter adapter = new BannerPagerAdapter(getActivity());
			adapter.setBanners(result.mNavLists);
			adapter.setClickListener(this);
			bannerPager.setAdapter(adapter);

			// A new controller is built on every successful load and replaces the one the event
			// observer controls.
			bannerHelper = new BannerController(getActivity(), bannerPager, bannerIndicator);
			bannerHelper.setBanners(result.mNavLists);
		} else {
			bannerContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadmore(RefreshLayout layout) {
		// The page is advanced before the request, and the failure paths in loadTopics undo this.
		pageNumber++;
		loadTopics();
	}

	@Override
	public void onRefresh(RefreshLayout layout) {
		// This clears the finished state that onTopicsLoaded sets at the last page, so load-more
		// works again after a refresh.
		if (refreshLayout.isLoadmoreFinished()) {
			refreshLayout.setLoadmoreFinished(false);// 重置
		}
		pageNumber = 1;
		loadTopics();
		// A refresh reloads the banner as well as page 1 of the topics.
		loadBanner();
	}

	@Override
	public void onResume() {
		super.onResume();
		postTypeMatcher();
	}

	@Override
	public void onPause() {
		super.onPause();
		postTypeMatcher();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.unregister(eventObserver);
	}

	@Override
	public String getPageName() {
		return "WineFragment";
	}
}
