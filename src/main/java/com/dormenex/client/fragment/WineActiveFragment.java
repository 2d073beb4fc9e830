/*
 * Builds a wine shop page as one pinned-section list: category rows from a shop page request come
 * first, then recommended label tabs and a product list. onCreateView requests the shop page; a
 * successful non-cached reply triggers the label request, which selects the first label and
 * sub-label and requests their products. Each product page goes through an activity price request
 * and is merged before being appended. The selected label, the selected sub-label and their
 * AttrInfo page indexes act as a shared paging cursor for load-more. Label and tag taps move that
 * cursor back to page 1.
 */
package com.dormenex.client.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ActivityPriceTask;
import com.dormenex.api.request.RecommendedLabelTask;
import com.dormenex.api.request.SearchProductTask;
import com.dormenex.api.request.ShopPageInfoTask;
import com.dormenex.api.result.ProductActivityPriceListResult;
import com.dormenex.api.result.ProductListInfoResult;
import com.dormenex.api.result.ProductListInfoResult.ProductInfo;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.WineActiveRecommendResult;
import com.dormenex.api.result.WineActiveRecommendResult.AttrInfo;
import com.dormenex.api.result.WineActiveRecommendResult.LableInfo;
import com.dormenex.api.result.WineActiveRecommendResult.LableInfoDetail;
import com.dormenex.api.result.WineActiveResult;
import com.dormenex.client.adapter.ConcatenatedAdapter;
import com.dormenex.client.adapter.WineActiveAdapter;
import com.dormenex.client.adapter.WineActiveRecommendAdapter;
import com.dormenex.client.bean.HomeData;
import com.dormenex.client.bean.HomeProductData;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.ui.WineActiveActivity;
import com.dormenex.client.ui.WineActiveSearchActivity;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.widget.XListView.PinnedSectionListView;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.tagView.TagItem;
import com.dormenex.client.widget.tagView.TagListView;
import com.dormenex.client.widget.tagView.TagView;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

/**
 * 酒类专场页：上方为分类数据，下方为推荐标签及对应的商品列表
 */
