/*
 * Shows the products the user has viewed, twenty per page. For each load, BrowserHistory supplies
 * the product ids for currentPage, and a request turns them into product data. The callback stores
 * that data in footPrintResult and passes control to messageHandler, which fills the list and sets
 * the load-more state. loadData's loadingType names the kind of load: 6 is the first load and
 * shows a dialog, 3 reloads and replaces, and 4 appends the next page. Before each page change,
 * lastPage keeps the old value so a failed load can restore it.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.HistoryProductInfoRequest;
import com.dormenex.api.result.O2OFootPrintResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.FootPrintAdapter2;
import com.dormenex.client.util.BrowserHistory;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * O2O足迹
 */
public class O2OFootPrintActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    private XListView listView;
    private ImageView backButton;
    private O2OFootPrintResult footPrintResult;
    private List<O2OFootPrintResult.ProductData> products;
    private FootPrintAdapter2 adapter;
    private View emptyView;
    private View cleanButton;

    private int lastPage = 1;
    private int currentPage = 1;
    /**
     * Counted once when the activity is constructed, using the same page size of 20 that loadData
     * passes to getPageProductIds. onLoadMore and the handler compare currentPage against it.
     */
    private int pageCount = BrowserHistory.getPageCount(20);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2o_activity_foot_print);

        findViews();
        setupListeners();
        loadData(6);
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.mfoot_printBackImg);
        emptyView = findViewById(R.id.mNofoot_printLinear);
        listView = (XListView) findViewById(R.id.xlistview_foot_print);
        // No empty view is attached until a load ends, so the empty layout does not appear while
        // the first request is pending.
        listView.setEmptyView(null);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setNoMoreText(R.string.phone_vip_product_no_more);

        // 清除按钮
        cleanButton = findViewById(R.id.clean);
        // 初始化列表适配器
        initAdapter();
    }

    private void setupListeners() {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                O2OFootPrintResult.ProductData product = (O2OFootPrintResult.ProductData) adapterView.getAdapter().getItem(
                        position);
                Navigator.openProductDetail(O2OFootPrintActivity.this, (long) product.mProductId, product.mImageUrl, product.mName);
            }
        });
        cleanButton.setOnClickListener(this);
    }

    /**
     * 获取数据
     *
     * @param loadingType loadingType
     */
    private void loadData(final int loadingType) {
        String historyas = null;
        // When offline, the adapter gets setFootPrints(null), the empty view is attached and no
        // request is sent. currentPage is left as it was.
        if (checkNetworkSilently() == false) {
            stopRefresh();
            adapter.setFootPrints(null);
            listView.setEmptyView(emptyView);
            return;
        } else {
            listView.setEmptyView(null);
            historyas = BrowserHistory.getPageProductIds(currentPage, 20);
        }
        // A null id string gets the same treatment as being offline.
        if (historyas == null) {
            adapter.setFootPrints(null);
            stopRefresh();
            listView.setEmptyView(emptyView);
        } else {
            // Only the first load (type 6) shows the loading dialog. Refresh and load-more rely on
            // the list's own indicators.
            if (loadingType == 6) {
                showLoadingDialog();
            }
            HistoryProductInfoRequest request = new HistoryProductInfoRequest(historyas);
            ApiRequest<O2OFootPrintResult> apiRequest = new ApiRequest<>(request);
            apiRequest.setActivity(activity);
            apiRequest.request(new ResultCallback<O2OFootPrintResult>() {
                @Override
                public void onUIResult(RootResult<O2OFootPrintResult> rootResult) {
                    dismissLoadingDialog();
                    if (isFinishing()) {
                        return;
                    }
                    // Only a result that passes both checks stores mData and posts message 1 with
                    // loadingType in arg1. A communication failure with a non-null result posts
                    // message 2 and toasts the error, and a business failure posts nothing.
                    if (RootResult.isCommunicationOk(rootResult)) {
                        if (RootResult.isBusinessOk(rootResult)) {
                            O2OFootPrintActivity.this.footPrintResult = rootResult.mData;
                            // The data travels through the shared footPrintResult field rather
                            // than the message, so handleMessage case 1 reads whatever that field
                            // holds when it runs.
                            Message message = Message.obtain();
                            message.what = 1;
                            message.arg1 = loadingType;
                            messageHandler.sendMessage(message);
                        }
                    } else if (rootResult != null) {
                        stopRefresh();
                        messageHandler.sendEmptyMessage(2);
                        ToastHelper.showText(RootResult.getErrorMessage(rootResult));
                    }
                }

                @Override
                public void onUIError(int errorCode, String errorMsg) {
                    dismissLoadingDialog();
                    stopRefresh();
                    messageHandler.sendEmptyMessage(2);
                }
            }, O2OFootPrintResult.class);
        }
    }

    /**
     * 清空足迹并重新加载
     */
    private void clearFootPrints() {
        BrowserHistory.clearHistory();
        ToastHelper.showText(getString(R.string.foot_print_goods_clean_success));
        // The reload uses type 3 at whatever currentPage holds; it is not reset to 1 here.
        this.loadData(3);
    }

    /**
     * 初始化列表适配器
     */
    private void initAdapter() {
        products = new ArrayList<O2OFootPrintResult.ProductData>();
        adapter = new FootPrintAdapter2(appContext, products);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mfoot_printBackImg: // 返回
                finishCurrentActivity(O2OFootPrintActivity.this);
                break;
            case R.id.clean: // 清除
                // The first button has no listener. Only the second runs the tracking call and
                // clearFootPrints.
                ConfirmDialog.showTwoButtons(this, getString(R.string.o2o_foot_print_list_tip), R.string.cancel, R.string.o2o_foot_print_list_clean,
                        new View.OnClickListener[]{null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackHelper.trackClick(getString(R.string.jiujiu_click_footprint), getString(R.string.jiujiu_click_mine_footprint_empty));
                        clearFootPrints();
                    }
                }});
                break;
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        loadData(3);
    }

    /**
     * 停止列表刷新和加载
     */
    private void stopRefresh() {
        // xlistview stop
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getString(R.string.just_now));
    }

    @Override
    public void onRefresh() {
        // Refresh remembers the old page and restarts at 1. Load type 3 replaces the list instead
        // of appending to it.
        lastPage = currentPage;
        currentPage = 1;
        loadData(3);
    }

    @Override
    public void onLoadMore() {
        lastPage = currentPage;
        // Example with pageCount 3: from page 3, nextPage is 4, so load-more is turned off and
        // nothing is requested. From page 2, currentPage becomes 3 and type 4 appends that page.
        int nextPage = currentPage + 1;
        if (nextPage > pageCount) {
            listView.setPullLoadEnable(false);
            stopRefresh();
        } else {
            currentPage = nextPage;
            loadData(4);
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
        super.onNetworkStateChanged(isConnected);
        // Any change in connectivity reloads from page 1. When offline, loadData takes its
        // no-network branch.
        lastPage = currentPage;
        currentPage = 1;
        loadData(3);

    }

    @Override
    protected String getPageName() {
        return "FootPrintActivity";
    }

    /**
     * 消息处理Handler
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        // Message 1 fills the list from footPrintResult, and message 2 restores the page after a
        // failure. Both are ignored once the activity is finishing.
        @Override
        public boolean handleMessage(Message message) {

            if (isFinishing()) {
                return false;
            }
            switch (message.what) {
                case 1:
                    dismissLoadingDialog();
                    List<O2OFootPrintResult.ProductData> productList = footPrintResult.mProductDataList;
                    if (O2OFootPrintActivity.this.products == null) {
                        O2OFootPrintActivity.this.products = new ArrayList<>();
                    }
                    // Types 3 and 6 clear the list before adding, so they replace its contents.
                    // Type 4 keeps the earlier pages and appends, so after a load-more page 2's
                    // items follow page 1's.
                    if (message.arg1 != 4) {
                        products.clear();
                    }
                    if (productList != null) {
                        products.addAll(productList);
                    }
                    // Load-more stays enabled while currentPage is below pageCount. With pageCount
                    // 3, pages 1 and 2 enable it and page 3 disables it.
                    if (currentPage < pageCount) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    adapter.notifyDataSetChanged();
                    // The empty view is attached only after the new items are in place.
                    listView.setEmptyView(emptyView);

                    stopRefresh();
                    break;
                case 2:
                    dismissLoadingDialog();
                    // A failed load returns to the page saved before it. If load-more moved
                    // currentPage from 1 to 2 and the request fails, currentPage goes back to 1,
                    // so the next load-more asks for page 2 again.
                    currentPage = lastPage;
                    stopRefresh();
                    break;

            }
            return false;
        }
    });
}
