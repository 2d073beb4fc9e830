/*
 * Runs the review center screen, a pull-to-refresh list with a header of coin count, banners and
 * status tabs, followed by the products for the selected tab. loadHeader fetches the header, and
 * bindHeader applies it, picks a tab and calls requestProducts, which fills the list page by page
 * through bindProducts. The currentPage field is shared by refresh, load-more, tab clicks and
 * event handlers, and a failed product request rolls it back. Two EventBus observers are
 * registered in onCreate and unregistered in onDestroy: one reloads everything after a publish
 * event, the other toggles banner auto-play.
 */
package com.dormenex.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CommentListRequest;
import com.dormenex.api.request.HomeDataRequest;
import com.dormenex.api.result.CommentCenterHeaderResult;
import com.dormenex.api.result.CommentCenterPrductResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CommentBannerAdapter;
import com.dormenex.client.adapter.CommentCenterAdapter;
import com.dormenex.client.comm.BannerController;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LevelEvent;
import com.dormenex.client.observer.bean.TypeMatcher;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.PinnedSectionListView;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.roundview.RoundTextView;
import com.dormenex.statistics.ClickEventNames;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

public class CommentCenterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

	private ImageView titleLeftImage;
	private TextView titleText;
	private PinnedSectionListView productList;

	private CommentCenterAdapter adapter;

	private int currentPage;
	private List<CommentCenterPrductResult.CommentCenterPrductList> products;
	private CommentCenterHeaderResult.CommentCenterTabList selectedTab;
	private View headerView;
	private View bannerInfoView;
	private ViewPager bannerPager;
	private LinearLayout bannerPageInfo;
	private TextView titleRightText;
	private String ruleLink;

	private RoundTextView exchangeButton;

	private TextView coinCountText;

	/**
	 * These two flags make sure the adapter is set and the header view is added only once, however
	 * many times the header reloads.
	 */
	private boolean adapterPending = true;
	private boolean headerPending = true;

	/**
	 * Starts true. onRefresh clears it, and the only other assignment, in bindHeader, runs only
	 * while it is already true, so after the first pull-to-refresh no later loadHeader call shows
	 * the dialog.
	 */
	private boolean showLoadingOnRequest = true;

	private BannerController bannerController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_center);
		EventBus.register(commentPublishObserver);
		EventBus.register(commentRefreshObserver);
		findViews();
		setupViews();
		initData();
		loadHeader();
		TrackHelper.trackPageName(getString(R.string.jiujiu_click_evaluate_center));
	}

	@Override
	protected String getPageName() {
		return "Reviewcenter";
	}

	private TypedObserver<LevelEvent> commentPublishObserver = new TypedObserver<LevelEvent>() {
		@Override
		public void notify(LevelEvent event) {
			// A level-1 event restarts at page 1 and reloads the header, and the header reload
			// also re-requests the selected tab's products.
			if (event != null && event.level == 1) {
				currentPage = 1;
				loadHeader();
			}
		}

		@Override
		public Class<LevelEvent> getType() {
			return LevelEvent.class;
		}
	};

	private TypedObserver<TypeMatcher> commentRefreshObserver = new TypedObserver<TypeMatcher>() {
		@Override
		public void notify(TypeMatcher matcher) {
			// Reacts only when the matcher names this activity, and it is ignored until
			// bindBanners has created a controller.
			if (TypeMatcher.matchesSimpleName(matcher, CommentCenterActivity.this)) {
				if (bannerController != null)
					bannerController.setAutoPlay(matcher.flag);
			}
		}

		@Override
		public Class<TypeMatcher> getType() {
			return TypeMatcher.class;
		}
	};

	private void findViews() {
		titleLeftImage = (ImageView) findViewById(R.id.titlebar_left_imageview);
		titleText = (TextView) findViewById(R.id.titlebar_text);
		titleText.setText(getResources().getString(R.string.commentcenter_title));
		titleRightText = (TextView) findViewById(R.id.titlebar_right_textview);
		titleRightText.setText(getResources().getString(R.string.commentcenter_rule));
		titleRightText.setVisibility(View.VISIBLE);
		productList = (PinnedSectionListView) findViewById(R.id.comment_center_list);
		// The header is inflated without a parent and is attached to the list only when
		// bindBanners first receives a non-empty banner list.
		headerView = LayoutInflater.from(appContext).inflate(R.layout.activity_comment_header, null, false);
		bannerInfoView = headerView.findViewById(R.id.banner_info);
		bannerPager = (ViewPager) headerView.findViewById(R.id.banner_content);
		bannerPageInfo = (LinearLayout) headerView.findViewById(R.id.banner_page_info);
		coinCountText = (TextView) headerView.findViewById(R.id.txt_coin_count);
		exchangeButton = (RoundTextView) headerView.findViewById(R.id.txt_go_to_exchange);
	}

	@SuppressLint("NewApi")
	private void setupViews() {
		titleLeftImage.setOnClickListener(this);
		titleRightText.setOnClickListener(this);
		adapter = new CommentCenterAdapter(activity);

		productList.setOnItemClickListener(this);
		productList.setPullRefreshEnable(true);
		// Load-more starts disabled, and bindProducts turns it on only when the server reports
		// pages beyond the current one.
		productList.setPullLoadEnable(false);
		productList.setXListViewListener(this);
		productList.setNoMoreText(R.string.commentcenter_noproduct);
		productList.setShadowVisible(false);
		adapter.setTabClickListener(tabClickListener);
		adapter.setItemClickListener(this);

		exchangeButton.setOnClickListener(this);
		coinCountText.setOnClickListener(this);
	}

	private void initData() {
		products = new ArrayList<CommentCenterPrductResult.CommentCenterPrductList>();
	}

	/**
	 * With no network, clears the products, shows the empty state and returns true so the caller
	 * can stop.
	 */
	private boolean showOfflineState() {
		if (!checkNetworkSilently()) {
			stopListLoading();
			products.clear();
			showEmptyState();
			adapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}

	private void loadHeader() {
		// Resets any earlier empty state before the new request.
		showContentState();
		if (showLoadingOnRequest)
			showLoadingDialog();
		HomeDataRequest homeDataRequest = new HomeDataRequest();
		ApiRequest<CommentCenterHeaderResult> commentCenterHeaderResult = new ApiRequest<CommentCenterHeaderResult>(homeDataRequest);
		commentCenterHeaderResult.setActivity(activity);
		commentCenterHeaderResult.request(new ResultCallback<CommentCenterHeaderResult>() {
			@Override
			public void onUIResult(RootResult<CommentCenterHeaderResult> result) {
				// The header loading dialog is dismissed here. requestProducts shows its own and
				// dismisses it when its reply comes back.
				dismissLoadingDialog();
				stopListLoading();
				// A null result shows a generic error, while a failed or data-less result shows
				// the server's message.
				if (result == null || result.mSuccess != 1 || result.mData == null) {
					if (result != null) {
						ToastHelper.showText(result.mErrorMsg);
					} else {
						ToastHelper.showResIdShort(R.string.error_unknow);
					}
				} else {
					bindHeader(result.mData);
				}
			}

			@Override
			public void onUIError(int errCode, String message) {
				dismissLoadingDialog();
				stopListLoading();
				// Only the offline case gets visible feedback; other errors just stop the loading
				// indicators.
				if (showOfflineState()) {
					return;
				}
			}
		}, CommentCenterHeaderResult.class);
	}

	private synchronized void bindHeader(CommentCenterHeaderResult headerResult) {
		if (adapterPending) {
			productList.setAdapter(adapter);
			adapterPending = false;
		}
		// Auto-play is stopped before bindBanners may replace the controller with a new one.
		if (bannerController != null) bannerController.setAutoPlay(false);
		coinCountText.setText(getString(R.string.comment_center_coin_count_character, String.valueOf(headerResult.mGoldNum)));
		ruleLink = headerResult.mRuleLink;
		if (headerResult.mCommentCenterBannerList != null)
			bindBanners(headerResult.mCommentCenterBannerList);
		if (headerResult.mCommentCenterTabList != null && headerResult.mCommentCenterTabList.size() > 0) {
			CommentCenterHeaderResult.CommentCenterTabList tab0 = headerResult.mCommentCenterTabList.get(0);
			currentPage = 1;
			if (showLoadingOnRequest) {
				// On the first load, or after a publish event, the previous tab is kept only if
				// the new list still contains it (by the tab type's equals); otherwise the first
				// tab is used. After a pull-to-refresh, this step is skipped and the old tab is
				// kept.
				if (!headerResult.mCommentCenterTabList.contains(selectedTab))
					selectedTab = tab0;
				showLoadingOnRequest = true;
			}
			if (selectedTab == null)
				selectedTab = tab0;
			adapter.setTabs(headerResult.mCommentCenterTabList, selectedTab);
			// Products are requested only when the header has at least one tab, so an empty tab
			// list leaves the old products on screen.
			requestProducts(selectedTab.mState);
		}

	}

	private void bindProducts(CommentCenterPrductResult result) {
		// Page 1 starts a fresh list whose first entry is an empty placeholder item ahead of the
		// real products.
		if (currentPage == 1) {
			products.clear();
			products.add(new CommentCenterPrductResult.CommentCenterPrductList());
		}
		// If the product list is null, nothing is pushed to the adapter, including the page-1
		// reset.
		if (result.mCommentCenterPrductList != null) {
			products.addAll(result.mCommentCenterPrductList);
			// Dividers depend on the current page only: fewer than 2 items drops them, and 2 or
			// more sets a 1-pixel divider.
			if (result.mCommentCenterPrductList.size() < 2) {
				productList.setDivider(null);
			} else {
				productList.setDivider(getResources().getDrawable(R.drawable.bg_listview_phone_comment_center_divider));
				productList.setDividerHeight(1);
			}
			adapter.setProducts(products);
			// For example, with mTotalPager 3, page 1 enables load-more. On page 3, 5 items show
			// the no-more footer, while 2 items show neither the footer nor load-more.
			if (currentPage < result.mTotalPager) {
				productList.showNoMore(false);
				productList.setPullLoadEnable(true);
			} else if (result.mCommentCenterPrductList.size() > 2) {
				productList.showNoMore(true);
				productList.setPullLoadEnable(false);
			} else {
				productList.showNoMore(false);
				productList.setPullLoadEnable(false);
			}
		}
	}

	private void requestProducts(int state) {
		// The dialog is always shown here, whatever showLoadingOnRequest says.
		showLoadingDialog();
		CommentListRequest commentListRequest = new CommentListRequest(state, currentPage);
		ApiRequest<CommentCenterPrductResult> request = new ApiRequest<CommentCenterPrductResult>(commentListRequest);
		request.setActivity(activity);
		request.request(new ResultCallback<CommentCenterPrductResult>() {

			@Override
			public void onUIResult(RootResult<CommentCenterPrductResult> result) {
				dismissLoadingDialog();
				stopListLoading();
				if (result == null || result.mSuccess != 1 || result.mData == null) {
					// Rolling back lets the next load-more ask for the same page again. A failed
					// page 1 drops to 0, and the next onLoadMore then requests page 1.
					currentPage--;
					if (result != null) {
						ToastHelper.showText(result.mErrorMsg);
					} else {
						ToastHelper.showResIdShort(R.string.error_unknow);
					}
					return;
				} else {
					bindProducts(result.mData);
				}
			}

			@Override
			public void onUIError(int errCode, String msg) {
				dismissLoadingDialog();
				stopListLoading();
				currentPage--;
			}

		}, CommentCenterPrductResult.class);
	}

	private void bindBanners(List<CommentCenterHeaderResult.CommentCenterBannerList> commentBanners) {
		// An empty or null list leaves any existing header and banners as they are.
		if (commentBanners == null || commentBanners.size() == 0) return;
		if (headerPending) {
			productList.addHeaderView(headerView);
			headerPending = false;
		}
		CommentBannerAdapter commentBannerAdapter = new CommentBannerAdapter(appContext);
		commentBannerAdapter.setItemClickListener(bannerClickListener);
		commentBannerAdapter.setBanners(commentBanners);
		bannerPager.setAdapter(commentBannerAdapter);
		// A new controller is built on each bind, and the previous one was already stopped in
		// bindHeader.
		bannerController = new BannerController(activity, bannerPager, bannerPageInfo);
		bannerController.setBanners(commentBanners);
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tab is read from the clicked view's tag under item_data, and a view without one
			// is ignored.
			CommentCenterHeaderResult.CommentCenterTabList tabItem = (CommentCenterHeaderResult.CommentCenterTabList) v.getTag(R.id.item_data);
			if (tabItem != null) {
				if (ClickEventNames.ReviewButtonNames.reviewStatusNames.containsKey(tabItem.mState))
					StatisticsReporter.trackEventOnly(ClickEventNames.ReviewButtonNames.reviewStatusNames.get(tabItem.mState));
				// Clicking the tab that is already selected requests nothing, though the tracking
				// below still runs.
				if (selectedTab == null || !TextUtils.equals(selectedTab.mState + "", tabItem.mState + "")) {
					selectedTab = tabItem;
					if (adapter != null) {
						adapter.setSelectedTab(selectedTab);
					}
					// A new tab scrolls back to the top and restarts at page 1.
					productList.setSelection(0);
					currentPage = 1;
					requestProducts(selectedTab.mState);
				}
				if (tabItem.mState == 1) {
					TrackHelper.trackClick(getString(R.string.jiujiu_click_evaluate_center), getString(R.string.jiujiu_click_evaluate_center_stay_publish));
				} else if (tabItem.mState == 2) {
					TrackHelper.trackClick(getString(R.string.jiujiu_click_evaluate_center), getString(R.string.jiujiu_click_evaluate_center_stay_backhander));
				} else if (tabItem.mState == 3) {
					TrackHelper.trackClick(getString(R.string.jiujiu_click_evaluate_center), getString(R.string.jiujiu_click_evaluate_center_evaluate_finish));
				}
			}
		}
	};

	private View.OnClickListener bannerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This event is recorded on every banner click, even when the view carries no banner
			// item.
			StatisticsReporter.trackEventOnly("Reviewcenter_button-banner1");
			CommentCenterHeaderResult.CommentCenterBannerList bannerItem = (CommentCenterHeaderResult.CommentCenterBannerList) v.getTag(R.id.item_data);
			if (bannerItem != null) {
				Navigator.openLink(activity, bannerItem.mLinkUrl, "");
				TrackHelper.trackClick(getString(R.string.jiujiu_click_evaluate_center), getString(R.string.jiujiu_click_evaluate_head_picture));
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_imageview:
			finish();
			break;
		case R.id.titlebar_right_textview:
			StatisticsReporter.trackEventOnly("Reviewcenter_button-rules");
			Navigator.openWebPage(activity, ruleLink);
			TrackHelper.trackClick(getString(R.string.jiujiu_click_evaluate_center), getString(R.string.jiujiu_click_evaluate_center_rule));
			break;
		case R.id.comment_center_gocomment_lay:
			CommentCenterPrductResult.CommentCenterPrductList cmtCenter = (CommentCenterPrductResult.CommentCenterPrductList) v.getTag(R.id.item_data);
			// A mShowButton of 1 opens the publish screen and 2 opens the append screen; any other
			// value does nothing beyond closing the switch.
			if (cmtCenter.mShowButton == 1) {
				StatisticsReporter.trackEventOnly("Reviewcenter_button-review");
				Navigator.gotoPublishComment(activity, cmtCenter.mOrderId, "", cmtCenter.mProductId, cmtCenter.mOrderItemId);
				TrackHelper.trackClick(getString(R.string.jiujiu_click_evaluate_center), getString(R.string.jiujiu_click_evaluate_center_publish));

			} else if (cmtCenter.mShowButton == 2) {
				StatisticsReporter.trackEventOnly("Reviewcenter_button-append review");
				Navigator.gotoAppendComment(activity, cmtCenter.mOrderId, cmtCenter.mProductId, cmtCenter.mCommentId, 0, cmtCenter.mOrderItemId);
				TrackHelper.trackClick(getString(R.string.jiujiu_click_evaluate_center), getString(R.string.jiujiu_click_evaluate_center_backhander));
			}
			break;
		case R.id.comment_center_golook_lay:
			StatisticsReporter.trackEventOnly("Reviewcenter_button-check review");
			CommentCenterPrductResult.CommentCenterPrductList cmtCenterLook = (CommentCenterPrductResult.CommentCenterPrductList) v.getTag(R.id.item_data);
			Navigator.gotoCommentDetail(activity, cmtCenterLook.mCommentId);
			TrackHelper.trackClick(getString(R.string.jiujiu_click_evaluate_center), getString(R.string.jiujiu_click_evaluate_center_examine));
			break;
		case R.id.txt_coin_count:
			// The coin count and the exchange button both go through LoginGate.startLogin with
			// their target intent instead of starting it directly.
			Intent intent = new Intent(activity, UserGoldActivity.class);
			LoginGate.startLogin(activity, intent);
			break;
		case R.id.txt_go_to_exchange:
			Intent intent1 = new Intent(activity, MemberChannelActivity.class);
			LoginGate.startLogin(activity, intent1);
			break;

		default:
			break;
		}
	}

	private void stopListLoading() {
		productList.stopRefresh();
		productList.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		// The list's own refresh indicator replaces the loading dialog for this and later header
		// loads.
		showLoadingOnRequest = false;
		loadHeader();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These match the two registrations in onCreate.
		EventBus.unregister(commentPublishObserver);
		EventBus.unregister(commentRefreshObserver);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request and rolled back if it fails. Load-more is
		// enabled only after bindProducts, which needs a selected tab, so selectedTab is set by
		// then.
		currentPage++;
		requestProducts(selectedTab.mState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the list's own adapter, so positions already account for the added
		// header view. Rows without a positive product id, such as the page-1 placeholder if it
		// has none, do not navigate.
		CommentCenterPrductResult.CommentCenterPrductList product = (CommentCenterPrductResult.CommentCenterPrductList) parent.getAdapter().getItem(position);
		if (product != null && product.mProductId > 0) {
			Navigator.gotoProductDetail(activity, product.mProductId, product.mProductName, product.mImgUrl);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The banner state is recalculated both on pause and on resume.
		updateBannerStopState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateBannerStopState();
	}
}
