/*
 * Builds a screen with a header (banner pager and looping recommendation gallery) above a paged,
 * pull-to-refresh product list that is filtered by one selected active. onCreate wires views and
 * starts loadHeader; a successful header response goes through bindHeader, which binds banners,
 * active tabs and recommendations, and bindActiveInfos then starts the first product page through
 * loadProducts. Product pages arrive in bindProducts, which rebuilds the list on page 1 and
 * appends on later pages. The fields selectedActive and pageIndex are shared by every request and
 * click handler, and pageIndex is rolled back whenever a page request fails.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.MobileExclusiveInfoRequest;
import com.dormenex.api.request.MobileExclusiveProListRequest;
import com.dormenex.api.result.PhoneVipProductResult;
import com.dormenex.api.result.PhoneVipProductResult.PhoneVipProduct;
import com.dormenex.api.result.PhoneVipResult;
import com.dormenex.api.result.PhoneVipResult.ActiveInfo;
import com.dormenex.api.result.PhoneVipResult.BannerInfo;
import com.dormenex.api.result.PhoneVipResult.PhoneVipHeader;
import com.dormenex.api.result.PhoneVipResult.RecommendItem;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.BannerPagerAdapter3;
import com.dormenex.client.adapter.PhoneRecommendAdapter;
import com.dormenex.client.adapter.PhoneVipListAdapter;
import com.dormenex.client.comm.BannerController;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.TypeMatcher;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.PhoneVipTabPopup;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.PinnedSectionListView;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.util.ArrayList;
import java.util.List;

public class PhoneVipActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnItemSelectedListener, XListView.XListViewListener {
    // Advertising ids for product clicks, indexed by the position of the selected active tab
    private static final int[] PRODUCT_AD_IDS = new int[10];
    static {
        // Fills the ten ids consecutively, so index 0 holds 1502 and index 9 holds 1511.
        for (int i = 0; i < PRODUCT_AD_IDS.length; i++) {
            PRODUCT_AD_IDS[i] = 1502 + i;
        }
    }
    /**
     * Inflated without a parent and attached to the product list only once, by bindHeader; its
     * child views are found through it because it is not in the activity's hierarchy.
     */
    private View headerView;
    private View titleBar;
    private View titleBack;
    private TextView titleView;
    private PinnedSectionListView productList;
    private View emptyView;

    private ViewPager bannerPager;
    private LinearLayout bannerPageIndicator;
    private View bannerContainer;
    private BannerController bannerController;

    private View recommendContainer;
    private TextView recommendTitleView;
    private Gallery recommendGallery;
    private TextView recommendPageInfo;
    private PhoneRecommendAdapter recommendAdapter;

    /**
     * Replaced by a new popup on every header bind, so tab state in the popup does not survive a
     * refresh.
     */
    private PhoneVipTabPopup activePopup;
    /**
     * Backing rows for productAdapter; on page 1 the first row is always a placeholder marked
     * mIsTab, followed by the products.
     */
    private List<PhoneVipProduct> productList_data;
    private PhoneVipListAdapter productAdapter;
    /**
     * Last header that bound successfully; loadProducts reads its active list when asked to pass
     * active infos to the adapter.
     */
    private PhoneVipHeader header;

    /**
     * The active whose products are requested; kept across header reloads only while the new
     * active list still contains it.
     */
    private ActiveInfo selectedActive;
    private RecommendItem selectedRecommend;
    private PhoneVipProduct selectedProduct;
    /**
     * One-based page number of the last requested product page; incremented before a load-more
     * request and decremented when that request fails.
     */
    private int pageIndex;
    /**
     * Guards the one-time addHeaderView and setAdapter calls, so refreshing does not add the
     * header view a second time.
     */
    private boolean firstBind = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before setupViews, which registers listeners on productAdapter, and
        // loadHeader comes last because its callbacks touch the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_vip);
        // Paired with the unregister in onDestroy.
        EventBus.register(eventObserver);
        TrackHelper.trackPageName(getString(R.string.jiujiu_click_phonevip_page));
        findViews();
        initData();
        setupViews();
        loadHeader();
    }

    @Override
    protected String getPageName() {
        return "Page_Spike";
    }

    private void findViews() {
        titleBar = findViewById(android.support.v4.R.id.title);
        titleBack = findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_text);
        productList = (PinnedSectionListView) findViewById(R.id.product_list);
        emptyView = findViewById(R.id.empty);
        // The header is inflated with a null parent because the list attaches it later through
        // addHeaderView.
        headerView = LayoutInflater.from(appContext).inflate(R.layout.activity_phone_vip_header, null, false);
        bannerContainer = headerView.findViewById(R.id.banner_info);
        bannerPager = (ViewPager) headerView.findViewById(R.id.banner_content);
        bannerPageIndicator = (LinearLayout) headerView.findViewById(R.id.banner_page_info);
        recommendContainer = headerView.findViewById(R.id.recommend_info);
        recommendTitleView = (TextView) headerView.findViewById(R.id.recommend_title);
        recommendGallery = (Gallery) headerView.findViewById(R.id.recommend_content);
        recommendPageInfo = (TextView) headerView.findViewById(R.id.recommend_page_info);
    }

    private void initData() {
        productList_data = new ArrayList<>();
        productAdapter = new PhoneVipListAdapter(activity);
    }

    private void setupViews() {
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setOnClickListener(this);
        titleView.setText(R.string.phone_vip_title);
        productList.setOnItemClickListener(this);
        productList.setPullRefreshEnable(true);
        // Load-more stays off until bindProducts learns that more pages exist.
        productList.setPullLoadEnable(false);
        productList.setXListViewListener(this);
        productList.setShadowVisible(false);
        productList.setNoMoreText(R.string.phone_vip_product_no_more);
        productList.setEmptyView(emptyView);
        setupNetworkErrorView(productList, emptyView);
        productAdapter.setOpenAllTabsListener(popupClickListener);
        productAdapter.setTabClickListener(activeClickListener);
        recommendGallery.setOnItemClickListener(recommendItemClickListener);
        recommendGallery.setOnItemSelectedListener(this);
        recommendPageInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when checkNetworkSilently reports no network, after clearing the products
     * and switching to the empty state; returns false without changing anything otherwise.
     */
    private boolean showOfflineIfNeeded() {
        if (!checkNetworkSilently()) {
            stopRefreshing();
            productList_data.clear();
            showEmptyState();
            productAdapter.notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onRetry() {
        // A retry restarts from the header, which in turn reloads the first product page.
        loadHeader();
    }

    private void loadHeader() {
        // Switches back to content before the request so a previous empty or error state does not
        // stay visible while loading.
        showContentState();
        showLoadingDialog();
        MobileExclusiveInfoRequest mobileExclusiveInfoRequest = new MobileExclusiveInfoRequest();
        ApiRequest<PhoneVipResult> request = new ApiRequest<PhoneVipResult>(mobileExclusiveInfoRequest);
        request.setActivity(activity);
        request.request(new ResultCallback<PhoneVipResult>() {
            @Override
            public void onUIResult(RootResult<PhoneVipResult> rootResult) {
                dismissLoadingDialog();
                stopRefreshing();
                // Success needs mSuccess equal to 1 plus non-null data and header; handleData runs
                // on the data before the header is read from it.
                if (rootResult != null && rootResult.mSuccess == 1
                        && rootResult.mData != null
                        && rootResult.mData.mPhoneVipHeader != null) {
                    rootResult.mData.handleData();
                    header = rootResult.mData.mPhoneVipHeader;
                    bindHeader(rootResult.mData.mPhoneVipHeader);
                } else if (rootResult != null) {
                    ToastHelper.showText(rootResult.mErrorMsg);
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorDesc) {
                dismissLoadingDialog();
                stopRefreshing();
                // The offline branch does its work inside showOfflineIfNeeded; nothing else happens
                // on error.
                if (showOfflineIfNeeded()) {
                    return;
                }
            }
        }, PhoneVipResult.class);
    }

    /**
     * Only the first call attaches the header view and the adapter; later calls rebind the
     * header's sections in place.
     */
    synchronized private void bindHeader(PhoneVipHeader result) {
        if (firstBind) {
            productList.addHeaderView(headerView);
            productList.setAdapter(productAdapter);
            firstBind = false;
        }
        // Auto-scroll of the previous controller is turned off first, because bindBanners creates
        // a new controller and, when there are no banners, leaves the old one in place with
        // scrolling still stopped.
        if (bannerController != null) {
            bannerController.setAutoScroll(false);
        }
        bindBanners(result.mBannerInfos);
        bindActiveInfos(result.mActiveInfos);
        bindRecommendItems(result.mRecommendItems);
    }
    private void bindBanners(List<BannerInfo> bannerInfos) {
        // An empty or null banner list hides the section and keeps the old adapter and controller.
        if (bannerInfos == null || bannerInfos.size() == 0) {
            bannerContainer.setVisibility(View.GONE);
            return;
        } else {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        BannerPagerAdapter3 adapter = new BannerPagerAdapter3(appContext);
        adapter.setClickListener(bannerClickListener);
        adapter.setBanners(bannerInfos);
        bannerPager.setAdapter(adapter);
        bannerController = new BannerController(activity, bannerPager, bannerPageIndicator);
        bannerController.setBanners(bannerInfos);
    }
    private OnClickListener bannerClickListener = new OnClickListener() {
        @Override
        public void onClick(View p1) {
            // The position comes from the view's plain tag and the banner from the item_data tag;
            // clicks on a view without banner data do nothing.
            int position = (Integer) p1.getTag();
            BannerInfo banner = (BannerInfo) p1.getTag(R.id.item_data);
            if (banner != null) {
                JiuZhangSource source = new JiuZhangSource();
                source.mSo = "3";
                // Banner clicks always report advertising id 1500, with 3 as the source mSo.
                source.mAdvId = "1500";
                Navigator.openLink(activity, banner.mTargetUrl, banner.mName, source);
                StatisticsReporter.trackAdvClick("1500", banner.mTargetUrl);
                TrackHelper.trackClick(getString(R.string.jiujiu_click_phonevip_page), getString(R.string.jiujiu_click_phonevip_tab) + "_banner_" + position);
            }
        }
    };

    private void bindActiveInfos(List<ActiveInfo> activeInfos) {
        // The popup gets the full list, and the first active is also added to it as a tab.
        activePopup = new PhoneVipTabPopup(activity, activePopupClickListener);
        activePopup.updateTabs(activeInfos);
        if (activeInfos != null && activeInfos.size() > 0) {
            ActiveInfo activeInfo = activeInfos.get(0);
            activePopup.addTab(activeInfo);
        }
        if (activeInfos != null && activeInfos.size() > 0) {
            ActiveInfo activeInfo = activeInfos.get(0);
            pageIndex = 1;
            // A reload keeps the current selection when it is still in the list; otherwise, for
            // example on the first bind, the first active becomes selected.
            if (!activeInfos.contains(selectedActive)) {
                selectedActive = activeInfo;
            }
            // Passing true makes the first page hand the header's active list to the adapter along
            // with the products.
            loadProducts(true);
        }
    }
    private OnClickListener activePopupClickListener = new OnClickListener() {
        @Override
        public void onClick(View p1) {
            ActiveInfo item = (ActiveInfo) p1.getTag(R.id.item_data);
            // Clicking the already selected active (same mActiveId) is ignored; otherwise the
            // selection switches, the list restarts at page 1 and the adapter receives null active
            // infos with that page.
            if (selectedActive == null || !TextUtils.equals(selectedActive.mActiveId, item.mActiveId)) {
                activePopup.addTab(item);
                selectedActive = item;
                if (productAdapter != null) {
                    productAdapter.setSelectedInfo(item, true);
                }
                pageIndex = 1;
                loadProducts(false);
                TrackHelper.trackClick(getString(R.string.jiujiu_click_phonevip_page), getString(R.string.jiujiu_click_phonevip_tab) + "_" + selectedActive.mName);
            }
        }
    };
    private OnClickListener popupClickListener = new OnClickListener() {
        @Override
        public void onClick(View p1) {
            // The popup anchors under the title bar when the recommendations are hidden or a
            // section is pinned at the top of the list, and under the recommendations otherwise.
            activePopup.addTab(selectedActive);
            if (recommendContainer.getVisibility() == View.GONE) {
                activePopup.showAsDropDown(titleBar);
            } else if (productList.getPinnedSectionView() != null) {
                activePopup.showAsDropDown(titleBar);
            } else {
                activePopup.showAsDropDown(recommendContainer);
            }
        }
    };
    private OnClickListener activeClickListener = new OnClickListener() {
        @Override
        public void onClick(View p1) {
            ActiveInfo item = (ActiveInfo) p1.getTag(R.id.item_data);
            // Same switch as the popup listener, except that no tab is added to the popup.
            if (selectedActive == null || !TextUtils.equals(selectedActive.mActiveId, item.mActiveId)) {
                selectedActive = item;
                if (productAdapter != null) {
                    productAdapter.setSelectedInfo(item, true);
                }
                pageIndex = 1;
                loadProducts(false);
                TrackHelper.trackClick(getString(R.string.jiujiu_click_phonevip_page), getString(R.string.jiujiu_click_phonevip_tab) + "_" + selectedActive.mName);
            }
        }
    };

    private void bindRecommendItems(List<RecommendItem> recommendItems) {
        if (recommendItems == null || recommendItems.size() == 0) {
            recommendContainer.setVisibility(View.GONE);
            return;
        } else {
            recommendContainer.setVisibility(View.VISIBLE);
        }
        recommendAdapter = new PhoneRecommendAdapter(appContext);
        recommendAdapter.setItems(recommendItems);
        recommendGallery.setAdapter(recommendAdapter);
        // Start far into the looping adapter, aligned to the first item, so the gallery scrolls both ways
        recommendGallery.setSelection(1073741823 / recommendItems.size() * recommendItems.size(), false);
        if (recommendItems != null && recommendItems.size() > 0) {
            // The title comes from the first item only and does not change as the gallery scrolls.
            recommendTitleView.setText(recommendItems.get(0).mTitle);
        }
        // The page label starts at 1 out of the adapter's real item count; onItemSelected updates
        // it afterwards.
        recommendPageInfo.setText(getString(R.string.product_footprint_info, 1, recommendAdapter.getRealCount()));
    }
    private OnItemClickListener recommendItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
            RecommendItem item = (RecommendItem) parent.getAdapter().getItem(position);
            if (item != null) {
                selectedRecommend = item;
            }
            // Items with a positive mId open the product page under advertising id 1501; the
            // others open mTargetUrl and report that URL with the same id.
            if (item.mId > 0) {
                JiuZhangSource source = new JiuZhangSource();
                source.mSo = "3";
                source.mAdvId = "1501";
                Navigator.openProduct(activity, item.mId, source, item.mName, item.mImageUrl);
                StatisticsReporter.trackAdvClick("1501", (String) null);
                TrackHelper.trackClick(getString(R.string.jiujiu_click_phonevip_page), getString(R.string.jiujiu_click_phonevip_tab) + "_HeadAd_" + selectedRecommend.mPosition);
            } else {
                Navigator.openUrl(activity, item.mTargetUrl);
                StatisticsReporter.trackAdvClick("1501", item.mTargetUrl);
                TrackHelper.trackClick(getString(R.string.jiujiu_click_phonevip_page), getString(R.string.jiujiu_click_phonevip_tab) + "_HeadAd_" + selectedRecommend.mPosition);
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Only the back button is handled, and it closes the screen.
        if (view.getId() == R.id.title_back) finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are read through parent.getAdapter() so positions follow the list's own adapter,
        // header rows included; a null item or the tab placeholder row is ignored.
        PhoneVipProduct item = (PhoneVipProduct) parent.getAdapter().getItem(position);
        if (item != null) {
            selectedProduct = item;
        }
        if (item == null || item.mIsTab) {
            return;
        }
        JiuZhangSource source = new JiuZhangSource();
        source.mSo = "3";
        // The ad id comes from the active's mPosition: position 0 gives 1502, position 3 gives
        // 1505, and positions outside 0 to 9 leave mAdvId unset and report no ad click.
        if (selectedActive.mPosition >= 0 && selectedActive.mPosition < PRODUCT_AD_IDS.length) {
            StatisticsReporter.trackAdvClick(String.valueOf(PRODUCT_AD_IDS[selectedActive.mPosition]), (String) null);
            source.mAdvId = String.valueOf(PRODUCT_AD_IDS[selectedActive.mPosition]);
        }
        Navigator.openProduct(activity, item.mProductId, source, item.mName, item.mImageUrl);
        TrackHelper.trackClickWithPage(getString(R.string.jiujiu_click_phonevip_page), getString(R.string.jiujiu_click_phonevip_page) + getString(R.string.jiujiu_click_phonevip_product), "",
                "ozobjpid=" + item.mProductId + "&ozobjarea=" + getString(R.string.jiujiu_click_phonevip_tab) + "_" + selectedActive.mName + "_" + selectedProduct.mPosition);

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the whole header rather than just the products.
        loadHeader();
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request; loadProducts rolls it back if the
        // request fails, so the next attempt asks for the same page again.
        pageIndex++;
        loadProducts(false);
    }
    private void loadProducts(final boolean loadActiveInfos) {
        // Without a selected active no request is made.
        if (selectedActive == null) {
            return;
        }
        MobileExclusiveProListRequest mobileExclusiveProListRequest = new MobileExclusiveProListRequest(selectedActive.mActiveId, pageIndex);
        ApiRequest<PhoneVipProductResult> request = new ApiRequest<PhoneVipProductResult>(mobileExclusiveProListRequest);
        request.setActivity(activity);
        request.request(new ResultCallback<PhoneVipProductResult>() {
            @Override
            public void onUIResult(RootResult<PhoneVipProductResult> rootResult) {
                stopRefreshing();
                if (rootResult != null && rootResult.mSuccess == 1
                        && rootResult.mData != null) {
                    // Active infos are passed only when the caller asked for them and a header has
                    // been bound; otherwise the adapter receives null.
                    List<ActiveInfo> activeInfos = loadActiveInfos && header != null ? header.mActiveInfos : null;
                    rootResult.mData.handleData();
                    bindProducts(rootResult.mData, activeInfos);
                } else {
                    // Undoing the increment keeps pageIndex equal to the last page that actually
                    // loaded.
                    pageIndex--;
                    if (rootResult != null) {
                        ToastHelper.showText(rootResult.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorDesc) {
                stopRefreshing();
                // Transport errors also roll back the page number, but they show no message.
                pageIndex--;
            }
        }, PhoneVipProductResult.class);
    }
    private void bindProducts(PhoneVipProductResult rootResult, List<ActiveInfo> activeInfos) {
        // Page 1 rebuilds the list from scratch with the tab placeholder as its first row; later
        // pages append after existing rows.
        if (pageIndex == 1) {
            productList_data.clear();
            PhoneVipProduct tab = new PhoneVipProduct();
            tab.mIsTab = true;
            productList_data.add(tab);
        }
        // A null product list appends nothing, but the adapter and the pagination state are still
        // updated.
        if (rootResult.mProductList != null) {
            productList_data.addAll(rootResult.mProductList);
        }
        productAdapter.setData(productList_data, activeInfos, selectedActive);
        // For example, page 2 of 3 enables load-more, while page 3 of 3 shows the no-more text and
        // disables it.
        if (pageIndex < rootResult.mPageCount) {
            productList.showNoMore(false);
            productList.setPullLoadEnable(true);
        } else {
            productList.showNoMore(true);
            productList.setPullLoadEnable(false);
        }
    }

    private void stopRefreshing() {
        // Both the pull-refresh and the load-more indicators are stopped, because either gesture
        // may have started the request.
        productList.stopRefresh();
        productList.stopLoadMore();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (recommendAdapter != null) {
            // The looping position is reduced to the real index: with 4 items, position 1073741821
            // gives a remainder of 1 and shows 2 out of 4.
            recommendPageInfo.setText(getString(R.string.product_footprint_info, position % recommendAdapter.getRealCount() + 1, recommendAdapter.getRealCount()));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        updateBannerStopState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBannerStopState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to this destroyed activity.
        EventBus.unregister(eventObserver);
    }

    private TypedObserver<TypeMatcher> eventObserver = new TypedObserver<TypeMatcher>() {
        @Override
        public Class<TypeMatcher> getType() {
            return TypeMatcher.class;
        }

        @Override
        public void notify(TypeMatcher event) {
            handleEvent(event);
        }

        public void handleEvent(TypeMatcher event) {
            // Only events matched to this activity by simple name are handled, and they set banner
            // auto-play from event.flag when a banner controller exists.
            if (TypeMatcher.matchesSimpleName(event, PhoneVipActivity.this)) {
                if (bannerController != null) bannerController.setAutoPlay(event.flag);
            }
        }

    };
}
