/*
 * Shows a pageable product list with a sort and filter bar, a search box and, when results are
 * empty, a recommendation list. Launch extras are read into one shared ListCondition, and pages
 * are requested through loadProducts. Activity prices are merged into each page before the rows
 * reach the XListView adapter. Sort tabs, quick-filter checkboxes, filter-drawer results
 * (ConditionFilter events), new search terms (StatisticsSource events) and pull or load-more
 * gestures all change that condition and then reload. The load type decides the rest: 1 is a first
 * load, 2 a refresh, 3 the next page (appended) and 4 a sort or filter change. Mode 5 adds a
 * coupon cart bar that is refreshed on every resume.
 */
package com.dormenex.client.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ActivityPriceTask;
import com.dormenex.api.request.AddToCartTask;
import com.dormenex.api.request.CouponSatisfactionRequest;
import com.dormenex.api.request.CouponSummaryTask;
import com.dormenex.api.request.ProductOfRecommend;
import com.dormenex.api.request.SearchBoxHotWordsRequest;
import com.dormenex.api.request.SearchProductTask;
import com.dormenex.api.request.ShowSearchCoupon;
import com.dormenex.api.result.CatePageResult;
import com.dormenex.api.result.CheckCouponSearchAddCartResult;
import com.dormenex.api.result.ConditionResultInfo;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.CouponSummaryResult;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.HotSearch;
import com.dormenex.api.result.ProductActivityPriceListResult;
import com.dormenex.api.result.ProductListInfoResult;
import com.dormenex.api.result.RecommendInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.SearchReceiveConpon;
import com.dormenex.client.adapter.ProductListAdapter4;
import com.dormenex.client.adapter.RecommendRowAdapter;
import com.dormenex.client.bean.ListComposite;
import com.dormenex.client.bean.ListCondition;
import com.dormenex.client.bean.ListFiltrate;
import com.dormenex.client.bean.ListPrice;
import com.dormenex.client.bean.ListSalesVol;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.ConditionFilter;
import com.dormenex.client.observer.bean.DialogParams;
import com.dormenex.client.observer.bean.KeywordEvent;
import com.dormenex.client.observer.bean.SelectedIndex;
import com.dormenex.client.observer.bean.StatisticsSource;
import com.dormenex.client.ui.ProductListActivity;
import com.dormenex.client.ui.SearchActivity;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.ConfigManager;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.dialog.ReceiveCouponDialog;
import com.dormenex.client.widget.popmenu.CompositePopup;
import com.dormenex.log.Logger;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import com.renrovel.apptrack.TrackHelper;
import com.renrovel.apptrack.TrackEvent;

/**
 * Handles its own header-widget clicks and the XListView pull callbacks. Every widget field is
 * bound in initViews, so they are all null until onActivityCreated has run.
 */
