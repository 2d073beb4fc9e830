/*
 * Lists the user's orders that match a search keyword from the launching intent, fetching them ten
 * at a time into an XListView through OrderListAdapter2 and handling each order's action buttons.
 * The shared pageIndex drives pull-to-refresh and load-more, and a failed page rolls it back.
 * Confirm-receipt, delete and buy-again call the API. Afterwards the list is either refetched in
 * one request covering every loaded page or patched locally, and a LevelEvent is posted on the
 * EventBus. The activity observes that event itself, so needReload is used to skip the echo of its
 * own delete. onCreate registers the observer; onDestroy unregisters it, drops pending handler
 * posts and stops the adapter timer.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.BuyAgainRequest;
import com.dormenex.api.request.ConfirmReceivedRequest;
import com.dormenex.api.request.DeleteDoneOrderRequest;
import com.dormenex.api.request.OrderListRequest;
import com.dormenex.api.request.PreventCheatRemind;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.OrderListResult;
import com.dormenex.api.result.OrderProduct;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.SafeResult;
import com.dormenex.client.adapter.OrderListAdapter2;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LevelEvent;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

public class SearchOrderListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {


    private XListView listView;

    private View emptyView;

    private OrderListAdapter2 orderAdapter;
    private List<OrderListResult.Record> records;
    /**
     * 1-based number of the last page requested, ten orders per page: onRefresh resets it to 1,
     * onLoadMore increments it, and failure paths decrement it again but never below 1. The
     * refetch paths multiply it by 10 to reload everything shown in one request.
     */
    private int pageIndex = 1;

    private View backView;
    private TextView titleView;
    /**
     * Sent unchanged as the status argument of every OrderListRequest built here.
     */
    private int orderStatus = 0;
    private int listMode = 1;

    private String searchKeyword;

    /**
     * Runs the delayed refresh event; onDestroy empties its queue so a post still waiting cannot
     * fire after the activity is gone.
     */
    private Handler handler = new Handler();

    /**
     * When false, the observer skips the next level-1 event once; set false only after a local
     * delete, and set true again by the observer and by onResume.
     */
    private boolean needReload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searchorder_list);

        // Registered before the first load so refresh events are seen for the whole life of the
        // activity; onDestroy unregisters it.
        EventBus.register(refreshObserver);

        // findViews must run first because initData attaches the adapter to listView, and
        // setupViews must precede loadOrders so pull callbacks and the empty view are in place.
        findViews();
        //设置订单列表的adapter
        initData();
        setupViews();
        loadOrders(true);
    }


    private void findViews() {
        backView = findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_text);

        listView = (XListView) findViewById(R.id.searchorder_list);

        emptyView = findViewById(R.id.searchorder_empty_info);
    }

    private void initData() {
        // The keyword comes from the "orderName" extra and is passed as-is to every list request,
        // null included if the extra is absent.
        searchKeyword = getIntent().getStringExtra("orderName");
        records = new ArrayList<>();
        orderAdapter = new OrderListAdapter2(appContext);
        orderAdapter.setClickListener(this);
        // The callbacks below change records in place and then only call notifyDataSetChanged;
        // they never hand the list to the adapter again.
        orderAdapter.setRecords(records, listMode);
        listView.setAdapter(orderAdapter);
    }

    private void setupViews() {

        backView.setOnClickListener(this);
        backView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.orderlist_search_result);

        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response reports more pages than have been loaded.
        listView.setPullLoadEnable(false);
    }

    private void loadOrders(boolean dialog) {
        // The empty view is detached while a request is in flight and reattached in both
        // callbacks, so the placeholder does not show during loading.
        listView.setEmptyView(null);
        if (dialog) {
            showLoadingDialog();
        }

        // Page size 10 here must match the pageIndex * 10 used by loadOrderPage and
        // refreshCurrentData.
        OrderListRequest request = new OrderListRequest(orderStatus, pageIndex, 10, searchKeyword);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<OrderListResult> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<OrderListResult>() {
            @Override
            public void onUIResult(RootResult<OrderListResult> result) {
                dismissLoadingDialog();

                // pageIndex 1 means a first load or pull-to-refresh, so the header indicator is
                // stopped; any later page stops the footer.
                if (pageIndex == 1) {
                    stopRefreshing();
                } else {
                    stopLoadingMore();
                }

                // Only page 1 replaces the list; later pages append to what is already shown.
                if (pageIndex == 1) {
                    records.clear();
                }

                if (result != null && result.mSuccess == 1) {
                    // Load-more stays on while pages remain: pageIndex 2 with mPageCount 3 enables
                    // it, pageIndex 3 disables it. A missing mData also disables it.
                    if (result.mData != null && pageIndex < result.mData.mPageCount) {
                        setLoadMoreEnabled(true);
                    } else {
                        setLoadMoreEnabled(false);
                    }

                    // A successful response without a record list counts as a failed page.
                    // pageIndex drops back one so the next load-more asks for the same page again.
                    if (result.mData != null && result.mData.mRecordList != null) {
                        records.addAll(result.mData.mRecordList);
                    } else {
                        //页数发生错误，退回页数
                        if (pageIndex > 1) pageIndex--;
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                } else {
                    //页数发生错误，退回页数
                    if (pageIndex > 1) pageIndex--;
                    // A non-null result with mSuccess other than 1 rolls the page back without a
                    // toast; only a null result shows the generic error.
                    if (result == null) {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }

                // The adapter is refreshed even on failure, because page 1 has already cleared
                // records. A failed refresh therefore shows the empty view.
                refreshList();

                listView.setEmptyView(emptyView);

                // Checked after any rollback. If loading page 2 fails, pageIndex returns to 1, so
                // the cheat reminder is requested again.
                if (pageIndex <= 1) {
                    loadCheatReminder();
                }
            }

            @Override
            public void onUIError(int errorCode, String msg) {
                // On a transport error records are neither cleared nor refreshed, so the rows
                // already shown stay on screen.
                dismissLoadingDialog();
                if (pageIndex == 1) {
                    stopRefreshing();
                } else {
                    stopLoadingMore();
                }
                //页数发生错误，退回页数
                if (pageIndex > 1) pageIndex--;
                listView.setEmptyView(emptyView);
                if (pageIndex <= 1) {
                    loadCheatReminder();
                }
            }
        }, OrderListResult.class);
    }

    /**
     * Used by the pull gestures, which show their own indicators instead of the loading dialog.
     */
    private void loadOrdersQuietly() {
        loadOrders(false);
    }

    /**
     * 已登录时请求防骗提醒信息
     */
    private void loadCheatReminder() {
        // The reminder is requested only for a logged-in session; errors are ignored silently.
        if (!UserSession.isLoggedIn())
            return;

        PreventCheatRemind preventCheatReq = new PreventCheatRemind(3);
        ApiRequest<SafeResult> apiRequest = new ApiRequest<>(preventCheatReq);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<SafeResult>() {
            @Override
            public void onUIResult(RootResult<SafeResult> safeResult) {
                if (safeResult != null && safeResult.mSuccess == 1 && safeResult.mData != null) {
                    showSafeInfo(safeResult.mData);
                }
            }

            @Override
            public void onUIError(int errorCode, String msg) {

            }
        }, SafeResult.class);
    }

    private void showSafeInfo(SafeResult safeResult) {
        if (TextUtils.isEmpty(safeResult.mSafeInfo)) {
            return;
        }
    }

    /**
     * 刷新 订单
     */
    private void refreshList() {
        orderAdapter.notifyDataSetChanged();
    }

    private void stopRefreshing() {
        listView.stopRefresh();
    }

    private void stopLoadingMore() {
        listView.stopLoadMore();
    }

    private void setLoadMoreEnabled(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mOrderStateRoundTextView) {
            // The button and its order are read from view tags. The button must be present, since
            // its mOperateType is read without a null check.
            OrderListResult.OperateButton button = (OrderListResult.OperateButton) v.getTag(R.id.item_data);
            final OrderListResult.Record record = (OrderListResult.Record) v.getTag(R.id.item_data_one);
            // Types 1, 7 and 8 all open payment, with only 1 tracked. Type 5 confirms receipt and
            // type 6 deletes, each only after a dialog. Unknown types do nothing.
            switch (button.mOperateType) {
                case 1:
                    StatisticsReporter.trackEventOnly("Myorder_button-To pay");
                    TrackHelper.trackClick(getString(R.string.jiujiu_click_order), getString(R.string.jiujiu_click_mine_order_pay));
                    payOrder(record);
                    break;
                case 2:
                    TrackHelper.trackClick(getString(R.string.jiujiu_click_order), getString(R.string.jiujiu_click_mine_order_buy_again));
                    StatisticsReporter.trackEventOnly("Myorder_button-Buy again");
                    buyAgain(record);
                    break;
                case 3:
                    openLogistics(record);
                    break;
                case 4:
                    StatisticsReporter.trackEventOnly("Myorders_button-review list");
                    handleOrderAction(record);
                    break;
                case 5: {
                    TrackHelper.trackClick(getString(R.string.jiujiu_click_order), getString(R.string.jiujiu_click_mine_order_confirm));
                    // The row position may be absent; in that case the confirm button does
                    // nothing. Otherwise the position is kept for scrolling back after the
                    // refetch.
                    final Integer position = (Integer) v.getTag(R.id.item_data_two);
                    ConfirmDialog.showTwoButtons(activity, getString(R.string.order_list_confirm_message), R.string.cancel, R.string.sure,
                            new View.OnClickListener[]{null, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (position != null) {
                                        confirmReceipt(record, position.intValue());
                                    }
                                }
                            }});
                    break;
                }
                case 6:
                    StatisticsReporter.trackEventOnly("Myorder_button-Delete");
                    TrackHelper.trackClick(getString(R.string.jiujiu_click_order), getString(R.string.jiujiu_click_mine_order_delete));
                    confirmDelete(record);
                    break;
                case 7:
                    Navigator.openPayment(activity, record.mOrderSN, record.mOrderId, record.mPayAmount);
                    break;
                case 8:
                    Navigator.openPayment(activity, record.mOrderSN, record.mOrderId, record.mPayAmount);
                    break;
                default:
                    break;
            }
        } else if (id == R.id.order_shopname_layout) {
            OrderListResult.Record record = (OrderListResult.Record) v.getTag(R.id.item_data);
            // A shop link opens only when the record is flagged as a shop and carries a non-empty
            // link.
            if (record != null && record.mIsShop && !TextUtils.isEmpty(record.mShopLink)) {
                Navigator.openShopLink(activity, record.mShopLink);
            }
        } else if (id == R.id.title_back) {
            finish();
        }
    }

    /**
     * On success shows a toast and opens the cart. A failed result shows the server's message, a
     * null result a generic failure, and a transport error only closes the dialog.
     */
    private void buyAgain(final OrderListResult.Record record) {
        showLoadingDialog();
        BuyAgainRequest request = new BuyAgainRequest(record.mOrderId, record.mOrderSN);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                dismissLoadingDialog();
                if (result != null && result.mSuccess == 1) {
                    ToastHelper.showResIdShort(R.string.order_detail_buy_again_success);
                    Navigator.openCart(activity);
                } else if (result != null) {
                    ToastHelper.showText(result.mErrorMsg);
                } else {
                    ToastHelper.showResIdShort(R.string.order_detail_buy_again_failed);
                }

            }

            @Override
            public void onUIError(int errorCode, String msg) {
                dismissLoadingDialog();
            }
        }, EmptyResult.class);
    }


    /**
     * mShowButton picks the comment screen: 4 opens the first comment, 3 opens the order's comment
     * list, and 1 or 2 add or append a comment for the first product only. Other values, or an
     * order without products, do nothing.
     */
    private void handleOrderAction(final OrderListResult.Record record) {
        if (record.mShowButton == 4) {
            Navigator.openComment(activity, record.mFirstCommentId);
        } else if (record.mShowButton == 3) {
            Navigator.openOrderComments(activity, record.mOrderId);
        } else if (record.mProductList != null && record.mProductList.size() > 0) {
            OrderProduct product = record.mProductList.get(0);
            if (record.mShowButton == 1) {
                Navigator.openAddComment(activity, record.mOrderId, record.mOrderSN, product.mProductId, record.mOrderItemId);
            } else if (record.mShowButton == 2) {
                Navigator.startAppendComment(activity, record.mOrderId, product.mProductId, record.mFirstCommentId, 0, record.mOrderItemId);
            }
        }
    }

    private void openLogistics(final OrderListResult.Record record) {
        Navigator.openLogistics((Context) activity, record.mOrderId, record.mOrderSN);
    }

    private void payOrder(final OrderListResult.Record record) {
        Navigator.openPayment(SearchOrderListActivity.this, record.mOrderSN, record.mOrderId, record.mPayAmount);
    }

    /**
     * Deletion runs only from the second dialog button; cancelling leaves the order untouched.
     */
    private void confirmDelete(final OrderListResult.Record record) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(R.string.order_delete_confirm);
        dialog.setButtonTexts(new int[]{R.string.cancel, R.string.ok});
        dialog.setButtonListeners(new View.OnClickListener[]{null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrder(record);
            }
        }});
        dialog.show();
    }

    private void deleteOrder(final OrderListResult.Record record) {
        showLoadingDialog();

        DeleteDoneOrderRequest request = new DeleteDoneOrderRequest(record.mOrderId, record.mOrderSN);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                dismissLoadingDialog();
                if (result != null && result.mSuccess == 1) {
                    // The row is removed locally instead of reloading. needReload is cleared so
                    // this activity's own observer ignores the event posted next, while other
                    // observers still get it.
                    orderAdapter.removeRecord(record);
                    orderAdapter.notifyDataSetChanged();
                    needReload = false;
                    postRefreshEvent();
                } else if (result != null) {
                    ToastHelper.showText(result.mErrorMsg);
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorCode, String msg) {
                dismissLoadingDialog();
            }
        }, EmptyResult.class);
    }

    /**
     * Posts a level-1 LevelEvent 100 ms later on the handler; onDestroy discards it if it has not
     * run yet.
     */
    private void postRefreshEvent() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LevelEvent levelEvent = new LevelEvent();
                    levelEvent.level = 1;
                    EventBus.post(levelEvent);
                }
            }, 100);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the parent's adapter, so the position is resolved against the
        // adapter the list view actually uses. A null item opens nothing.
        OrderListResult.Record record = (OrderListResult.Record) parent.getAdapter().getItem(position);
        if (record != null) {
            openOrderDetail(record);
        }
    }

    private void openOrderDetail(OrderListResult.Record record) {
        Navigator.openOrderDetail(SearchOrderListActivity.this, record.mOrderSN, record.mOrderId);
    }

    /**
     * Observes LevelEvent on the EventBus. Any event resets needReload to true, so a suppression
     * covers exactly one event: after a delete the echoed event is skipped and the next one
     * reloads.
     */
    private TypedObserver<LevelEvent> refreshObserver = new TypedObserver<LevelEvent>() {
        @Override
        public void notify(LevelEvent event) {
            onRefreshEvent(event);
        }

        public void onRefreshEvent(LevelEvent levelEvent) {
            if (levelEvent != null && levelEvent.level == 1 && needReload) {
                // Refetches all loaded pages as one page 1. For example, pageIndex 3 requests 30
                // orders, so the list keeps its length and pageIndex stays valid for load-more.
                loadOrderPage(pageIndex * 10);
            }
            needReload = true;
        }

        @Override
        public Class<LevelEvent> getType() {
            return LevelEvent.class;
        }
    };

    /**
     * Replaces records with a single page of count orders without touching pageIndex or the
     * load-more setting. records is cleared for every result, null and failed ones included,
     * before success is checked.
     */
    private void loadOrderPage(int count) {
        listView.setEmptyView(null);

        OrderListRequest request = new OrderListRequest(orderStatus, 1, count, searchKeyword);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<OrderListResult> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<OrderListResult>() {
            @Override
            public void onUIResult(RootResult<OrderListResult> result) {
                dismissLoadingDialog();
                records.clear();
                if (result != null && result.mSuccess == 1) {
                    if (result.mData != null && result.mData.mRecordList != null) {
                        records.addAll(result.mData.mRecordList);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                } else if (result == null) {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }

                refreshList();

                listView.setEmptyView(emptyView);
            }

            @Override
            public void onUIError(int errorCode, String msg) {
                dismissLoadingDialog();
                listView.setEmptyView(emptyView);
            }
        }, OrderListResult.class);
    }

    /**
     * Stops the adapter's timer, unregisters the observer and drops any pending refresh post, so
     * nothing touches this activity after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        orderAdapter.stopTimer();
        EventBus.unregister(refreshObserver);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadOrdersQuietly();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; the failure paths in loadOrders undo it, so a failed
        // page is requested again on the next pull.
        pageIndex++;
        loadOrdersQuietly();
    }

    @Override
    protected void onResume() {
        // Resuming cancels any leftover suppression, so the next level-1 event reloads the list.
        needReload = true;
        super.onResume();
    }

    @Override
    protected String getPageName() {
        return "SearchOrderListActivity";
    }

    /**
     * 刷新 本页数据
     */
    public void refreshCurrentData(final int position) {
        showLoadingDialog();
        OrderListRequest request = new OrderListRequest(orderStatus, 1, pageIndex * 10, searchKeyword);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<OrderListResult> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<OrderListResult>() {
            @Override
            public void onUIResult(RootResult<OrderListResult> result) {
                dismissLoadingDialog();
                if (result != null && result.mSuccess == 1) {
                    if (result.mData != null && result.mData.mRecordList != null) {
                        records.clear();
                        records.addAll(result.mData.mRecordList);

                        //通知主订单更新
                        postRefreshEvent();
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                } else if (result == null) {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }

                refreshList();

                //跳转到位置
                if (orderAdapter.getCount() - 1 >= position - 1) {
                    listView.setSelection(position);
                }

                listView.setEmptyView(emptyView);
            }

            @Override
            public void onUIError(int errorCode, String msg) {
                dismissLoadingDialog();
                listView.setEmptyView(emptyView);
            }
        }, OrderListResult.class);
    }

    /**
     * 确认收货
     */
    private void confirmReceipt(final OrderListResult.Record record, final int position) {
        // A missing record sends nothing and shows no dialog.
        if (record == null)
            return;

        showLoadingDialog();

        ConfirmReceivedRequest request = new ConfirmReceivedRequest(record.mOrderId, record.mOrderSN);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                dismissLoadingDialog();
                if (result != null && result.mSuccess == 1) {
                    ToastHelper.showResIdShort(R.string.order_detail_confirm_accomplish_message);
                    //刷新 界面数据 刷新当前页
                    refreshCurrentData(position);
                } else if (result != null) {
                    ToastHelper.showText(result.mErrorMsg);
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorCode, String msg) {
                dismissLoadingDialog();
            }
        }, EmptyResult.class);
    }
}
