/*
 * Shows a paged list of stores near the user, which can be sorted by distance or by sales and
 * toggled between two orders. Every load goes through loadStores, which sends a NearStore request
 * built from the shared fields pageIndex, sortType and sortOrder; showStores then merges the
 * returned page into the list that the adapter also holds. Pull-to-refresh and the sort tabs reset
 * pageIndex to 1 before loading. Load-more increments it first, and a failed load steps it back.
 * The activity is the click listener for the title bar, the sort tabs and the adapter's rows, and
 * one onClick handles all of them.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.NearStore;
import com.dormenex.api.result.O2OHomeNearShopResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.StoreListAdapter;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class O2ONearStoresActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {
    private TextView titleText;
    private TextView rightText;
    private XListView storeList;
    private View backButton;

    private StoreListAdapter storeAdapter;
    /**
     * This is the same list instance handed to the adapter in setupViews, so showStores changes it
     * in place and then calls notifyDataSetChanged instead of replacing it.
     */
    private List<O2OHomeNearShopResult.HomeStoreListItem> stores;
    /**
     * Holds the page most recently requested. loadMore raises it before the request and the
     * failure paths lower it again, so the next load-more asks for the same page once more.
     */
    private int pageIndex = 1;
    private int initialPage = 1;

    private String orderSn;

    private int initialSort = 1;
    /**
     * sortType is 1 for distance and 2 for sales. sortOrder is 1 or 2, depending on whether that
     * tab's click counter is odd or even.
     */
    private int sortType;
    private int sortOrder;
    private TextView distanceSortText;
    private TextView salesSortText;
    private LinearLayout distanceSortLayout;
    private ImageView salesSortUpIcon;
    private ImageView salesSortDownIcon;
    private LinearLayout salesSortLayout;
    private ImageView distanceSortUpIcon;
    private ImageView distanceSortDownIcon;

    /**
     * These are per-tab click counters. Choosing one tab resets the other tab's counter to 0, so
     * returning to a tab always starts again at order 1.
     */
    public int mDCountClick;
    public int mSCountClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o2o_near_store_layout);
        readExtras();
        initViews();
        setupViews();
        // The first load runs through the distance sort. It raises mDCountClick from 0 to 1, which
        // is odd, so the first request uses sortType 1 and sortOrder 1.
        sortByDistance();
    }

    @Override
    protected String getPageName() {
        return null;
    }

    private void readExtras() {
        orderSn = getIntent().getStringExtra("orderSn");
    }

    private void initViews() {
        backButton = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
        rightText = (TextView) findViewById(R.id.title_right);

        storeList = (XListView) findViewById(R.id.xl_o2o_order_logistics_recommended);

        distanceSortLayout = (LinearLayout) findViewById(R.id.mO2ONearStoreDistanceSort);
        distanceSortText = (TextView) findViewById(R.id.mO2ODistanceSortTv);
        distanceSortUpIcon = (ImageView) findViewById(R.id.mO2ODistanceSortUp);
        distanceSortDownIcon = (ImageView) findViewById(R.id.mO2ODistanceSortDown);

        salesSortLayout = (LinearLayout) findViewById(R.id.mO2ONearStoreSalesSort);
        salesSortText = (TextView) findViewById(R.id.mO2OSalesSortTv);
        salesSortUpIcon = (ImageView) findViewById(R.id.mO2OSalesSortUp);
        salesSortDownIcon = (ImageView) findViewById(R.id.mO2OSalesSortDown);

    }

    private void setupViews() {
        backButton.setOnClickListener(this);

        distanceSortLayout.setOnClickListener(this);
        salesSortLayout.setOnClickListener(this);

        backButton.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.o2o_main_near_store);
        rightText.setText(R.string.o2o_main_goto_map);

        stores = new ArrayList<>();
        storeAdapter = new StoreListAdapter(activity);
        storeAdapter.setData(stores, false);
        storeList.setAdapter(storeAdapter);

        rightText.setOnClickListener(this);
        storeAdapter.setClickListener(this);

        storeList.setPullRefreshEnable(true);
        storeList.setPullLoadEnable(true);
        storeList.setXListViewListener(this);
    }

    /**
     * isReadCache only decides whether the loading dialog is shown: refresh and sort pass false
     * and show it, load-more passes true and skips it. Both callbacks stop the list's refresh and
     * load-more indicators.
     */
    private void loadStores(int page, boolean isReadCache) {
        if (!isReadCache) {
            showLoadingDialog();
        }
        NearStore request = new NearStore(page, sortType, sortOrder);
        // The request is registered under the activity's hash code before it is sent.
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        (new ApiRequest<>(request)).request(new ResultCallback<O2OHomeNearShopResult>() {
            @Override
            public void onUIResult(RootResult<O2OHomeNearShopResult> result) {
                dismissLoadingDialog();
                stopRefreshing();
                // A response counts as success only when it is non-null, mSuccess is 1 and mData
                // is present. Any other case is treated as a failed page.
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    showStores(result.mData);
                } else {
                    pageIndex --;
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    }
                }
            }

            @Override
            public void onUIError(int statusCode, String detailMsg) {
                dismissLoadingDialog();
                ToastHelper.showText("服务异常");
                stopRefreshing();
                pageIndex --;
            }
        }, O2OHomeNearShopResult.class);
    }

    private void showStores(O2OHomeNearShopResult result) {
        // Page 1 replaces the list and later pages append to it. For example, after a sort the
        // list is cleared and refilled with the first page only.
        if (pageIndex == 1) {
            stores.clear();
        }
        if (result != null && result.mList != null) {
            stores.addAll(result.mList);
        }
        storeAdapter.notifyDataSetChanged();
        // When the current page reaches the reported page count, pull-to-load is turned off;
        // otherwise it stays on.
        if (pageIndex >= result.mPageCount) {
            storeList.setHasMore(true);
            storeList.setPullLoadEnable(false);
        } else {
            storeList.setHasMore(false);
            storeList.setPullLoadEnable(true);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadStores(pageIndex, false);
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    private void loadMore() {
        pageIndex++;
        loadStores(pageIndex, true);
    }

    private void stopRefreshing() {
        storeList.stopRefresh();
        storeList.stopLoadMore();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // Taps on the map link are throttled by CommonUtils.isClickAllowed with a 1000 ms
                // window.
                if (CommonUtils.isClickAllowed(1000L)) {
                    // If the stored latitude or longitude cannot be parsed, it defaults to 0. If
                    // the user's city code is empty, the default city code is used instead.
                    LatLonPoint point = new LatLonPoint(StringUtils.parseDouble(UserSession.getLatitude(), 0),
                            StringUtils.parseDouble(UserSession.getLongitude(), 0));
                    Navigator.openMapWithPoint(activity, TextUtils.isEmpty(UserSession.getCityCode()) ? UserSession.getDefaultCityCode() : UserSession.getCityCode(), point);
                }
                break;
            case R.id.o2o_pay_result_goto_order:
                Navigator.openOrder((Context) activity, orderSn);
                break;
            case R.id.mO2ONearStoreDistanceSort:
                sortByDistance();
                break;
            case R.id.mO2ONearStoreSalesSort:
                sortBySales();
                break;
        }
        // This check runs after the switch for every click. Adapter rows carry their item under
        // the R.id.item_data tag, so a store item opens the store detail and a product item opens
        // the product detail.
        Object data = v.getTag(R.id.item_data);
        if (data instanceof O2OHomeNearShopResult.HomeStoreListItem) {
            O2OHomeNearShopResult.HomeStoreListItem store = (O2OHomeNearShopResult.HomeStoreListItem) data;
            Navigator.openStoreDetail((Context) activity, store.mDepartmentID);
        } else if (data instanceof O2OHomeNearShopResult.ProductList) {
            O2OHomeNearShopResult.ProductList product = (O2OHomeNearShopResult.ProductList) data;
            Navigator.openProductDetail((Context) activity, (long) product.mId, product.mImagePath, product.mName);
        }
    }

    private void sortByDistance() {
        // ui变化
        sortType = 1;
        sortOrder = 1;
        mSCountClick = 0;
        mDCountClick ++;
        distanceSortText.setTextColor(appContext.getResources().getColor(R.color.red_fc));
        salesSortUpIcon.setImageResource(R.drawable.icon_o2o_price_gray_up);
        salesSortDownIcon.setImageResource(R.drawable.icon_o2o_price_gray_down);
        salesSortText.setTextColor(appContext.getResources().getColor(R.color.gray_33));
        distanceSortText.setBackgroundResource(R.drawable.icon_o2o_main_shop_tab_yes);
        salesSortText.setBackgroundResource(R.drawable.icon_o2o_main_shop_tab_no);
        // Odd counts select order 1 and light the up arrow, even counts select order 2 and light
        // the down arrow. For example, three taps in a row on the distance tab give orders 1, 2
        // and 1.
        if (mDCountClick % 2 != 0) {
            sortOrder = 1;
            distanceSortUpIcon.setImageResource(R.drawable.icon_o2o_price_red_up);
            distanceSortDownIcon.setImageResource(R.drawable.icon_o2o_price_gray_down);
        } else {
            sortOrder = 2;
            distanceSortUpIcon.setImageResource(R.drawable.icon_o2o_price_gray_up);
            distanceSortDownIcon.setImageResource(R.drawable.icon_o2o_price_red_down);
        }
        // a new sort starts again from the first page
        pageIndex = 1;
        loadStores(pageIndex, false);
    }

    private void sortBySales() {
        // ui变化
        sortType = 2;
        // Resetting the distance counter means the next distance tap brings it to 1, so that sort
        // starts again at order 1.
        mDCountClick = 0;
        mSCountClick ++;
        salesSortText.setTextColor(appContext.getResources().getColor(R.color.red_fc));
        distanceSortUpIcon.setImageResource(R.drawable.icon_o2o_price_gray_up);
        distanceSortDownIcon.setImageResource(R.drawable.icon_o2o_price_gray_down);
        distanceSortText.setTextColor(appContext.getResources().getColor(R.color.gray_33));
        salesSortText.setBackgroundResource(R.drawable.icon_o2o_main_shop_tab_yes);
        distanceSortText.setBackgroundResource(R.drawable.icon_o2o_main_shop_tab_no);
        if (mSCountClick % 2 != 0) {
            sortOrder = 1;
            salesSortUpIcon.setImageResource(R.drawable.icon_o2o_price_red_up);
            salesSortDownIcon.setImageResource(R.drawable.icon_o2o_price_gray_down);
        } else {
            sortOrder = 2;
            salesSortUpIcon.setImageResource(R.drawable.icon_o2o_price_gray_up);
            salesSortDownIcon.setImageResource(R.drawable.icon_o2o_price_red_down);
        }
        // a new sort starts again from the first page
        pageIndex = 1;
        loadStores(pageIndex, false);
    }
}