public class WineActiveFragment extends BaseFragment implements
		OnClickListener {

	private View backButton;
	private View rightButton;
	private PinnedSectionListView listView;
	private TextView titleTextView;
	/**
	 * Filled in initAdapters in the order that the index computed in onClick expects: shopType 1,
	 * 2 and 4 map to positions 0, 1 and 2.
	 */
	private String[] searchButtonNames;

	/**
	 * categoryAdapter is the first part of activeAdapter, so list positions past
	 * categoryAdapter.getCount() belong to the label and product section.
	 */
	private WineActiveAdapter categoryAdapter;
	private WineActiveRecommendAdapter labelAdapter;
	private ConcatenatedAdapter activeAdapter;

	/**
	 * Sent with both the shop page and label requests, and used to pick the search button name.
	 */
	private int shopType;
	private String shopTitle;

	/**
	 * The same list object is handed to labelAdapter and is cleared and appended in place, so the
	 * adapter sees new products after notifyDataSetChanged.
	 */
	private List<ProductInfo> productList = new ArrayList<ProductInfo>();
	/**
	 * Released before it is replaced and again in onDestroy.
	 */
	private WineActiveResult activeResult;
	/**
	 * Holds the selected label, the selected sub-label and their page cursors; every click and
	 * load-more handler reads it.
	 */
	private WineActiveRecommendResult recommendResult;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_wine_active,
				container, false);
		// Views must be bound and adapters built before setListeners attaches to them; the first
		// request goes last and passes true so a cached reply may fill the page.
		bindViews(contentView);
		initAdapters();
		setListeners();
		requestActiveData(true);
		return contentView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter screenOnFilter = new IntentFilter();
		screenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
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
		// Frees the data of the last shop page result, whether it came from the cache or the
		// network.
		if (activeResult != null) {
			activeResult.releaseData();
		}
	}

	private void bindViews(View contentView) {
		backButton = contentView.findViewById(R.id.title_back);
		titleTextView = (TextView) contentView.findViewById(R.id.title_text);
		rightButton = contentView.findViewById(R.id.title_right);
		listView = (PinnedSectionListView) contentView
				.findViewById(R.id.wine_active_listview);
	}

	private void initAdapters() {
		searchButtonNames = new String[] {
				getString(R.string.jiujiu_click_wine_search_page_search_button),
				getString(R.string.jiujiu_click_grape_search_page_search_button),
				getString(R.string.jiujiu_click_foreign_search_page_search_button) };
		// getArguments() must be non-null, which newInstance guarantees; a missing "shopType"
		// reads as 0.
		shopType = getArguments().getInt("shopType");
		shopTitle = getArguments().getString("shop_title");
		categoryAdapter = new WineActiveAdapter(activity, this);
		labelAdapter = new WineActiveRecommendAdapter(activity);
		activeAdapter = new ConcatenatedAdapter(categoryAdapter, labelAdapter);
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		categoryAdapter.setClickListener(productClickListener);
		labelAdapter.setTabClickListener(labelClickListener);
		labelAdapter.setTagClickListener(detailTagClickListener);

		// Gives the adapter the shared productList reference before any products arrive.
		labelAdapter.setProducts(productList);
		listView.setShadowVisible(false);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until appendProducts sees a product page with more pages after it.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(listRefreshListener);
		listView.setAdapter(activeAdapter);
		listView.setSectionPinEnable(true);
		setupEmptyView(listView);
	}

	/**
	 * Runs at the start of every shop page request, hiding the footer and disabling load-more
	 * until products come back.
	 */
	private void resetListState() {
		listView.setFooterVisible(false);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
	}

	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	protected void retryLoad() {
		// Passes false, so a retry ignores cached data and shows only the network reply.
		requestActiveData(false);
	}

	/**
	 * 加载基本的列表信息 先是分类信息 接着是推荐商品
	 * @param isRefresh
	 */
	private void requestActiveData(final boolean isRefresh) {
		resetListState();
		ShopPageInfoTask task = new ShopPageInfoTask(shopType);
		ApiRequest<WineActiveResult> apiRequest = new ApiRequest<WineActiveResult>(
				task);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<WineActiveResult>() {

			// With isRefresh false, the cache only stops the spinners and may show the empty
			// state; with true, a cached success fills the categories. Labels are not requested
			// from here.
			@Override
			public void onUICache(RootResult<WineActiveResult> cacheResult) {
				if (!WineActiveFragment.this.isAdded()) {
					return;
				}
				if (isListEmpty()) {
                    showEmptyState();
				}
				stopLoading();
				if (!isRefresh) {
					return;
				}
				// Releases the old result before replacing it, as onDestroy does for the last one.
				if (cacheResult != null && cacheResult.mSuccess == 1) {
					if (activeResult != null) {
						activeResult.releaseData();
					}
					activeResult = cacheResult.mData;
					showActiveResult(cacheResult.mData);
				}
			}

			@Override
			public void onUIResult(RootResult<WineActiveResult> result) {
				if (!WineActiveFragment.this.isAdded()) {
					return;
				}
				if (isListEmpty()) {
                    showEmptyState();
				}
				stopLoading();
				// On pull-to-refresh or retry, a successful reply served from the cache is
				// skipped, so only fresh data replaces the list.
				if (!isRefresh && result != null && result.mSuccess == 1
						&& result.mIsCache) {
					return;
				}

				if (result != null && result.mSuccess == 1) {
					if (activeResult != null) {
						activeResult.releaseData();
					}
					// Sets the page name and reports page statistics only on the first load, not
					// on refresh or retry.
					if (isRefresh && result.mData != null) {
						((WineActiveActivity) activity)
								.setPageName(result.mData.mEventId);
						StatisticsReporter.reportPageEvent(result.mData.mEventId);
						if (result.mData != null
								&& !StringUtils.isEmpty(result.mData.mShopName)) {
							TrackHelper.trackPageName(result.mData.mShopName);
						}
					}
					activeResult = result.mData;
					showActiveResult(result.mData);
					// Labels are requested only after the categories succeed, so the recommend
					// section always follows a loaded category section.
					requestRecommendData();
				} else if (result != null) {
					ToastHelper.showText(result.mErrorMsg);
				} else {
					ToastHelper.showResIdShort(R.string.error_unknow);
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMessage) {
				if (isListEmpty()) {
                    showEmptyState();
				}
				stopLoading();
			}
		}, WineActiveResult.class);
	}

	/**
	 * A null result clears the categories and the title; otherwise shopTitle overrides the
	 * server's shop name when it is not empty.
	 */
	private void showActiveResult(WineActiveResult result) {
		if (result == null) {
			categoryAdapter.setItems(null);
			titleTextView.setText("");
		} else {
			// 主页title优先用指定的标题而不是原始标题
			titleTextView.setText(TextUtils.isEmpty(shopTitle) ? result.mShopName
					: shopTitle);
			if (labelAdapter != null && result.mShopName != null) {
				labelAdapter.setPageName(result.mShopName);
			}
			// handleData runs before mItemInfoList is handed to the adapter.
			result.handleData();
			categoryAdapter.setItems(result.mItemInfoList);
		}
		activeAdapter.notifyDataSetChanged();
	}

	/**
	 * True only when the device is offline and categories, labels and products are all empty;
	 * offline with products already loaded returns false, so the empty state stays hidden.
	 */
	private boolean isListEmpty() {
		return !NetworkHelper.isNetworkAvailable(activity)
				&& (activeResult == null || activeResult.mItemInfoList == null || activeResult.mItemInfoList
						.size() == 0)
				&& (recommendResult == null
						|| recommendResult.mLableInfoList == null || recommendResult.mLableInfoList
						.size() == 0)
				&& (productList == null || productList.size() == 0);
	}

	private void requestRecommendData() {
		RecommendedLabelTask labelTask = new RecommendedLabelTask(shopType);
		ApiRequest<WineActiveRecommendResult> apiRequest = new ApiRequest<WineActiveRecommendResult>(
				labelTask);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<WineActiveRecommendResult>() {

			@Override
			public void onUIResult(RootResult<WineActiveRecommendResult> result) {
				// Spinners stop even if the fragment is detached; only the data handling is
				// skipped then.
				stopLoading();
				if (!WineActiveFragment.this.isAdded()) {
					return;
				}
				if (result != null && result.mSuccess == 1) {
					// The selection must be set before refreshRecommend, because updateRecommend
					// requests products for the selected AttrInfo.
					setRecommendResult(result.mData);
					refreshRecommend(result.mData);
				}
				if (isListEmpty()) {
                    showEmptyState();
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMessage) {
				stopLoading();
				if (isListEmpty()) {
                    showEmptyState();
				}
			}
		}, WineActiveRecommendResult.class);
	}

	/**
	 * Selects the first label; if it has sub-labels, the first sub-label is selected and flagged
	 * for auto statistics, otherwise the label is flagged. Both AttrInfo page indexes restart at
	 * 1, and a missing AttrInfo is created first.
	 */
	private void setRecommendResult(WineActiveRecommendResult recommendResult) {
		this.recommendResult = recommendResult;
		// 默认选中第一个标签及其第一个子标签
		LableInfoDetail selectedDetailTemp = null;
		if (recommendResult != null && recommendResult.mLableInfoList != null
				&& !recommendResult.mLableInfoList.isEmpty()) {
			LableInfo info = recommendResult.mLableInfoList.get(0);
			if (info.mLableInfoList != null && info.mLableInfoList.size() > 0) {
				selectedDetailTemp = info.mLableInfoList.get(0);
				selectedDetailTemp.mNeedAutoStatistic = true;
			} else {
				info.mNeedAutoStatistic = true;
			}
			recommendResult.mSelected = info;
			if (recommendResult.mSelected.mAttrInfo == null) {
				recommendResult.mSelected.mAttrInfo = new AttrInfo();
			}
			recommendResult.mSelected.mAttrInfo.mPageIndex = 1;
			recommendResult.mSelectedDetail = selectedDetailTemp;
			if (recommendResult.mSelectedDetail != null) {
				if (recommendResult.mSelectedDetail.mAttrInfo == null) {
					recommendResult.mSelectedDetail.mAttrInfo = new AttrInfo();
				}
				recommendResult.mSelectedDetail.mAttrInfo.mPageIndex = 1;
			}
		} else {
			// An empty label list clears the labels and products, and no selection is set, so
			// updateRecommend afterwards requests no products.
			labelAdapter.setLabels(null);
			labelAdapter.setProducts(null);
			activeAdapter.notifyDataSetChanged();
		}
	}

	private void refreshSelection() {
		updateRecommend(recommendResult, true);
	}

	private void refreshRecommend(WineActiveRecommendResult result) {
		updateRecommend(result, false);
	}

	/**
	 * isFromSelection is true only for tab and tag taps; then, if the user has scrolled past the
	 * categories, the list jumps back to position categoryCount + 1. For example, with 5 category
	 * rows and first visible position 8, it calls setSelection(6).
	 */
	private void updateRecommend(WineActiveRecommendResult result,
			boolean isFromSelection) {
		if (result == null) {
			labelAdapter.setLabels(null);
			productList.clear();
			labelAdapter.setProducts(productList);
			activeAdapter.notifyDataSetChanged();
		} else {
			labelAdapter.setLabels(result.mLableInfoList);
			labelAdapter.setSelection(result.mSelected, result.mSelectedDetail);
			activeAdapter.notifyDataSetChanged();
			if (isFromSelection
					&& listView.getFirstVisiblePosition() > categoryAdapter
							.getCount()) {
				listView.requestFocusFromTouch();
				listView.setSelection(categoryAdapter.getCount() + 1);
			}
			// The sub-label's AttrInfo takes precedence; the label's AttrInfo is used only when no
			// sub-label is selected.
			if (result.mSelectedDetail != null) {
				requestProducts(result.mSelectedDetail.mAttrInfo);
			} else if (result.mSelected != null) {
				requestProducts(result.mSelected.mAttrInfo);
			}
		}
	}

	/**
	 * 按分类属性查询商品
	 * @param info
	 */
	private void requestProducts(final AttrInfo info) {
		// The AttrInfo carries both paging (page index and size) and filters (price range, order,
		// category, attributes, keyword), and the same object is used later to match the reply to
		// the selection.
		SearchProductTask task = new SearchProductTask(info.mPageIndex,
				info.mPageSize, info.mStartPrice, info.mEndPrice,
				info.mOrderBy, info.mCategoryId, info.mAttrsId, info.mKeyword,
				info.mIsTopTopic);
		CallbackRegistry.addJsonCallback(activity.hashCode(), task);

        ApiRequest<ProductListInfoResult> apiRequest = new ApiRequest<>(task);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<ProductListInfoResult>() {

			@Override
			public void onUIResult(RootResult<ProductListInfoResult> result) {
				stopLoading();
				if (result != null && result.mSuccess == 1) {
					fetchActivityPrices(result, info);
				} else {
					// The failure is passed on before the decrement, so appendProducts still sees
					// the requested page; afterwards the index drops by one and the next load-more
					// asks for the same page again, for example 3 back to 2.
					appendProducts(info, null);
					info.mPageIndex--;
				}
				if (isListEmpty()) {
                    showEmptyState();
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMessage) {
				stopLoading();
				appendProducts(info, null);
				info.mPageIndex--;
				if (isListEmpty()) {
                    showEmptyState();
				}
			}

		}, ProductListInfoResult.class);
	}

	/**
	 * Compares by identity: a reply matches only if its AttrInfo is the very object of the
	 * selected sub-label or, when there is none, of the selected label.
	 */
	private boolean isCurrentAttr(AttrInfo info) {
		if (recommendResult == null) {
			return false;
		}
		if (recommendResult.mSelectedDetail != null) {
			return info == recommendResult.mSelectedDetail.mAttrInfo;
		}
		return recommendResult.mSelected != null
				&& info == recommendResult.mSelected.mAttrInfo;
	}

	private void appendProducts(AttrInfo info, ProductListInfoResult listInfo) {
		// Replies for a selection that is no longer shown are dropped.
		if (!isCurrentAttr(info)) {
			return;
		}
		// Page 1 replaces the list and later pages append to it; a failed page 1 still clears the
		// products.
		if (info.mPageIndex == 1) {
			productList.clear();
		}
		if (listInfo != null && listInfo.mGoodsLists != null) {
			productList.addAll(listInfo.mGoodsLists);
			labelAdapter.setProducts(productList);
		}
		if (info.mPageIndex == 1) {
			labelAdapter.setProducts(productList);
		}
		listView.setFooterVisible(true);
		if (listInfo == null) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setFooterVisible(true);
			// Load-more stays on while pages remain, for example page 2 of 5 on and page 5 of 5
			// off; a failed reply turns it off.
			if (info.mPageIndex < listInfo.mPageCount) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
		}
		// 商品数量不足
		if (productList.size() < 2) {
			listView.setFooterVisible(false);
			listView.setPullLoadEnable(false);
		}

		activeAdapter.notifyDataSetChanged();
		// After a first page, a user scrolled below the label section is moved back to its top, as
		// in updateRecommend.
		if (info.mPageIndex == 1
				&& listView.getFirstVisiblePosition() > categoryAdapter
						.getCount()) {
			listView.setSelection(categoryAdapter.getCount() + 1);
		}
	}

	/**
	 * Pull-to-refresh reloads the whole page without cache; load-more advances the page index of
	 * both the selected label and sub-label, then refreshRecommend re-applies the labels and
	 * requests that next page for the cursor that wins in updateRecommend.
	 */
	private XListView.XListViewListener listRefreshListener = new XListView.XListViewListener() {

		@Override
		public void onRefresh() {
			requestActiveData(false);
		}

		@Override
		public void onLoadMore() {
			if (recommendResult.mSelected != null) {
				if (recommendResult.mSelected.mAttrInfo == null) {
					recommendResult.mSelected.mAttrInfo = new AttrInfo();
				}
				recommendResult.mSelected.mAttrInfo.mPageIndex++;
			}
			if (recommendResult.mSelectedDetail != null) {
				if (recommendResult.mSelectedDetail.mAttrInfo == null) {
					recommendResult.mSelectedDetail.mAttrInfo = new AttrInfo();
				}
				recommendResult.mSelectedDetail.mAttrInfo.mPageIndex++;
			}
			refreshRecommend(recommendResult);
		}
	};

	/**
	 * The view's item_data tag decides the action: HomeData opens its target URL, HomeProductData
	 * opens product details. Both report the source click and track the click when shop and click
	 * names exist.
	 */
	private OnClickListener productClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Object object = v.getTag(R.id.item_data);
			if (object instanceof HomeData) {
				HomeData data = (HomeData) object;
				if (activeResult != null
						&& activeResult.mShopName != null
						&& data != null
						&& data.mNineClickName != null) {
					TrackHelper.trackClick(activeResult.mShopName, data.mNineClickName);
				}
				JiuZhangSource jzsource = new JiuZhangSource();
				jzsource.mAdvId = String.valueOf(data.mJzSourceId);
				jzsource.mSo = "3";
				Navigator.openTargetUrl(activity,
						data.mTargetUrl, data.mName, jzsource);
				StatisticsReporter.reportSourceClick(String.valueOf(data.mJzSourceId));
			} else if (object instanceof HomeProductData) {
				HomeProductData data = (HomeProductData) object;
				if (activeResult != null
						&& activeResult.mShopName != null
						&& data != null
						&& data.mNineClickName != null) {
					TrackHelper.trackClick(activeResult.mShopName, data.mNineClickName);
				}
				JiuZhangSource jzsource = new JiuZhangSource();
				jzsource.mAdvId = String.valueOf(data.mJzSourceId);
				jzsource.mSo = "3";
				Navigator.openProductDetail(activity, data.mProductId, jzsource,
						data.mName, data.mImageUrl);
				StatisticsReporter.reportSourceClick(String.valueOf(data.mJzSourceId));
			}
		}

	};

	/**
	 * Only a different tab changes the selection, to its first sub-label or none, with page
	 * indexes reset to 1 before reloading. Click tracking also requires the item_data_one tag to
	 * be a positive Integer. The source click is reported on every tap, including a re-tap of the
	 * current tab.
	 */
	private OnClickListener labelClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LableInfo info = (LableInfo) v.getTag(R.id.item_data);
			if (recommendResult.mSelected != info) {
				if (activeResult != null
						&& activeResult.mShopName != null
						&& info != null
						&& info.mNineClickName != null) {
					Object stop = v.getTag(R.id.item_data_one);
					if (stop != null && stop instanceof Integer
							&& (Integer) stop > 0)
						TrackHelper.trackClick(activeResult.mShopName, info.mNineClickName);
				}
				recommendResult.mSelected = info;
				if (info.mLableInfoList != null && info.mLableInfoList.size() > 0) {
					recommendResult.mSelectedDetail = info.mLableInfoList.get(0);
				} else {
					recommendResult.mSelectedDetail = null;
				}
				if (recommendResult.mSelected != null) {
					if (recommendResult.mSelected.mAttrInfo == null) {
						recommendResult.mSelected.mAttrInfo = new AttrInfo();
					}
					recommendResult.mSelected.mAttrInfo.mPageIndex = 1;
				}
				if (recommendResult.mSelectedDetail != null) {
					if (recommendResult.mSelectedDetail.mAttrInfo == null) {
						recommendResult.mSelectedDetail.mAttrInfo = new AttrInfo();
					}
					recommendResult.mSelectedDetail.mAttrInfo.mPageIndex = 1;
				}
				refreshSelection();
			}
			if (recommendResult.mSelectedDetail != null) {
				StatisticsReporter.reportSourceClick(String
						.valueOf(recommendResult.mSelectedDetail.mJzSourceId));
			} else if (recommendResult.mSelected != null) {
				StatisticsReporter.reportSourceClick(String
						.valueOf(recommendResult.mSelected.mJzSourceId));
			}
		}

	};

	/**
	 * The source click is reported before the comparison, so every tap counts; only a different
	 * sub-label resets both page indexes and reloads through refreshSelection.
	 */
	private TagListView.OnTagClickListener detailTagClickListener = new TagListView.OnTagClickListener() {

		@Override
		public void onTagClick(TagView view, TagItem item) {
			final LableInfoDetail detail = (LableInfoDetail) item.getTag();
			StatisticsReporter.reportSourceClick(String.valueOf(detail.mJzSourceId));
			if (detail != recommendResult.mSelectedDetail) {
				recommendResult.mSelectedDetail = detail;
				if (activeResult != null
						&& activeResult.mShopName != null
						&& detail != null
						&& detail.mNineClickName != null) {					
					TrackHelper.trackClick(activeResult.mShopName, detail.mNineClickName);
				}
				if (recommendResult.mSelected != null) {
					if (recommendResult.mSelected.mAttrInfo == null) {
						recommendResult.mSelected.mAttrInfo = new AttrInfo();
					}
					recommendResult.mSelected.mAttrInfo.mPageIndex = 1;
				}
				if (recommendResult.mSelectedDetail != null) {
					if (recommendResult.mSelectedDetail.mAttrInfo == null) {
						recommendResult.mSelectedDetail.mAttrInfo = new AttrInfo();
					}
					recommendResult.mSelectedDetail.mAttrInfo.mPageIndex = 1;
				}
				refreshSelection();
			}
		}
	};

	public boolean isShowTitleBar() {
		return false;
	}

	public boolean isShowLoadingView() {
		return false;
	}

	/**
	 * Writes the title into the caller's bundle, creating one if null; the caller's bundle is
	 * expected to carry "shopType".
	 */
	public static WineActiveFragment newInstance(Bundle bundle, String shopTitle) {
		bundle = bundle == null ? new Bundle() : bundle;
		bundle.putString("shop_title", shopTitle);
		WineActiveFragment fragment = new WineActiveFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Back finishes the host activity. The right button opens search with event ids from the
	 * loaded shop page, or fixed ids before it has loaded.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			activity.finish();
			break;
		case R.id.title_right:
			WineActiveSearchActivity.SearchSourceInfo sourceInfo = new WineActiveSearchActivity.SearchSourceInfo();
			if (activeResult != null) {
				sourceInfo.mSearchEventId = activeResult.mSearchEventId;
				sourceInfo.mSearchHotEventId = activeResult.mSearchHotEventId;
				sourceInfo.mSearchRecentEventId = activeResult.mSearchRecentEventId;
			} else {
				sourceInfo.mSearchEventId = "spirit_search_textbox";
				sourceInfo.mSearchHotEventId = "spirit_search_hot";
				sourceInfo.mSearchRecentEventId = "spirit_search_recent";
			}
			String title = activeResult == null
					|| activeResult.mShopName == null ? "" : activeResult.mShopName;
			// Maps shopType to a search button name: 1→0, 2→1, 3→2, 4→2. Out-of-range values such
			// as 0, which gives -1, skip tracking but still open search.
			int index = shopType == 4 ? shopType - 2 : shopType - 1;
			if (!TextUtils.isEmpty(title) && index >= 0
					&& index < searchButtonNames.length) {
				TrackHelper.trackClick(title, searchButtonNames[index]);
			}
			Navigator.openWineActiveSearch(activity, shopType, sourceInfo, title);
			break;
		default:
			break;
		}
	}


	/**
	 * Null until a shop page result has been stored.
	 */
	@Override
	public String getPageName() {
		if (activeResult != null) {
			return activeResult.mEventId;
		} else {
			return null;
		}
	}

	/**
	 * 请求商品的活动价格，合并后再把商品追加到列表
	 */
	private void fetchActivityPrices(final RootResult<ProductListInfoResult> result,
                                     final AttrInfo info) {
		// Nothing is appended unless RootResult.isBusinessOk passes. An empty goods list is
		// appended directly so paging and footer state still update; otherwise the product ids are
		// joined into one price request.
		if (RootResult.isBusinessOk(result)) {
            final ProductListInfoResult listResult = result.mData;
			if (listResult.mGoodsLists == null || listResult.mGoodsLists.isEmpty()) {
				appendProducts(info, listResult);
			} else {
				ActivityPriceTask priceTask = new ActivityPriceTask(ActivityPriceTask.joinProIds(result.mData.mGoodsLists), "0");
                new ApiRequest<>(priceTask).request(
						new ResultCallback<ProductActivityPriceListResult>() {
							@Override
							public void onUIResult(RootResult<ProductActivityPriceListResult> priceResult) {
								hideLoading();
								if (priceResult != null && priceResult.mSuccess == 1
										&& priceResult.mData != null) {
									// Merges the activity prices into the fetched goods list
									// before it is appended, so the products are shown with merged
									// prices.
									CommonUtils.mergeProductPrices(listResult.mGoodsLists, priceResult.mData.mProductList);
								}
								appendProducts(info, listResult);
							}

							@Override
							public void onUIError(int errorCode, String errorMessage) {
								// A failed price request still appends the products without merged
								// prices, and the page index is kept.
								appendProducts(info, listResult);
							}
						}, ProductActivityPriceListResult.class);
			}
		}
	}
}