public class ProductListFragment extends BaseFragment implements
        View.OnClickListener, XListView.XListViewListener {

    /**
     * The static block fills this with 20 consecutive ids starting at 1278. A recommendation click
     * at zero-based position pos reports sourceIds[pos]; for example, position 3 reports 1281.
     * Positions of 20 or more report nothing.
     */
    private static final int[] sourceIds = new int[20];
    /**
     * A parallel table starting at 1700. It supplies the ad id when recommendations sit beside
     * real results (advMode). The "source" navigation extra still comes from sourceIds.
     */
    private static final int[] advIds = new int[20];

    static {
        // Index i holds base plus i in both tables. The array lengths are the bounds that
        // recommendClickListener checks before indexing.
        for (int i = 0; i < sourceIds.length; i++) {
            sourceIds[i] = 1278 + i;
        }

        for (int i = 0; i < advIds.length; i++) {
            advIds[i] = 1700 + i;
        }
    }

    private View headerView;
    private LinearLayout emptyLayout;
    private View recommendEmptyView;
    private ImageView compositeIcon;
    private LinearLayout salesVolLayout;
    private TextView salesVolText;
    private LinearLayout priceLayout;
    private TextView priceText;
    private ImageView priceUpImage;
    private ImageView priceDownImage;
    private LinearLayout conditionLayout;
    private TextView conditionText;
    private CheckBox deliveryCheck;
    private CheckBox clubPriceCheck;
    private ImageButton goTopButton;

    /**
     * Both animators are kept so that starting one direction can cancel the other while it is
     * still running. A running animator of the same direction is not restarted.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private LinearLayout toolbarLayout;
    private LinearLayout menuLayout;
    private LinearLayout bottomLayout;
    private TextView couponPriceText;
    private TextView couponRemindText;
    private TextView cartText;
    /**
     * A new popup is created on every showCompositeMenu call. The field is kept so that
     * dismissCompositeMenu can close whichever one is open.
     */
    private CompositePopup sortPopupMenu;

    private XListView productListView;
    /**
     * An empty list header whose height is set to the measured toolbar height by
     * updateHeaderHeight. It reserves a gap at the top of the list as tall as the toolbar.
     */
    private View headerSpacer;
    /**
     * The rows handed to the adapter. Every load clears them except type 3, which appends the next
     * page to what is already there.
     */
    private List<ProductListInfoResult.ProductInfo> productList;
    /**
     * The most recent successful page response. Its mPageCount bounds onLoadMore and its mShopInfo
     * feeds the store banner and the store click.
     */
    private ProductListInfoResult productResult;
    private ProductListAdapter4 productAdapter;

    /**
     * Rebuilt from scratch on each loadFilteredProducts call, then copied into condition.mAttrsId.
     */
    private StringBuffer attrBuffer;
    private String brandName;
    private String pageName;
    private CatePageResult.CateListItem cateItem;
    /**
     * Read from the "isall" extra in mode 1. It chooses whether the category id or the brand name
     * is appended to queryParam, and which statistics call reports the first page.
     */
    private boolean allCategory;
    /**
     * Starts true. renderProductList calls getAndSet(false), so the list-source statistics fire
     * once, for the first rendered page only.
     */
    private AtomicBoolean firstPageFlag = new AtomicBoolean(true);
    private boolean needReset = true;
    private Context context;
    /**
     * The launch mode from the "from" extra, 0 when absent. Mode 1 comes with a category item and
     * mode 2 with a keyword. Modes 3 and 4 read a category id and an attribute string. Mode 5 is
     * coupon goods with the cart bar.
     */
    private int sourceType = 0;
    /**
     * Set by updateShopInfo. The scroll listener consults it to decide whether the store banner
     * may reappear near the top of the list.
     */
    private boolean hasStore;
    /**
     * Starts false, and initViews flips it once, so the first value passed to the adapter's
     * setListMode is true.
     */
    private boolean gridMode;
    /**
     * The statistics source passed to product detail screens. It is taken from the launch extras
     * or created empty, and its mSo, mSearchKey, mAdvId and mProId are overwritten by the click
     * handlers before each navigation.
     */
    private JiuZhangSource trackSource;
    /**
     * parseArguments appends a keyword, category id or brand name. For example, keyword "tea"
     * gives "keyword=tea". The result is sent as page info with most click-tracking calls.
     */
    private String queryParam = "keyword=";

    /**
     * The single search state read by every request: page index and last page index, price range,
     * order, category, attribute string, keyword, coupon id and filter maps. It is created in
     * parseArguments, so nothing may load before that runs.
     */
    private ListCondition condition;
    private ListFiltrate filtrate;
    /**
     * Of these three sort holders, refreshSortTabs keeps at most one non-null by nulling the other
     * two. The non-null one marks the active tab, and dismissListener and showCompositeMenu test
     * compositeSort to choose red or gray icons.
     */
    private ListSalesVol salesVolSort;
    private ListPrice priceSort;
    private ListComposite compositeSort;
    private LinearLayout storeLayout;
    private ImageView storeImage;
    private TextView storeNameText;
    private LinearLayout compositeLayout;
    private TextView compositeText;

    /**
     * Filled from the track callback in loadRecommendations and inserted into the ozrec part of
     * every click-tracking string. The string is null and the position 0 until that callback
     * succeeds.
     */
    private String recommendTrace;
    private int recommendPosition;
    /**
     * firstLoad is consumed by updateRetryFlag. needRetry is true only for the first result after
     * launch or after a new search, and then only outside modes 1 and 5. It is the flag that lets
     * a result load recommendations.
     */
    private boolean firstLoad;
    private boolean needRetry;
    /**
     * These fields mirror the two quick-filter checkboxes and the extra filter from the drawer.
     * The Attr strings are empty when off and are appended to mAttrsId by loadFilteredProducts.
     */
    private boolean deliveryOnly;
    private boolean clubPriceOnly;
    private boolean filterFlag;
    private String deliveryAttr;
    private String clubPriceAttr;
    private String extraAttr;
    /**
     * True when recommendations were last requested beside a non-empty product list. It makes
     * recommendation clicks report advIds instead of sourceIds.
     */
    private boolean advMode = false;

    private ListView recommendList;
    private List<RecommendInfoResult.RecommendResult> recommendItems;
    private RecommendRowAdapter recommendAdapter;
    private ImageButton goTopRecommendButton;

    private ImageView backImage;
    private LinearLayout searchLayout;
    private TextView searchText;
    private ImageView showTypeImage;
    private HashMap<String, String> filterMap = new HashMap<String, String>();
    /**
     * Receives a new search term and restarts the list from page 1. It clears all previous
     * filters, sort order and quick-filter state.
     */
    private TypedObserver<StatisticsSource> searchObserver = new TypedObserver<StatisticsSource>() {
        @Override
        public void notify(StatisticsSource source) {
            onSourceChanged(source);
        }

        public void onSourceChanged(StatisticsSource source) {
            if (source != null) {
                // Empties the visible list and disables load-more at once. Rows from the previous
                // search therefore do not stay on screen or page further while the new request
                // runs.
                productListView.showNoMore(false);
                productListView.setPullLoadEnable(false);
                productList = new ArrayList<>();
                if (productAdapter != null) {
                    productAdapter.setProductList(productList, sourceType == 5);
                }

                // 搜索框调起后清空上一次的筛选条件
                condition.init();
                // mRefreshCondition makes the next successful load publish a KeywordEvent with
                // checked set to true; loadProducts clears the flag afterwards.
                condition.mKeyWord = source.name;
                condition.mRefreshCondition = true;
                if (!TextUtils.isEmpty(condition.mKeyWord)) {
                    searchText.setText(condition.mKeyWord);
                } else {
                    if (sourceType == 5) {
                        searchText.setText(getString(R.string.search_coupon_goods));
                    } else {
                        searchText.setHint(getString(R.string.goods_search));
                    }
                }
                needReset = true;
                // Resets the order to composite "1:0" and, through refreshSortTabs, the page index
                // to 1. Both must happen before the request below is built.
                resetCompositeOrder(sourceType);
                // Re-arms updateRetryFlag so the first result of this search may show
                // recommendations again.
                firstLoad = true;
                loadProducts(1, condition);
                // The coupon prompt for a keyword is only fetched outside coupon mode, matching
                // onActivityCreated.
                if (sourceType != 5){
                    loadCouponReceive(condition);
                }

                // 搜索框调起清空之前的频点和排序
                deliveryOnly = clubPriceOnly = filterFlag = false;
                // The request above was already built from the condition that init() reset.
                // Clearing these fields only updates the checkboxes through refreshSortTabs and
                // informs the filter drawer through publishFilterState.
                deliveryAttr = "";
                clubPriceAttr = "";
                filtrate = new ListFiltrate();
                refreshSortTabs(filtrate);
                publishFilterState(deliveryOnly, clubPriceOnly, filterFlag, deliveryAttr, clubPriceAttr);

                // Keeps the existing trackSource when the event carries none.
                if (source.source != null) {
                    trackSource = source.source;
                }

            } else {
                searchText.setHint(getString(R.string.goods_search));
            }
        }

        @Override
        public Class<StatisticsSource> getType() {
            return StatisticsSource.class;
        }
    };

    /**
     * Fed by the EventBus.post in loadHotSearch. Outside modes 2 and 5 the first hot keyword
     * becomes the search box text. Mode 5 only sets the coupon hint, and mode 2 leaves the box
     * unchanged.
     */
    private TypedObserver<HotSearch> hotSearchObserver = new TypedObserver<HotSearch>() {
        @Override
        public void notify(HotSearch hotSearch) {
            onHotSearch(hotSearch);
        }

        public void onHotSearch(HotSearch hotSearch) {
            if (sourceType != 2 && sourceType != 5) {
                if (hotSearch != null && hotSearch.mList != null
                        && !hotSearch.mList.isEmpty()) {
                    if (!TextUtils.isEmpty(hotSearch.mList.get(0).mKeyword)) {
                        searchText.setText(hotSearch.mList.get(0).mKeyword);
                    }
                }
            } else {
                if (sourceType == 5) {
                    searchText.setHint(getString(R.string.search_coupon_goods));
                }
            }
        }

        @Override
        public Class<HotSearch> getType() {
            return HotSearch.class;
        }
    };

    /**
     * Filter-drawer results arrive here and are applied through applyFilterResult. A null event is
     * ignored.
     */
    private TypedObserver<ConditionFilter> filterObserver = new TypedObserver<ConditionFilter>() {
        @Override
        public void notify(ConditionFilter filter) {
            onFilterChanged(filter);
        }

        public void onFilterChanged(ConditionFilter filter) {
            if (filter != null) {
                applyFilterResult(filter);
            }
        }

        @Override
        public Class<ConditionFilter> getType() {
            return ConditionFilter.class;
        }
    };

    /**
     * Any non-null SelectedIndex event reloads recommendations for the current rows and response.
     * The index value itself is never read.
     */
    private TypedObserver<SelectedIndex> refreshObserver = new TypedObserver<SelectedIndex>() {
        @Override
        public void notify(SelectedIndex selectedIndex) {
            onSelectedIndex(selectedIndex);
        }

        public void onSelectedIndex(SelectedIndex selectedIndex) {
            if (selectedIndex == null) {
                return;
            }

            loadRecommendations(productList, productResult);
        }

        @Override
        public Class<SelectedIndex> getType() {
            return SelectedIndex.class;
        }
    };

    /**
     * Shared by the product adapter's inline recommendations and the separate recommendation list.
     * Each clicked view carries its RecommendResult under R.id.item_data.
     */
    private View.OnClickListener recommendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RecommendInfoResult.RecommendResult item = (RecommendInfoResult.RecommendResult) view
                    .getTag(R.id.item_data);
            if (item != null) {
                // mPosition is zero-based. The tracking label below uses pos + 1, and the id
                // tables are indexed with pos itself.
                int pos = item.mPosition;

                // 添加统计
                String item_info = String.format(getString(R.string.jiujiu_click_item_like_click), String.valueOf(pos + 1));
                // Builds the page-info string. For example, queryParam "keyword=tea", trace "t",
                // position 2 and product 55 give "keyword=tea&ozrec=t,2,55".
                String pre_info = queryParam + "&ozrec=" + recommendTrace + "," + recommendPosition
                        + "," + item.mProductId;
                TrackHelper.trackClickWithPage(getString(R.string.jiujiu_click_search_result),
                        getString(R.string.jiujiu_click_result_like), pre_info,
                        "ozobjpid=" + item.mProductId + "&ozobjarea=" + item_info);

                Bundle extras = new Bundle();
                // Mutates the shared trackSource before handing it over. mSo "3" and the cleared
                // search key stay until another click handler overwrites them.
                trackSource.mSo = "3";
                trackSource.mSearchKey = null;
                // An out-of-range position skips the ad report and leaves mAdvId and the "source"
                // extra as they were.
                if (advMode) {
                    if (pos >= 0 && pos < advIds.length) {
                        StatisticsReporter.trackAdvClick(String.valueOf(advIds[pos]), (String) null);
                        trackSource.mAdvId = String.valueOf(advIds[pos]);
                        extras.putString("source", String.valueOf(sourceIds[pos]));
                    }
                } else {
                    if (pos >= 0 && pos < sourceIds.length) {
                        StatisticsReporter.trackAdvClick(String.valueOf(sourceIds[pos]), (String) null);
                        trackSource.mAdvId = String.valueOf(sourceIds[pos]);
                        extras.putString("source", String.valueOf(sourceIds[pos]));
                    }
                }
                extras.putSerializable("jiuZhangSource", trackSource);
                Navigator.toProductDetail(activity, item.mProductId, extras, item.mName, item.mImageUrl);
            }
        }
    };

    /**
     * Each row view carries its product under item_data and its zero-based row index under
     * item_data_one. pos is the one-based display position used in tracking; for example, index 0
     * becomes "1".
     */
    private View.OnClickListener productClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ProductListInfoResult.ProductInfo product = (ProductListInfoResult.ProductInfo) view
                    .getTag(R.id.item_data);
            String pos = String.valueOf(((Integer) view.getTag(R.id.item_data_one)).intValue() + 1);

            if (product != null) {
                String item_info = String.format(getString(R.string.jiujiu_click_item_click), pos);
                String pre_info = queryParam + "&ozrec=" + recommendTrace + "," + recommendPosition
                + "," + product.mProId;
                TrackHelper.trackClickWithPage(getString(R.string.jiujiu_click_search_result),
                        getString(R.string.jiujiu_click_search_result_product), pre_info,
                        "ozobjpid=" + product.mProId + "&ozobjarea=" + item_info);

                // A store detail with code 2 only shows its message, when it has one, and does not
                // open the product. Any other product opens details, rate-limited by
                // CommonUtils.isClickAllowed(1000L) to absorb repeated taps.
                if (product.mStoreDetail != null
                        && product.mStoreDetail.mCode == 2) {
                    if (!TextUtils.isEmpty(product.mStoreDetail.mText)) {
                        ToastHelper.showText(product.mStoreDetail.mText);
                    }
                } else {
                    if (CommonUtils.isClickAllowed(1000L)) {
                        openProductDetail(product, (View)view.getTag(R.id.item_data_view));
                    }
                }
            }
        }
    };

    /**
     * Only products whose store detail code is 1 are tracked and added to the cart. Other codes,
     * or a missing store detail, do nothing.
     */
    private View.OnClickListener addCartListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ProductListInfoResult.ProductInfo product = (ProductListInfoResult.ProductInfo) view
                    .getTag(R.id.item_data);

            if (product != null && product.mStoreDetail != null && product.mStoreDetail.mCode == 1) {
                TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_search_result),
                        getString(R.string.jiujiu_click_search_result_addcart), String.valueOf(product.mProId));
                addCouponToCart(product.mProId);
            }
        }
    };

    /**
     * Drives the toolbar slide, the store banner and the go-top button from the first visible
     * position. That position counts the list's header views, including headerSpacer.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // The previous first visible position. Comparing against it tells scroll direction between
        // callbacks.
        int lastFirstVisibleItem = 1;
        int scrollState;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            View headView = view.getChildAt(firstVisibleItem);
            if (firstVisibleItem == 1 && (headView == null || headView.getTop() == 1)) {
                animateToolbarShow();
            }

            // Beyond position 1, moving down hides the toolbar and moving up shows it. For
            // example, 4 to 6 hides, 6 to 5 shows, and an unchanged position does nothing. At
            // positions 0 or 1 it is always shown.
            if (firstVisibleItem > 1) {
                if (firstVisibleItem > lastFirstVisibleItem) {
                    animateToolbarHide();
                }
                if (firstVisibleItem < lastFirstVisibleItem) {
                    animateToolbarShow();
                }
            } else {
                animateToolbarShow();
            }
            lastFirstVisibleItem = firstVisibleItem;

            // The store banner may only be visible near the top, and only when updateShopInfo
            // found a shop.
            if (firstVisibleItem <= 1) {
                if (hasStore) {
                    storeLayout.setVisibility(View.VISIBLE);
                } else {
                    storeLayout.setVisibility(View.GONE);
                }
            } else {
                storeLayout.setVisibility(View.GONE);
            }

            // The go-top button appears once the first visible position is past 5. For example, 6
            // shows it and 5 hides it.
            if ((firstVisibleItem > 5)) {
                goTopButton.setVisibility(View.VISIBLE);
            } else {
                goTopButton.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Applies the same past-5 threshold to the go-top button of the recommendation list.
     */
    private AbsListView.OnScrollListener recommendScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if ((firstVisibleItem > 5)) {
                goTopRecommendButton.setVisibility(View.VISIBLE);
            } else {
                goTopRecommendButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * showCompositeMenu turns the composite arrow up. On dismissal it points down again, red when
     * composite sort is still the active tab and gray when price or sales took over.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            if (compositeSort != null) {
                compositeIcon.setImageResource(R.drawable.icon_composite_down_red);
            } else {
                compositeIcon.setImageResource(R.drawable.icon_composite_down_gray);
            }
        }
    };

    /**
     * The inflated root is kept in headerView, and every findViewById in initViews searches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        headerView = inflater.inflate(R.layout.layout_productlist_header, null);
        return headerView;
    }
    /**
     * The order matters. Observers are registered first so the HotSearch posted by loadHotSearch
     * reaches its observer. initViews runs before parseArguments, which writes to views.
     * parseArguments runs before loadProducts because it creates condition.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = activity;
        firstLoad = true;

        EventBus.register(searchObserver);
        EventBus.register(hotSearchObserver);
        EventBus.register(refreshObserver);
        EventBus.register(filterObserver);
        initViews();
        bindListeners();
        parseArguments();
        loadHotSearch();
        loadProducts(1, condition);
        // Mode 5 loads the coupon summary for the adapter. Every other mode may get the
        // coupon-receive dialog instead.
        if (sourceType == 5) {
            loadCouponSummary();
        }
        // linkId is inherited. A positive value is reported as the label of a "list_link" event.
        if (linkId > 0) {
            AnalyticsHelper.onEventWithLabel("list_link",
                    String.valueOf(linkId));
        }
        if (sourceType != 5) {
            loadCouponReceive(condition);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (sourceType == 5) {
            loadCouponCartInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Binds the widgets and prepares the product list. Pull-refresh stays disabled, and load-more
     * stays off until renderProductList sees more pages. The go-top button starts hidden.
     */
    private void initViews() {
        toolbarLayout = (LinearLayout) headerView.findViewById(R.id.productlist_toorbar);
        menuLayout = (LinearLayout) headerView.findViewById(R.id.mMenuLL);
        storeLayout = (LinearLayout) headerView.findViewById(R.id.linearStore);
        storeImage = (ImageView) headerView.findViewById(R.id.imgStoreTitle);
        storeNameText = (TextView) headerView.findViewById(R.id.textStoreTitle);
        compositeLayout = (LinearLayout) headerView.findViewById(R.id.mCompreLL);
        compositeText = (TextView) headerView.findViewById(R.id.mCompreTv);
        compositeIcon = (ImageView) headerView.findViewById(R.id.mCompreIcon);
        salesVolLayout = (LinearLayout) headerView.findViewById(R.id.mSalesVolLL);
        salesVolText = (TextView) headerView.findViewById(R.id.mSalesVolTv);
        priceLayout = (LinearLayout) headerView.findViewById(R.id.mPriceLL);
        priceText = (TextView) headerView.findViewById(R.id.mPriceTv);
        priceUpImage = (ImageView) headerView.findViewById(R.id.mPriceUpImg);
        priceDownImage = (ImageView) headerView.findViewById(R.id.mPriceDownImg);
        conditionLayout = (LinearLayout) headerView.findViewById(R.id.mGoodsConditionLL);
        conditionText = (TextView) headerView.findViewById(R.id.mGoodsConditionTv);
        deliveryCheck = (CheckBox) headerView.findViewById(R.id.mJXPeisongLL);
        clubPriceCheck = (CheckBox) headerView.findViewById(R.id.mJXClubPriceLL);
        backImage = (ImageView)headerView.findViewById(R.id.mGoodsListBackImg);
        searchLayout = (LinearLayout) headerView.findViewById(R.id.mSearchConLL);
        searchText = (TextView)headerView.findViewById(R.id.tv_goods_search);
        showTypeImage = (ImageView)headerView.findViewById(R.id.mChooseShowTypeCb);
        bottomLayout = (LinearLayout) headerView.findViewById(R.id.productlist_buttom);
        couponPriceText = (TextView) headerView.findViewById(R.id.coupon_search_price_tv);
        couponRemindText = (TextView) headerView.findViewById(R.id.coupon_search_remind_tv);
        cartText = (TextView)headerView.findViewById(R.id.doto_cart);
        goTopButton = (ImageButton) headerView.findViewById(R.id.mGoTopImageButton);
        goTopButton.setVisibility(View.GONE);

        productListView = (XListView) headerView.findViewById(R.id.mProductXlistview);
        productListView.setEmptyView(null);
        productListView.setPullRefreshEnable(false);
        productListView.setPullLoadEnable(false);
        productListView.showNoMore(false);
        productListView.setNoMoreText(R.string.xlistview_footer_hint_nomore_search);
        // The spacer has no height yet. updateHeaderHeight sizes it at the end of parseArguments,
        // after the header content is set.
        headerSpacer = new View(context);
        productListView.addHeaderView(headerSpacer);
        productList = new ArrayList<>();
        productAdapter = new ProductListAdapter4(context);
        productListView.setAdapter(productAdapter);
        toggleGridMode();

        goTopRecommendButton = (ImageButton) headerView.findViewById(R.id.mCommendGoTop);
        goTopRecommendButton.setVisibility(View.GONE);
        // The recommendation list gets its own empty-state header. setListEmptyView shows this
        // list in place of the products when there are no results but there are recommendations.
        recommendList = (ListView) headerView.findViewById(R.id.pro_recommend_list);
        recommendEmptyView = LayoutInflater.from(context).
                inflate(R.layout.goods_recommend_empty_view, null);
        recommendList.addHeaderView(recommendEmptyView);
        emptyLayout = (LinearLayout) headerView.findViewById(R.id.ll_goods_empty);
        recommendAdapter = new RecommendRowAdapter(context);
        recommendList.setAdapter(recommendAdapter);
    }

    /**
     * Uses UNSPECIFIED measure specs, so the toolbar reports its natural height even before any
     * layout pass has run.
     */
    private int measureToolbarHeight() {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        toolbarLayout.measure(w, h);
        return toolbarLayout.getMeasuredHeight();
    }

    /**
     * Sends every header widget to this fragment's onClick and hands the row listeners to the
     * adapters. recommendClickListener serves both lists.
     */
    private void bindListeners() {
        productListView.setXListViewListener(this);
        goTopButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        storeLayout.setOnClickListener(this);
        compositeLayout.setOnClickListener(this);
        salesVolLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        conditionLayout.setOnClickListener(this);
        deliveryCheck.setOnClickListener(this);
        clubPriceCheck.setOnClickListener(this);
        showTypeImage.setOnClickListener(this);
        goTopRecommendButton.setOnClickListener(this);
        cartText.setOnClickListener(this);
        productListView.setOnScrollListener(scrollListener);
        productAdapter.setItemClickListener(productClickListener);
        productAdapter.setRecommendClickListener(recommendClickListener);
        productAdapter.setCartClickListener(addCartListener);
        recommendAdapter.setItemClickListener(recommendClickListener);
        recommendList.setOnScrollListener(recommendScrollListener);
    }

    /**
     * Dispatches by view id. The sort and filter branches change condition and reload with type 4.
     * refreshSortTabs, which each of them calls, has already reset paging to page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mGoodsListBackImg:
                getActivity().finish();
                TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_search_result),
                        getString(R.string.jiujiu_click_search_result_back), queryParam);
                break;
            // Opens the search screen with the current keyword, mode, coupon id and a flag marking
            // the list as the caller. The click is rate-limited like product clicks, and
            // overridePendingTransition(0, 0) suppresses the transition animation.
            case R.id.mSearchConLL:
                if (CommonUtils.isClickAllowed(1000L)) {
                    AnalyticsHelper.onEventWithLabel("search_click",
                            "product list");
                    Intent intent = new Intent(context, SearchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("keyWord", condition.mKeyWord);
                    bundle.putInt("from", sourceType);
                    bundle.putInt("couponId", condition.mCouponId);
                    bundle.putBoolean("mIsFormGoodsList", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_search_result),
                            getString(R.string.jiujiu_click_search_result_search), queryParam);
                }
                break;
            case R.id.linearStore:
                // Opens the shop's URL only when the last response named one.
                if (productResult.mShopInfo != null && productResult.mShopInfo.mShopUrl != null) {
                    Navigator.openUrl(getActivity(), productResult.mShopInfo.mShopUrl);
                }
                break;
            case R.id.mCompreLL:
                showCompositeMenu(menuLayout);
                break;
            // Sales order has a single direction, "4:0". Tapping it while it is already the active
            // tab returns before any state changes or reload.
            case R.id.mSalesVolLL:
                TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_search_result),
                        getString(R.string.jiujiu_click_search_result_sales), queryParam);
                StatisticsReporter.trackEventOnly("Page_Search_Button-sales");
                if (salesVolSort != null) {
                    return;
                }

                salesVolSort = new ListSalesVol();
                condition.mOrderBy = "4:0";
                refreshSortTabs(salesVolSort);
                needReset = true;
                scrollListToTop();
                loadProducts(4, condition);
                break;
            case R.id.mPriceLL:
                StatisticsReporter.trackEventOnly("Page_Search_Button-price");
                TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_search_result),
                        getString(R.string.jiujiu_click_search_result_price), queryParam);

                // priceSort is nulled whenever another tab becomes active, so returning to price
                // restarts the count. Odd counts request "5:0" with the up arrow red, and even
                // counts request "5:1" with the down arrow red. For example, a first tap gives 5:0
                // and a second gives 5:1.
                if (priceSort == null) {
                    priceSort = new ListPrice();
                }

                priceSort.mCountClick++;
                if (priceSort.mCountClick % 2 != 0) {
                    condition.mOrderBy = "5:0";
                    StatisticsReporter.trackEventOnly("priceUp");
                    priceUpImage.setImageResource(R.drawable.icon_price_red_up);
                    priceDownImage.setImageResource(R.drawable.icon_price_gray_down);
                } else {
                    condition.mOrderBy = "5:1";
                    StatisticsReporter.trackEventOnly("priceDown");
                    priceUpImage.setImageResource(R.drawable.icon_price_gray_up);
                    priceDownImage.setImageResource(R.drawable.icon_price_red_down);
                }

                refreshSortTabs(priceSort);
                needReset = true;
                scrollListToTop();
                loadProducts(4, condition);
                break;
            // Closes the sort popup and pushes the current quick-filter state to the drawer before
            // opening it, so the drawer opens in step with the checkboxes. The cast requires the
            // host to be ProductListActivity.
            case R.id.mGoodsConditionLL:
                dismissCompositeMenu();
                publishFilterState(deliveryOnly, clubPriceOnly, filterFlag, deliveryAttr, clubPriceAttr);
                StatisticsReporter.trackEventOnly("Page_Search_Button-select");
                ((ProductListActivity) activity).openMenu();
                TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_search_result),
                        getString(R.string.jiujiu_click_search_result_filtrate), queryParam);
                break;
            // A CheckBox has already toggled when onClick runs, so isChecked() here is the new
            // state.
            case R.id.mJXPeisongLL:
                TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_search_result),
                        getString(R.string.jiujiu_click_search_result_self), queryParam);
                StatisticsReporter.trackEventOnly("Page_Search_Button-JXPeisong");
                if (filtrate == null) {
                    filtrate = new ListFiltrate();
                }

                if (deliveryCheck.isChecked()) {
                    filtrate.mHaveCondition = true;
                    condition.mIsHaveCondition = true;
                    deliveryAttr = "17:1";
                    deliveryOnly = true;
                } else {//撤掉勾选上的属性逻辑
                    // Unticking clears mHaveCondition even when other filters remain active.
                    // loadFilteredProducts then recomputes the flag from the remaining map
                    // entries, quick-filter strings and start price.
                    filtrate.mHaveCondition = false;
                    condition.mIsHaveCondition = false;
                    deliveryAttr = "";
                    deliveryOnly = false;
                }

                needReset = true;
                // Re-adds the attributes that came with the launch so they are not dropped. The
                // mLastAttrsId snapshot lets loadFilteredProducts skip the request when the
                // rebuilt string is unchanged.
                if (condition.mFiltrateMap == null) {
                    condition.mFiltrateMap = new HashMap<String, String>();
                }
                if (condition.mCateMap != null) {
                    condition.mFiltrateMap.putAll(condition.mCateMap);
                }
                condition.mLastAttrsId = condition.mAttrsId;
                loadFilteredProducts(deliveryAttr, deliveryOnly, clubPriceAttr, clubPriceOnly,
                        extraAttr, filterFlag, condition.mFiltrateMap);
                break;
            // Mirrors the delivery branch, using the fixed pair "15:1" for the club-price
            // attribute.
            case R.id.mJXClubPriceLL:
                TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_search_result),
                        getString(R.string.jiujiu_click_search_result_club), queryParam);
                StatisticsReporter.trackEventOnly("Page_Search_Button-ClubPrice");
                if (filtrate == null) {
                    filtrate = new ListFiltrate();
                }

                if (clubPriceCheck.isChecked()) {
                    clubPriceAttr = "15:1";
                    filtrate.mHaveCondition = true;
                    condition.mIsHaveCondition = true;
                    clubPriceOnly = true;
                } else {//撤掉勾选上的属性逻辑
                    clubPriceAttr = "";
                    filtrate.mHaveCondition = false;
                    condition.mIsHaveCondition = false;
                    clubPriceOnly = false;
                }

                needReset = true;
                if (condition.mFiltrateMap == null) {
                    condition.mFiltrateMap = new HashMap<String, String>();
                }
                if (condition.mCateMap != null) {
                    condition.mFiltrateMap.putAll(condition.mCateMap);
                }
                condition.mLastAttrsId = condition.mAttrsId;

                loadFilteredProducts(deliveryAttr, deliveryOnly, clubPriceAttr, clubPriceOnly,
                        extraAttr, filterFlag, condition.mFiltrateMap);
                break;
            case R.id.mChooseShowTypeCb:
                toggleGridMode();
                TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_search_result),
                        getString(R.string.jiujiu_click_search_result_change), queryParam);
                break;
            case R.id.mGoTopImageButton:// 商品列表返回顶部
                // Posted with zero delay, so the scroll runs after the current click has been
                // processed. It also refreshes the shop banner through scrollListToTop.
                productListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        productListView.requestFocusFromTouch();
                        scrollListToTop();
                    }
                }, 0);
                break;
            case R.id.mCommendGoTop:
                recommendList.setSelection(0);
                break;
            case R.id.doto_cart://去购物车
                Navigator.toCart(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Adds one product by id. On success it shows a toast and refreshes the coupon cart bar so its
     * totals include the new item. A failed result toasts the server's message.
     */
    private void addCouponToCart(int proId){
        if(!isNetworkReady()){
            return;
        }

        AddToCartTask addToCartTask = new AddToCartTask(proId);
        // Registers each task under the host activity's hashCode before it is sent. Every request
        // builder here follows the same pattern.
        CallbackRegistry.addJsonCallback(activity.hashCode(),
                addToCartTask);
        ApiRequest<EmptyResult> request = new ApiRequest<EmptyResult>(
                addToCartTask);
        request.setActivity(activity);
        request.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                if (RootResult.isCommunicationOk(result)) {
                    ToastHelper.showText(getString(R.string.coupon_search_addcart));
                    loadCouponCartInfo();
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int code, String message) {
            }
        }, EmptyResult.class);
    }

    /**
     * 优惠券商品清单下方的购物车信息加载
     */
    private void loadCouponCartInfo() {
        if(!isNetworkReady()){
            return;
        }
        // Asks for the cart totals against condition.mCouponId. A result with mSuccess 1 goes to
        // updateCouponRemind, and anything else toasts the error message.
        CouponSatisfactionRequest couponSatisfactionRequest = new CouponSatisfactionRequest(condition.mCouponId);
        CallbackRegistry.addJsonCallback(activity.hashCode(),
                couponSatisfactionRequest);
        ApiRequest<CheckCouponSearchAddCartResult> request = new ApiRequest<CheckCouponSearchAddCartResult>(
                couponSatisfactionRequest);
        request.setActivity(activity);
        request.request(new ResultCallback<CheckCouponSearchAddCartResult>() {
            @Override
            public void onUIResult(RootResult<CheckCouponSearchAddCartResult> result) {
                if (result != null && result.mSuccess == 1
                        ) {
                    Logger.e("mData", String.valueOf(result.mData) + "");
                    CheckCouponSearchAddCartResult checkCouponSearchAddCartResult = result.mData;
                    updateCouponRemind(checkCouponSearchAddCartResult);
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int code, String message) {

            }
        }, CheckCouponSearchAddCartResult.class);
    }

    /**
     * A null result or a zero cart price shows "￥0.0" and the default hint. Otherwise the cart
     * total is shown with one of two notes, each with the amount coloured via setForegroundColor
     * after it is appended. When the coupon is met, the note gives the coupon amount; when it is
     * not, it gives the missing amount and appends a trailing text.
     */
    private void updateCouponRemind(CheckCouponSearchAddCartResult data) {
        if (data != null) {
            if (data.mCartPrice != 0) {
                couponPriceText.setText(PriceFormatter.formatRmb(data.mCartPrice));
                if (data.mSatisfied) {
                    SpanUtils spanUtils = new SpanUtils();
                    spanUtils.append(getString(R.string.coupon_search_remind_satisfy));
                    String lack = PriceFormatter.formatRmb(data.mCouponPrice) + getString(R.string.coupon_search_remind_couponinfo_four);
                    spanUtils.append(lack);
                    spanUtils.setForegroundColor(getResources().getColor(R.color.red_fc));
                    couponRemindText.setText(spanUtils.create());
                } else {
                    SpanUtils spanUtils = new SpanUtils();
                    spanUtils.append(getString(R.string.coupon_search_remind_add));
                    String lack = PriceFormatter.formatRmb(data.mLackPrice) + getString(R.string.coupon_search_remind_couponinfo_four);
                    spanUtils.append(lack);
                    spanUtils.setForegroundColor(getResources().getColor(R.color.red_fc));
                    spanUtils.append(getString(R.string.coupon_search_remind_notsatisfy));
                    couponRemindText.setText(spanUtils.create());
                }

            } else {
                couponPriceText.setText("￥0.0");
                couponRemindText.setText(getString(R.string.coupon_search_remind_info));
            }
        } else {
            couponPriceText.setText("￥0.0");
            couponRemindText.setText(getString(R.string.coupon_search_remind_info));
        }
    }

    /**
     * Fetches hot search words and re-posts them on EventBus, where hotSearchObserver fills the
     * search box. isAdded() drops a result that arrives after the fragment is detached, and a
     * response with a null list is not posted.
     */
    private void loadHotSearch() {
        if(!isNetworkReady()){
            return;
        }
        SearchBoxHotWordsRequest searchBoxHotWordsRequest = new SearchBoxHotWordsRequest();
        CallbackRegistry.addJsonCallback(activity.hashCode(),
                searchBoxHotWordsRequest);
        ApiRequest<HotSearch> apiRequest = new ApiRequest<HotSearch>(
                searchBoxHotWordsRequest);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<HotSearch>() {
            @Override
            public void onUIResult(RootResult<HotSearch> result) {
                if (!isAdded())
                    return;
                if (result != null && result.mSuccess == 1
                        && result.mData != null) {
                    HotSearch data = result.mData;
                    if (data.mList != null) {
                        EventBus.post(data);
                    }
                }
            }

            @Override
            public void onUIError(int code, String message) {
            }
        }, HotSearch.class);
    }

    /**
     * Builds condition from the launch Intent. compositeSort is created and refreshSortTabs is run
     * first, so the composite tab starts highlighted on page 1. Each mode then reads its own
     * subset of extras.
     */
    private void parseArguments() {
        compositeSort = new ListComposite();
        condition = new ListCondition();
        condition.mCateMap = new HashMap<String, String>();
        refreshSortTabs(compositeSort);
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("isTopTopic")) {
                condition.mIsTopTopic = bundle.getBoolean("isTopTopic");
            }
            if (bundle.containsKey("jiuZhangSource")) {
                trackSource = (JiuZhangSource) bundle.getSerializable("jiuZhangSource");
            }
            // Guarantees a non-null trackSource, because every later click handler writes into it.
            if (trackSource == null) {
                trackSource = new JiuZhangSource();
            }
            // A present but empty keyword leaves the search box showing its hint.
            if (bundle.containsKey("keyword")) {
                condition.mKeyWord = bundle.getString("keyword");
                if (!TextUtils.isEmpty(condition.mKeyWord)) {
                    searchText.setText(condition.mKeyWord);
                } else {
                    searchText.setHint(getString(R.string.goods_search));
                }
            }
            if (bundle.containsKey("couponId")) {
                condition.mCouponId = bundle.getInt("couponId");
            }
            if (bundle.containsKey("from")) {
                sourceType = bundle.getInt("from");
                switch (sourceType) {
                    // In category mode, the category id and attribute string are stored twice, as
                    // current values and as the Cate copies. applyFilterResult restores the
                    // category price range from those copies when the drawer is reapplied.
                    case 1:
                        trackSource.mSo = "2";
                        if (bundle.containsKey("cateListItem")) {
                            cateItem = (CatePageResult.CateListItem) bundle.getSerializable("cateListItem");
                        }
                        if (bundle.containsKey("isall")) {
                            allCategory = bundle.getBoolean("isall");
                        }
                        if (bundle.containsKey("brand")) {
                            brandName = bundle.getString("brand");
                        }
                        if (bundle.containsKey("page_name")) {
                            pageName = bundle.getString("page_name");
                        }
                        if (bundle.containsKey("categoryId")) {
                            condition.mCateCategoryId = condition.mCategoryId = bundle
                                    .getInt("categoryId");
                        }
                        if (bundle.containsKey("cateAttrId")) {
                            condition.mCateAttrId = condition.mAttrsId = bundle
                                    .getString("cateAttrId");
                        }
                        // All-category entries append the category id, so id 12 gives
                        // "keyword=12". Otherwise the brand name is appended.
                        if (allCategory) {
                            queryParam = queryParam + String.valueOf(condition.mCateCategoryId);
                            TrackHelper.trackEventWithParams(getString(R.string.jiujiu_click_search_result), "",
                                    (pageName + getString(R.string.jiujiu_click_search_result_all)));
                            Logger.d("fenlei all:" + pageName + getString(R.string.jiujiu_click_search_result_all));
                        } else {
                            queryParam = queryParam + brandName;
                            TrackHelper.trackEventWithParams(getString(R.string.jiujiu_click_search_result), "",
                                    (pageName + brandName));
                            Logger.d("fenlei :" + pageName + brandName);
                        }

                        // Prices arrive as strings and are parsed into both the current range and
                        // the category copy.
                        if (bundle.containsKey("startPrice")) {
                            condition.mStartPrice = Double.parseDouble(bundle
                                    .getString("startPrice"));
                            condition.mCateStartPrice = Double.parseDouble(bundle
                                    .getString("startPrice"));
                        }

                        if (bundle.containsKey("endPrice")) {
                            condition.mEndPrice = Double
                                    .parseDouble(bundle.getString("endPrice"));
                            condition.mCateEndPrice = Double
                                    .parseDouble(bundle.getString("endPrice"));
                        }

                        //将cateAttr信息先存入到过滤map中
                        if (!TextUtils.isEmpty(condition.mAttrsId)) {
                            String[] filterValues = condition.mAttrsId.split(":");
                            if (filterValues.length >= 2) {
                                condition.mCateMap.put(filterValues[0], filterValues[1]);
                            }
                        }
                        // The search key is "categoryId,attrId"; for example, 12 and "3:8" give
                        // "12,3:8".
                        trackSource.mSearchKey = condition.mCateCategoryId
                                + "," + condition.mCateAttrId;
                        break;
                    case 2:
                        // Relies on the keyword extra, which was read before the switch; for
                        // example, "tea" makes queryParam "keyword=tea".
                        queryParam = queryParam + condition.mKeyWord;
                        trackSource.mSearchKey = condition.mKeyWord;
                        trackSource.mSo = "1";
                        TrackHelper.trackEventWithParams(getString(R.string.jiujiu_click_search_result), "",
                                queryParam);
                        break;
                    case 3:
                        if (bundle.containsKey("categoryId")) {
                            condition.mCategoryId = bundle.getInt("categoryId");
                        }
                        if (bundle.containsKey("cateAttrId")) {
                            condition.mAttrsId = bundle.getString("cateAttrId");
                        }

                        trackSource.mSearchKey = condition.mCateCategoryId
                                + "," + condition.mAttrsId;
                        //将cateAttr信息先存入到过滤map中
                        if (!TextUtils.isEmpty(condition.mAttrsId)) {
                            // A comma-separated attribute list fills mCateMap pair by pair. For
                            // example, "3:8,5:2" gives {3=8, 5=2}. Parts without a colon are
                            // skipped, and a repeated key keeps the later value.
                            if (condition.mAttrsId.contains(",")) {
                                String[] filterArray = condition.mAttrsId.split(",");
                                if (filterArray.length > 0) {
                                    for (int i = 0; i < filterArray.length; i++) {
                                        String attrs = filterArray[i];
                                        if (attrs.contains(":")) {
                                            String[] filterValues = attrs.split(":");
                                            //将列表中对应得filterValues[0]和filterValues[1]存放到map里面
                                            if (filterValues.length >= 2) {
                                                condition.mCateMap.put(filterValues[0], filterValues[1]);
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (condition.mAttrsId.contains(":")) {
                                    String[] filterValues = condition.mAttrsId.split(":");
                                    if (filterValues.length >= 2) {
                                        condition.mCateMap.put(filterValues[0], filterValues[1]);
                                    }
                                }
                            }
                        }
                        if (bundle.containsKey("orderBy")) {
                            condition.mOrderBy = bundle.getString("orderBy");
                        }
                        break;
                    case 4:
                        if (bundle.containsKey("categoryId")) {
                            condition.mCategoryId = bundle.getInt("categoryId");
                        }
                        if (bundle.containsKey("cateAttrId")) {
                            condition.mAttrsId = bundle.getString("cateAttrId");
                        }
                        break;
                    // Coupon mode hides the grid/list switch and shows the bottom cart bar.
                    case 5:
                        showTypeImage.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        searchText.setText(getString(R.string.search_coupon_goods));
                        break;
                    default:
                        break;
                }
            }
        }

        // Selects composite order "1:0" for every mode. The spacer is sized once the header
        // content is final.
        resetCompositeOrder(sourceType);
        updateHeaderHeight();

    }

    private void updateHeaderHeight() {
        // The first call creates AbsListView.LayoutParams, the type a list header expects. Later
        // calls change the height on the existing params.
        if (headerSpacer.getLayoutParams() == null) {
            headerSpacer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    measureToolbarHeight()));
        } else {
            headerSpacer.getLayoutParams().height = measureToolbarHeight();
        }
    }

    private void resetCompositeOrder(int from) {
        if (compositeSort == null) {
            compositeSort = new ListComposite();
        }
        // Selection 1 is the composite label in refreshSortTabs, and its order string is "1:0".
        // refreshSortTabs also resets both page indexes to 1.
        compositeSort.mSelect = 1;
        condition.mOrderBy = "1:0";
        refreshSortTabs(compositeSort);
    }

    /**
     * Rebuilds the filter from a drawer result. It snapshots the old attributes and prices, resets
     * prices to the category copies in mode 1 or to zero otherwise, and refills mFiltrateMap from
     * the launch attributes plus the chosen items. The quick-filter fields are then passed on to
     * loadFilteredProducts.
     */
    private void applyFilterResult(ConditionFilter result) {
        if (filtrate == null) {
            filtrate = new ListFiltrate();
        }
        if (condition == null) {
            condition = new ListCondition();
        }

        condition.mFiltrateMap.clear();
        // These snapshots are what loadFilteredProducts compares against to decide whether a
        // request is needed.
        condition.mLastAttrsId = condition.mAttrsId;
        condition.mLastStartPrice = condition.mStartPrice;
        condition.mLastEndPrice = condition.mEndPrice;
        if (sourceType == 1) {
            condition.mStartPrice = condition.mCateStartPrice;
            condition.mEndPrice = condition.mCateEndPrice;
        } else {
            condition.mStartPrice = 0.0;
            condition.mEndPrice = 0.0;
        }
        if (condition.mFiltrateMap == null) {
            condition.mFiltrateMap = new HashMap<String, String>();
        }
        if (condition.mCateMap != null) {
            condition.mFiltrateMap.putAll(condition.mCateMap);
        }

        if (result.items != null && result.items.size() > 0) {
            filtrate.mHaveCondition = true;
            condition.mIsHaveCondition = true;
            for (int i = 0; i < result.items.size(); i++) {
                ConditionResultInfo.ListItem listItem = result.items.get(i);
                if (listItem != null) {
                    if (listItem.mIsPrice) {//价格的part
                        // Typed prices set each bound only when given. A preset name such as
                        // "100-200" sets start 100 and end 200. A name without "-", such as "500",
                        // sets only the start, leaving the end as reset above.
                        if (listItem.mIsInput) {//用户输入的价格
                            if (listItem.mMixPrice != null) {
                                condition.mStartPrice = listItem.mMixPrice.mPrice;
                            }

                            if (listItem.mMaxPrice != null) {
                                condition.mEndPrice = listItem.mMaxPrice.mPrice;
                            }
                        } else {//价格的选项
                            if (listItem.mName.contains("-")) {
                                condition.mStartPrice = Double.parseDouble(listItem.mName.split("-")[0]);
                                condition.mEndPrice = Double.parseDouble(listItem.mName.split("-")[1]);
                            } else {
                                condition.mStartPrice = Double.parseDouble(listItem.mName);
                            }
                        }
                    } else {
                        // Attributes are keyed by attribute id. Two picks with the same attribute
                        // id keep only the last one, and a pick with the same key as a launch
                        // attribute replaces it.
                        condition.mFiltrateMap.put(listItem.mAttrId, listItem.mId);// 属性类型筛选存进map
                    }
                }
            }
        } else {
            filtrate.mHaveCondition = false;
            condition.mIsHaveCondition = false;
        }

        // The event's generic fields carry the quick-filter state: subtitle and selected for club
        // price, key and loading for the extra filter, title and hasMore for delivery.
        clubPriceAttr = result.subtitle;
        clubPriceOnly = result.selected;

        extraAttr = result.key;
        filterFlag = result.loading;

        deliveryAttr = result.title;
        deliveryOnly = result.hasMore;

        filterMap = condition.mFiltrateMap;
        loadFilteredProducts(deliveryAttr, deliveryOnly, clubPriceAttr, clubPriceOnly,
                extraAttr, filterFlag, condition.mFiltrateMap);
    }

    /**
     * Builds mAttrsId as "k:v" pairs from the map, then delivery, club and extra, each followed by
     * a comma, and strips the last comma. For example, map {3=8} plus delivery "17:1" gives
     * "3:8,17:1". The HashMap fixes no order for the map pairs.
     */
    private void loadFilteredProducts(String delivery, boolean deliveryOnly,
                                      String clubPrice, boolean clubPriceOnly,
                                      String extra, boolean extraFlag, HashMap<String, String> filterMap) {
        attrBuffer = new StringBuffer();
        for (Map.Entry<String, String> entry : filterMap.entrySet()) {
            attrBuffer.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
            // Outside mode 1, any map entry counts as a filter. In mode 1, the loop's last pass
            // leaves the flag true only with two or more entries, since the buffer then holds two
            // commas. The single attribute from the category launch therefore does not light the
            // tab alone. An empty map leaves the flag as it was.
            if (sourceType != 1) {
                filtrate.mHaveCondition = true;
                condition.mIsHaveCondition = true;
            } else if (CommonUtils.countOccurrences(attrBuffer.toString(), ",") >= 2) {//品类跳转判断品牌过滤条件
                filtrate.mHaveCondition = true;
                condition.mIsHaveCondition = true;
            } else {
                filtrate.mHaveCondition = false;
                condition.mIsHaveCondition = false;
            }
        }

        //配送属性
        if (delivery != null && delivery != "") {
            attrBuffer.append(delivery).append(",");
            filtrate.mHaveCondition = true;
            condition.mIsHaveCondition = true;
        }

        //最低俱乐部属性
        if (clubPrice != null && clubPrice != "") {
            attrBuffer.append(clubPrice).append(",");
            filtrate.mHaveCondition = true;
            condition.mIsHaveCondition = true;
        }

        //其他属性
        if (extra != null && extra != "") {
            attrBuffer.append(extra).append(",");
            filtrate.mHaveCondition = true;
            condition.mIsHaveCondition = true;
        }
        // Drops the trailing separator; an empty buffer yields "".
        if (attrBuffer.toString().endsWith(",")) {
            condition.mAttrsId = attrBuffer.substring(0, attrBuffer.length() - 1);
        } else {
            condition.mAttrsId = attrBuffer.substring(0, attrBuffer.length());
        }
        // A start price of 1 or more counts as an active filter; an end price alone does not.
        if (condition.mStartPrice >= 1) {
            filtrate.mHaveCondition = true;
            condition.mIsHaveCondition = true;
        }
        // The flags are stored before refreshSortTabs, which reads them to set the checkboxes and
        // the filter-tab colour.
        this.clubPriceOnly = clubPriceOnly;
        this.deliveryOnly = deliveryOnly;
        this.filterFlag = extraFlag;
        refreshSortTabs(filtrate);

        // Requests only when the attribute string or either price differs from the snapshot.
        // Confirming the drawer with unchanged choices therefore costs no request, though
        // refreshSortTabs has still reset the page index to 1.
        if (!TextUtils.equals(condition.mAttrsId, condition.mLastAttrsId)
                || condition.mStartPrice != condition.mLastStartPrice
                || condition.mEndPrice != condition.mLastEndPrice) {
            scrollListToTop();
            loadProducts(4, condition);
        }

    }


    /**
     * When offline with nothing yet shown, it switches to the empty layout and sends nothing.
     * Types 1 and 4 show the full loading indicator. Types 2 and 3 rely on the list's own refresh
     * and load-more indicators, which stopLoadingUi ends. Pages are requested 10 rows at a time,
     * and coupon mode also sends the coupon id.
     */
    private void loadProducts(final int type, ListCondition condition) {
        if (!isNetworkReady() && (productList == null || productList.size() == 0)) {
            setListEmptyView(emptyLayout);
            return;
        }
        setListEmptyView(null);
        if (type == 1 || type == 4) {
            showLoading();
        }
        Logger.e("search", "mStartPrice>>>" + condition.mStartPrice);
        Logger.e("search", "mEndPrice>>>" + condition.mEndPrice);
        Logger.e("search", "mOrderBy>>>" + condition.mOrderBy);
        Logger.e("search", "mCategoryId>>>" + condition.mCategoryId);
        Logger.e("search", "mAttrsId>>>" + condition.mAttrsId);
        Logger.e("search", "mKeyWord>>>" + condition.mKeyWord);
        Logger.e("search", "mIsTopTopic>>>" + condition.mIsTopTopic);
        Logger.e("search", "mCouponId>>>" + condition.mCouponId);
        SearchProductTask searchProductTask;
        if (sourceType == 5) {
            searchProductTask = new SearchProductTask(condition.mPageIndex, 10,
                    condition.mStartPrice, condition.mEndPrice, condition.mOrderBy,
                    condition.mCategoryId, condition.mAttrsId, condition.mKeyWord, condition.mIsTopTopic, condition.mCouponId);

        } else {
            searchProductTask = new SearchProductTask(condition.mPageIndex, 10,
                    condition.mStartPrice, condition.mEndPrice, condition.mOrderBy,
                    condition.mCategoryId, condition.mAttrsId, condition.mKeyWord, condition.mIsTopTopic);
        }
        CallbackRegistry.addJsonCallback(activity.hashCode(),
                searchProductTask);
        ApiRequest<ProductListInfoResult> request = new ApiRequest<ProductListInfoResult>(
                searchProductTask);
        request.setActivity(activity);
        request.request(new ResultCallback<ProductListInfoResult>() {
            @Override
            public void onUIResult(RootResult<ProductListInfoResult> result) {
                // Indicators are cleared before the isAdded check, so they stop even when a
                // detached fragment drops the result.
                hideLoading();
                stopLoadingUi();
                if (!isAdded()) {
                    return;
                }

                if (RootResult.isCommunicationOk(result)) {
                    if (RootResult.isBusinessOk(result)) {
                        // Sort and filter reloads, type 4, do not consume the first-load flag.
                        // Recommendation eligibility stays with the first plain load.
                        if (type != 4) {
                            updateRetryFlag();
                        }
                        handleProductResult(result, type);
                        // The parameter shadows the field, so the field is named explicitly. The
                        // refresh flag is published with the response's filter cache key and then
                        // cleared, so only the first load after a new search asks for a filter
                        // refresh.
                        publishPageState(ProductListFragment.this.condition.mRefreshCondition, result.mData.mFilterCacheKey);
                        ProductListFragment.this.condition.mRefreshCondition = false;
                    } else if (result != null) {
                        // A business or communication failure still consumes the first-load flag.
                        // On the first load it tries recommendations with no product list.
                        updateRetryFlag();
                        if (needRetry) {
                            loadRecommendations(null, productResult);
                        }
                    }

                } else {
                    updateRetryFlag();
                    if (needRetry) {
                        loadRecommendations(null, productResult);
                    }
                }
            }

            @Override
            public void onUIError(int code, String message) {
                stopLoadingUi();
                hideLoading();
                if (productResult == null) {
                    setListEmptyView(emptyLayout);
                }

                // Restores the page index saved before the request, so a failed page can be
                // requested again. For example, load-more from page 2 sets the index to 3, and on
                // failure it goes back to 2.
                ProductListFragment.this.condition.mPageIndex = ProductListFragment.this.condition.mLastPageIndex;
            }
        }, ProductListInfoResult.class);
    }

    /**
     * Fetches the coupon summary for the adapter in mode 5. A failed or empty result leaves the
     * adapter unchanged.
     */
    private void loadCouponSummary() {
        CouponSummaryTask couponSummaryTask = new CouponSummaryTask(condition.mCouponId);
        CallbackRegistry.addJsonCallback(activity.hashCode(),
                couponSummaryTask);

        ApiRequest<CouponSummaryResult> request = new ApiRequest<CouponSummaryResult>(
                couponSummaryTask);
        request.setActivity(activity);
        request.request(new ResultCallback<CouponSummaryResult>() {
            @Override
            public void onUIResult(RootResult<CouponSummaryResult> result) {
                if (result != null && result.mSuccess == 1
                        && result.mData != null) {
                    productAdapter.setCouponSummary(result.mData);
                }
            }

            @Override
            public void onUIError(int code, String message) {
            }
        }, CouponSummaryResult.class);
    }

    /**
     * Asks whether coupons should be offered for the current keyword. The dialog opens only when
     * the server sets mShow and sends coupon info.
     */
    private void loadCouponReceive(ListCondition condition) {
        ShowSearchCoupon showSearchCouponTask = new ShowSearchCoupon(condition.mKeyWord);
        CallbackRegistry.addJsonCallback(activity.hashCode(),
                showSearchCouponTask);
        ApiRequest<SearchReceiveConpon> request = new ApiRequest<SearchReceiveConpon>(
                showSearchCouponTask);
        request.setActivity(activity);
        request.request(new ResultCallback<SearchReceiveConpon>() {
            @Override
            public void onUIResult(final RootResult<SearchReceiveConpon> result) {
                if (result != null && result.mSuccess == 1) {
                    if (result.mData != null && result.mData.mShow) {
                        if (result.mData.mCouponInfos != null) {
                            new ReceiveCouponDialog(activity, result.mData).show();
                        }
                    }

                }
            }

            @Override
            public void onUIError(int code, String message) {
            }
        }, SearchReceiveConpon.class);
    }

    private void updateShopInfo() {
        // Does nothing to the banner before the first successful response. Mode 1 keeps the banner
        // hidden even when a shop exists and never sets hasStore, so the scroll listener keeps it
        // hidden too.
        if (productResult != null) {
            if (productResult.mShopInfo != null) {
                if (!TextUtils.isEmpty(productResult.mShopInfo.mShopName)) {
                    storeNameText.setText(productResult.mShopInfo.mShopName);
                }
                Drawable defaultImg = context.getResources().getDrawable(
                        R.drawable.icon_store_defauft);
                if (productResult.mShopInfo.mShopImageUrl != null) {
                    ImageDisplayHelper.displayImage(storeImage,
                            productResult.mShopInfo.mShopImageUrl, defaultImg, true);
                } else {
                    storeImage.setImageDrawable(defaultImg);
                }

                if (sourceType == 1) {
                    storeLayout.setVisibility(View.GONE);
                } else {
                    storeLayout.setVisibility(View.VISIBLE);
                    hasStore = true;
                }
            } else {
                storeLayout.setVisibility(View.GONE);
                hasStore = false;
            }
        }
        // The spacer is resized after every banner change.
        updateHeaderHeight();
    }

    /**
     * 更新是否需要加载推荐的标记
     */
    private void updateRetryFlag() {
        // A one-shot flag. The first call after firstLoad was set, outside modes 1 and 5, turns
        // needRetry on and clears firstLoad, and every later call turns it off. retryLoad and
        // onEnabledChanged call it too, which can consume the flag before any result arrives.
        if (firstLoad && sourceType != 1 && sourceType != 5) {
            firstLoad = false;
            needRetry = true;
        } else {
            needRetry = false;
        }
    }

    /**
     * 刷新商品列表，更新分页状态并按需加载推荐
     *
     * @param type          加载类型，3 为加载下一页
     * @param productResult 商品列表获取到的数据，包括商品列表、分页信息等
     * @param noRecommend   是否加载推荐
     */
    private void renderProductList(int type, ProductListInfoResult productResult, boolean noRecommend) {
        // 更新店铺信息
        if (sourceType == 2 && type != 3) {
            // Shop info is refreshed only in keyword mode, and not on load-more, since a next page
            // does not change the shop.
            updateShopInfo();
        }
        if (productList == null) {
            productList = new ArrayList<>();
        }
        // Only load-more (type 3) appends; for example, 10 rows plus a second page of 10 gives 20.
        // Every other type replaces the rows.
        if (type != 3) {
            productList.clear();
        }
        // The pagination check compares the page just loaded with the page count; for example,
        // page 3 of 3 shows "no more" and disables load-more.
        if (productResult.mGoodsLists != null) {
            productList.addAll(productResult.mGoodsLists);
        }
        // 可加载页码更新
        if (productResult.mPageCount <= condition.mPageIndex) {
            productListView.showNoMore(true);
            productListView.setPullLoadEnable(false);
        } else {
            productListView.setPullLoadEnable(true);
        }
        // 更新UI
        productAdapter.setProductList(productList, sourceType == 5);
        // 如果搜索到内容，
        if (productList.size() > 0) {
            // 从搜索关键字跳过来的，则进行搜索关键字的统计
            if (sourceType == 2) {
                trackSearchSource(condition.mKeyWord, String.valueOf(true));
            }
            // 如果是第一次调过来的，则进行统计
            if (firstPageFlag.getAndSet(false)) {
                // 分类搜索跳过来的
                if (sourceType != 2) {
                    if (sourceType == 1) {
                        if (allCategory) {
                            trackBrandListSource(true);
                        } else if (cateItem != null) {
                            trackCategorySource(cateItem, true);
                        }
                    } else {
                        trackListSource(CommonUtils.getCategoryName(condition.mCategoryId), String.valueOf(true), brandName);
                    }
                }
            }
            // 更新商品搭配推荐
            if (noRecommend) {
                // Loads recommendations only when the flag passed in, needRetry from
                // handleProductResult, is true, so this happens at most once per search.
                loadRecommendations(productList, productResult);
            }
        } else { // 未搜索到任何内容，
            // 如果从关键字搜索跳过来的，则统计作为关键字进行统计
            if (sourceType == 2) {
                trackSearchSource(condition.mKeyWord, String.valueOf(false));
            }
            // 跳转过来的如果是第一页，则进行相应的统计
            if (firstPageFlag.getAndSet(false)) {
                // 从关键搜索框外跳过来的
                if (sourceType != 2) {
                    if (sourceType == 1) {
                        if (allCategory) {
                            trackBrandListSource(false);
                        } else if (cateItem != null) {
                            trackCategorySource(cateItem, false);
                        }
                    } else {
                        trackListSource(CommonUtils.getCategoryName(condition.mCategoryId), String.valueOf(false), brandName);
                    }
                }
            }
            // 显示未搜索到
            if (sourceType == 1) {
                setListEmptyView(emptyLayout);
            } else {
                if (noRecommend) {
                    loadRecommendations(null, productResult);
                } else {
                    setListEmptyView(emptyLayout);
                }
            }
        }
    }

    /**
     * 页面发送搜索内容更新的事件
     *
     * @param send 是否刷新筛选条件
     * @param key  筛选缓存的key
     */
    private void publishPageState(boolean send, String key) {
        // Posts a KeywordEvent carrying the refresh flag in checked and the filter cache key in
        // keyword.
        KeywordEvent keywordEvent = new KeywordEvent();
        keywordEvent.checked = send;
        keywordEvent.keyword = key;
        EventBus.post(keywordEvent);
    }

    /**
     * Requests recommendations in two asynchronous steps: first track data, then recommended
     * products built from its values. It stops early when the config switch is off, showing the
     * empty layout, or when the result spans more than one page, clearing both recommendation
     * lists. A missing config entry lets it continue.
     */
    private void loadRecommendations(final List<ProductListInfoResult.ProductInfo> list, final ProductListInfoResult productResult) {

        ConfigResult.JXConfigInfo tjshlack = ConfigManager.getConfig().mTjshlack;
        if (tjshlack != null) {
            if ((!tjshlack.isEnable())) {
                setListEmptyView(emptyLayout);
                return;
            }
        }
        if (productResult != null && productResult.mPageCount > 1) {
            recommendAdapter.setRecommends((List<RecommendInfoResult.RecommendResult>) null);
            productAdapter.setRecommendList((List<RecommendInfoResult.RecommendResult>) null);
            return;
        }

        // advMode records whether recommendations accompany real products. The product request
        // below uses the same test to pass 6 instead of 4.
        advMode = list != null && list.size() > 0;
        final TrackEvent trackRequest = new TrackEvent();
        // A page count of 40 and the push token, when present, are sent as the track request's
        // parameters.
        trackRequest.pageCount = 40;
        if(!TextUtils.isEmpty(DeviceInfo.getPushToken())){
            trackRequest.pageTopic = DeviceInfo.getPushToken();
        }
        trackRequest.sourceType = TrackHelper.CODE_PRODUCT;
        // The handler is bound to the activity's main looper, so the result and the follow-up
        // request start on the UI thread.
        TrackHelper.sendTrackData(trackRequest, new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The recommendation request is sent only when both resultCode and resultFlag are
                // 1. Otherwise nothing more happens and the empty view stays as it was.
                if (trackRequest.resultCode == 1 &&
                        trackRequest.resultFlag == 1) {
                    recommendTrace = TrackHelper.getFirstTrackValue(trackRequest);
                    recommendPosition = trackRequest.sourceType;

                    Logger.i("", "99click 搜索列表-pid" + TrackHelper.joinTrackValues(trackRequest));
                    ProductOfRecommend productOfRecommend = new ProductOfRecommend(
                            TrackHelper.joinTrackValues(trackRequest), (list != null && list.size() > 0) ? 6 : 4);
                    ApiRequest<RecommendInfoResult> apiRequest = new ApiRequest<RecommendInfoResult>(
                            productOfRecommend);
                    apiRequest.setActivity(activity);
                    apiRequest.request(new ResultCallback<RecommendInfoResult>() {
                        @Override
                        public void onUIResult(RootResult<RecommendInfoResult> result) {
                            hideLoading();
                            if (result != null && result.mSuccess == 1) {
                                // A disabled switch, or missing data, leaves recommendItems null.
                                // That clears both adapters and falls through to the empty layout.
                                recommendItems = null;
                                if (result.mData != null && result.mData.mSwitchState) {
                                    result.mData.handleData();
                                    recommendItems = result.mData.mList;
                                }
                                recommendAdapter.setRecommends(recommendItems);
                                productAdapter.setRecommendList(recommendItems);
                                if (recommendAdapter.getCount() == 0) {
                                    setListEmptyView(emptyLayout);
                                } else {
                                    setListEmptyView(recommendList);
                                }
                            }
                        }

                        @Override
                        public void onUIError(int code, String message) {
                        }
                    }, RecommendInfoResult.class);
                }
            }
        });
    }

    /**
     * The product list shows this view when its adapter is empty. The other candidate is hidden
     * explicitly, and null hides both.
     */
    private void setListEmptyView(View emptyView) {
        productListView.setEmptyView(emptyView);
        if (emptyView != recommendList) {
            recommendList.setVisibility(View.GONE);
        }
        if (emptyView != emptyLayout) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void publishFilterState(boolean content, boolean showIcon, boolean dismissed,
                                    String title, String subtitle) {
        // Maps the arguments as follows: cancelable is the delivery flag, showIcon the club flag
        // and dismissed the extra flag; title carries the delivery attribute and content the club
        // attribute.
        DialogParams params = new DialogParams();
        params.title = title;
        params.content = subtitle;
        params.cancelable = content;
        params.showIcon = showIcon;
        params.dismissed = dismissed;
        EventBus.post(params);
    }

    /**
     * 切换网格列表模式
     */
    private void toggleGridMode() {
        // Flips the mode and swaps the icon before telling the adapter, so icon and layout stay in
        // step.
        gridMode = !gridMode;
        if (gridMode) {
            showTypeImage.setImageResource(R.drawable.icon_goods_show_as_grid);
        } else {
            showTypeImage.setImageResource(R.drawable.icon_goods_show_as_list);
        }
        productAdapter.setListMode(gridMode);
    }

    /**
     * 商品列表滑动到顶部
     */
    private void scrollListToTop() {
        // Also refreshes the shop banner and spacer height before jumping to the first row.
        updateShopInfo();
        productListView.setSelection(0);
    }

    private void showCompositeMenu(View anchor) {
        StatisticsReporter.trackEventOnly("Page_Search_Button-sorting");
        if (compositeSort == null) {
            compositeIcon.setImageResource(R.drawable.icon_composite_up_gray);
        } else {
            compositeIcon.setImageResource(R.drawable.icon_composite_up_red);

        }

        // The space left below the anchor is the screen height minus the anchor's height and its y
        // position in the window. For example, 1920 − 120 − 300 gives 1500, and this limits the
        // popup.
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        int screenHeight = DeviceUtils.getScreenHeight(AppContext.getInstance());
        int viewHeight = anchor.getHeight();
        int viewY = location[1];
        int spareSpace = screenHeight - viewHeight - viewY;//剩余的空间

        // The popup receives the remaining space, whether this is keyword mode, and the current
        // composite selection, which is 0 when another tab is active.
        sortPopupMenu = new CompositePopup(activity, spareSpace,
                sourceType == 2,
                compositeSort != null ? compositeSort.mSelect
                        : 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reselecting the current option returns without a reload. A new option
                        // sets mOrderBy to the selection plus ":0"; for example, 2 gives "2:0". It
                        // then resets paging and reloads with type 4.
                        if (compositeSort == null) {
                            compositeSort = new ListComposite();
                        }
                        if (v.getId() == R.id.text_composite) {
                            if (compositeSort.mSelect == 1) {
                                return;
                            }
                            StatisticsReporter.trackEventOnly("Search-zongHePaiXu");
                            TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_search_result),
                                    getString(R.string.jiujiu_click_search_result_composite), queryParam);
                            compositeSort.mSelect = 1;
                        }

                        if (v.getId() == R.id.radio_new_product) {
                            if (compositeSort.mSelect == 2) {
                                return;
                            }
                            StatisticsReporter.trackEventOnly("productNew");
                            TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_search_result),
                                    getString(R.string.jiujiu_click_search_result_newest), queryParam);
                            compositeSort.mSelect = 2;
                        }
                        if (v.getId() == R.id.radio_evaluate_best) {
                            if (compositeSort.mSelect == 3) {
                                return;
                            }
                            compositeSort.mSelect = 3;
                            TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_search_result),
                                    getString(R.string.jiujiu_click_search_result_evaluate), queryParam);
                            StatisticsReporter.trackEventOnly("commentBest");
                        }

                        condition.mOrderBy = String.valueOf(compositeSort.mSelect) + ":0";
                        refreshSortTabs(compositeSort);
                        scrollListToTop();
                        loadProducts(4, condition);
                    }
                });
        sortPopupMenu.setOnDismissListener(dismissListener);
        // Below Android N the popup is shown as a drop-down. From N onward it is placed at an
        // explicit window position just under the anchor's bottom edge and then updated.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            sortPopupMenu.showAsDropDown(anchor, 0, 0);
        } else {
            sortPopupMenu.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, anchor.getHeight() + location[1]);
            sortPopupMenu.update();
        }
    }

    /**
     * 关闭排序弹窗
     */
    public void dismissCompositeMenu() {
        // Safe to call when no popup was ever created or it is already closed.
        if (sortPopupMenu != null && sortPopupMenu.isShowing()) {
            sortPopupMenu.dismiss();
        }
    }

    /**
     * 重设筛选的标题栏的显示状态
     *
     * @param filter 刷新标签的显示
     */
    private void refreshSortTabs(ListCondition filter) {
        condition.mLastPageIndex = condition.mPageIndex = 1;
        if (filter instanceof ListComposite) {
            priceSort = null;
            salesVolSort = null;
            compositeIcon.setImageResource(R.drawable.icon_composite_down_red);
            compositeText.setTextColor(context.getResources().getColor(R.color.red_fc));
            salesVolText.setTextColor(context.getResources().getColor(R.color.textview_black));
            priceText.setTextColor(context.getResources().getColor(R.color.textview_black));
            priceUpImage.setImageResource(R.drawable.icon_price_gray_up);
            priceDownImage.setImageResource(R.drawable.icon_price_gray_down);


            // Selections 1, 2 and 3 pick the composite, newest and evaluation labels. Any other
            // value leaves the label unchanged.
            if (1 == compositeSort.mSelect) {
                compositeText.setText(getString(R.string.prolist_compre));
            }
            if (3 == compositeSort.mSelect) {
                compositeText.setText(getString(R.string.prolist_evaluation));
            }
            if (2 == compositeSort.mSelect) {
                compositeText.setText(getString(R.string.prolist_new));
            }
        } else if (filter instanceof ListPrice) {
            compositeSort = null;
            salesVolSort = null;

            compositeText.setText(getString(R.string.prolist_compre));
            compositeText.setTextColor(context.getResources().getColor(R.color.textview_black));
            salesVolText.setTextColor(context.getResources().getColor(R.color.textview_black));
            priceText.setTextColor(context.getResources().getColor(R.color.red_fc));
            compositeIcon.setImageResource(R.drawable.icon_composite_down_gray);
        } else if (filter instanceof ListSalesVol) {
            compositeSort = null;
            priceSort = null;

            compositeText.setText(getString(R.string.prolist_compre));
            compositeText.setTextColor(context.getResources().getColor(R.color.textview_black));
            salesVolText.setTextColor(context.getResources().getColor(R.color.red_fc));
            priceText.setTextColor(context.getResources().getColor(R.color.textview_black));
            priceUpImage.setImageResource(R.drawable.icon_price_gray_up);
            priceDownImage.setImageResource(R.drawable.icon_price_gray_down);
            compositeIcon.setImageResource(R.drawable.icon_composite_down_gray);
        }
        if (filter instanceof ListFiltrate) {
            if (filtrate.mHaveCondition) {
                conditionText.setTextColor(getResources().getColor(R.color.red_fc));
            } else {
                conditionText.setTextColor(getResources().getColor(R.color.black_25));
            }
            if (deliveryOnly) {
                deliveryCheck.setChecked(true);
            } else {
                deliveryCheck.setChecked(false);
            }
            if (clubPriceOnly) {
                clubPriceCheck.setChecked(true);
            } else {
                clubPriceCheck.setChecked(false);
            }
        }
    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        condition.mLastPageIndex = condition.mPageIndex = 1;
        needReset = false;
        updateRetryFlag();
        loadProducts(1, condition);
    }

    /**
     * @see {@link XListView.XListViewListener #onRefresh()}
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 as type 2, replacing the rows without the full loading
        // indicator.
        needReset = true;
        condition.mPageIndex =
                condition.mLastPageIndex = 1;
        loadProducts(2, condition);
    }

    /**
     * @see {@link XListView.XListViewListener #onLoadMore()}
     */
    @Override
    public void onLoadMore() {
        // Load-more stops at the last page; for example, on page 3 of 3 it only ends the footer
        // spinner. Before the first response the page count is 0, so nothing is requested.
        // mLastPageIndex keeps the current page for restoring after an error.
        needReset = false;
        condition.mLastPageIndex = condition.mPageIndex;
        int nextPageIndex = condition.mPageIndex + 1;
        int pageCount = productResult != null ? productResult.mPageCount : 0;
        if (nextPageIndex > pageCount) {
            stopLoadingUi();
        } else {
            condition.mPageIndex = nextPageIndex;
            loadProducts(3, condition);
        }
    }

    /**
     * Ends both the pull-refresh and load-more indicators and stamps the refresh time as "just
     * now".
     */
    private void stopLoadingUi() {
        productListView.stopRefresh();
        productListView.stopLoadMore();
        productListView.setRefreshTime(R.string.just_now);
    }

    private void openProductDetail(ProductListInfoResult.ProductInfo product, View view) {
        // Writes the source marker, search key and product id into the shared trackSource. Keyword
        // mode records the keyword and category mode records "categoryId,attrId". The linkId is
        // added when positive.
        try {
            Bundle args = new Bundle();
            if (linkId > 0) {
                args.putString("linkId", String.valueOf(linkId));
            }
            if (sourceType == 2) {
                trackSource.mSo = "1";
                trackSource.mSearchKey = condition.mKeyWord;
            }
            if (sourceType == 1) {
                trackSource.mSo = "2";
                trackSource.mSearchKey = condition.mCateCategoryId + "," + condition.mCateAttrId;
            }
            trackSource.mProId = String.valueOf(product.mProId);
            args.putSerializable("jiuZhangSource", trackSource);
            Navigator.toProductDetail(activity, product.mProId, args, product.mProName,
                    product.mProBigImg);
        } catch (Exception e) {
        }
    }

    /**
     * 设置筛选按钮是否可点击
     *
     * @param enabled status
     */
    public void setConditionClickable(boolean enabled) {
        // Lets the host enable or disable the filter-drawer button.
        conditionLayout.setClickable(enabled);
    }

    protected boolean isHeaderFixed() {
        return false;
    }

    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    protected void onEnabledChanged(boolean visible) {
        super.onEnabledChanged(visible);
        updateRetryFlag();// 刷新重试规则
        needReset = false;
        condition.mLastPageIndex = condition.mPageIndex;// 获取当前的页码
        condition.mPageIndex = 1;// 重置到第一页并加载
        loadProducts(1, condition);
    }

    @Override
    public String getPageName() {
        return "list";
    }

    @Override
    public void onShow() {
        super.onShow();
        StatisticsReporter.trackPageClose("list");
    }

    /**
     * 处理商品列表结果，有商品时先查询活动价
     *
     * @param results 商品列表获取到的数据，包含商品列表、分页信息等
     * @param type    加载类型
     */
    private void handleProductResult(RootResult<ProductListInfoResult> results, final int type) {
        productResult = results.mData;
        if (productResult.mGoodsLists == null || productResult.mGoodsLists.isEmpty()) {
            renderProductList(type, productResult, needRetry);
        } else {
            ActivityPriceTask priceTask = new ActivityPriceTask(
                    ActivityPriceTask.joinProIds(results.mData.mGoodsLists),
                    clubPriceOnly ? "1" : "0");
            ApiRequest<ProductActivityPriceListResult> request4ActivityPrice = new ApiRequest<>(priceTask);
            request4ActivityPrice.request(new ResultCallback<ProductActivityPriceListResult>() {
                @Override
                public void onUIResult(RootResult<ProductActivityPriceListResult> results2) {
                    hideLoading();
                    if (RootResult.isBusinessOk(results2)) {
                        // 合并活动价信息
                        CommonUtils.mergeProductPrices(productResult.mGoodsLists,
                                results2.mData.mProductList);
                        // 列表刷新等操作
                        renderProductList(type, productResult, needRetry);
                    } else {
                        renderProductList(type, productResult, needRetry);
                    }
                }

                @Override
                public void onUIError(int code, String message) {
                    hideLoading();
                    // 活动价获取失败时按原数据展示
                    renderProductList(type, productResult, needRetry);
                }
            }, ProductActivityPriceListResult.class);
        }
    }

    /**
     * Animates from the current translation back to 0 over 300 ms. For example, a toolbar halfway
     * out at −60 slides −60→0. A show already running is left alone, so a stream of scroll events
     * does not restart it.
     */
    private void animateToolbarShow() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (showAnimator == null || !showAnimator.isRunning()) {
            showAnimator = new AnimatorSet();
            ObjectAnimator showToolbar = ObjectAnimator.ofFloat(toolbarLayout,
                    "translationY", toolbarLayout.getTranslationY(), 0);
            List<Animator> animators = new ArrayList<Animator>();
            animators.add(showToolbar);
            showAnimator.setDuration(300);
            showAnimator.playTogether(animators);
            showAnimator.start();
        }
    }

    /**
     * Slides from the current translation to minus the toolbar's height over 300 ms, after
     * cancelling any running show.
     */
    private void animateToolbarHide() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (hideAnimator == null || !hideAnimator.isRunning()) {
            hideAnimator = new AnimatorSet();
            ObjectAnimator hideToolbar = ObjectAnimator.ofFloat(toolbarLayout,
                    "translationY", toolbarLayout.getTranslationY(),
                    -toolbarLayout.getHeight());
            List<Animator> animators = new ArrayList<Animator>();
            animators.add(hideToolbar);
            hideAnimator.setDuration(300);
            hideAnimator.playTogether(animators);
            hideAnimator.start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports the "list" page attributes: category name, result flag and brand.
     */
    private void trackListSource(String cat, String qResult, String brand) {
        JiuZhangSource source = new JiuZhangSource();
        source.mCat = cat;
        source.mQResult = qResult;
        source.mBrand = brand;
        StatisticsReporter.trackPageAttrs("list", source);
    }

    /**
     * Reports an all-brand category entry, with the category path built from the hot-brand and
     * all-brand labels.
     */
    private void trackBrandListSource(boolean qResult) {
        JiuZhangSource source = new JiuZhangSource();
        source.mSo = "2";
        source.mCat = CommonUtils.getCategoryName(condition.mCategoryId);
        source.mBrand = getString(R.string.cate_all_brand);
        source.mCategory = getString(R.string.hot_brand) + "|" + getString(R.string.cate_all_brand);
        source.mQResult = String.valueOf(qResult);
        StatisticsReporter.trackPageAttrs("list", source);
    }

    private void trackCategorySource(CatePageResult.CateListItem cateItem, boolean qResult) {
        JiuZhangSource source = new JiuZhangSource();
        source.mSo = "2";
        source.mCat = CommonUtils.getCategoryName(condition.mCategoryId);
        // Only when mParentId is 1 is the item's name also reported as the brand. The category
        // path is always "parent|name".
        if (cateItem.mParentId == 1) {
            source.mBrand = cateItem.mName;
        }
        source.mCategory = cateItem.mParentName + "|" + cateItem.mName;
        source.mQResult = String.valueOf(qResult);
        StatisticsReporter.trackPageAttrs("list", source);
    }

    /**
     * Reports the keyword as both search key and query on the "search" page, along with whether
     * rows were found.
     */
    private void trackSearchSource(String key, String qResult) {
        JiuZhangSource source = new JiuZhangSource();
        source.mSearchKey = key;
        source.mQuery = key;
        source.mQResult = qResult;
        StatisticsReporter.trackPageAttrs("search", source);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the four observers registered in onActivityCreated, so later events no
        // longer reach this fragment.
        EventBus.unregister(searchObserver);
        EventBus.unregister(hotSearchObserver);
        EventBus.unregister(refreshObserver);
        EventBus.unregister(filterObserver);
    }


}
