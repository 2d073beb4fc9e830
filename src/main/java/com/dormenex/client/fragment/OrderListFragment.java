/*
 * Shows a paged list of the user's orders for one filter code and handles the actions on each
 * order. loadOrders asks for page pageIndex at 10 orders per page; onRefresh resets pageIndex to
 * 1, onLoadMore raises it before the request, and a failed request lowers it again. Button taps on
 * a row are sent by operate type to payment, buy again, order detail, review or tracking, confirm
 * receipt and delete. After a receipt is confirmed, or when a level 1 LevelEvent arrives, every
 * page loaded so far is fetched again as one page-1 request sized pageIndex * 10. records is the
 * list passed to the adapter in setRecords, and each callback changes it in place and then calls
 * notifyDataSetChanged. When page 1 has been loaded or has failed, a safety notice is requested
 * and shown both as a list header and in the empty area.
 */
package com.dormenex.client.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.dormenex.api.result.OrderListResult.Record;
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
import com.dormenex.client.widget.TagHelper;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for row buttons and both notice close buttons, as the row click
 * listener, and as the XListView refresh and load-more listener.
 */
public class OrderListFragment extends BaseFragment implements OnClickListener,
        OnItemClickListener, XListView.XListViewListener {

    /**
     * Built in initData. onDestroy calls stopTimer on it, so it must exist before the fragment is
     * destroyed.
     */
    private OrderListAdapter2 adapter;

    /**
     * Filled and cleared in place by the load callbacks rather than replaced, because the adapter
     * received this same reference in setupListView.
     */
    private List<Record> records;

    /**
     * Order filter code from the "type" argument, sent in every OrderListRequest. The values 0, 1,
     * 7, 8 and 15 also pick the empty-list text.
     */
    private int type;

    private XListView listView;

    /**
     * Given to the list as its empty view. It is detached while a request runs and attached again
     * in every callback.
     */
    private View emptyView;
    private TextView emptyText;
    /**
     * A list header inflated on its own. It is attached only through setSafeVisible.
     */
    private View safeHeaderView;
    private TextView safeHeaderText;
    private View safeHeaderClose;

    /**
     * Notice block in the fragment layout, shown together with the header so the notice is visible
     * even when the list is empty.
     */
    private View emptySafeView;
    private TextView safeText;
    private View safeClose;

    /**
     * One-based number of the last requested page. After a failure it is lowered again, so it
     * stays equal to the last page that loaded. reloadUpTo and the LevelEvent observer multiply it
     * by 10 to size a single catch-up request.
     */
    private int pageIndex = 1;

    /**
     * Stays 0 in this class and is passed to the adapter with the records.
     */
    private int offset = 0;

    /**
     * Stores type under "type". initData reads it back with 0 as the default.
     */
    public static OrderListFragment newInstance(int type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Order matters below: initViews finds the views, initData sets type and creates the
        // adapter, and setupListView needs both. The first load runs last with the loading
        // indicator and page 1.
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);

        initViews(view);
        initData();
        setupListView();

        loadOrders(true);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is matched by unregister in onDestroy, so level events only reach a
        // fragment that has not been destroyed.
        EventBus.register(orderObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.stopTimer();
        EventBus.unregister(orderObserver);
    }

    private void initViews(View view) {
        // Inflated with a null parent because the view becomes a list header. It has the same
        // safe_message and safe_close ids as the notice in the fragment layout, so the lookups
        // below find separate views, and both close buttons reach the R.id.safe_close case in
        // onClick.
        safeHeaderView = LayoutInflater.from(context).inflate(R.layout.part_order_list_safe, null,
                false);
        safeHeaderText = (TextView) safeHeaderView.findViewById(R.id.safe_message);
        safeHeaderClose = safeHeaderView.findViewById(R.id.safe_close);

        emptySafeView = view.findViewById(R.id.empty_safe);
        safeText = (TextView) view.findViewById(R.id.safe_message);
        safeClose = view.findViewById(R.id.safe_close);

        listView = (XListView) view.findViewById(R.id.order_list);
        emptyView = view.findViewById(R.id.empty_info);
        emptyText = (TextView) view.findViewById(R.id.empty_message);
    }

    private void initData() {
        Bundle args = getArguments();
        // With no arguments, type keeps its field default of 0, which is the "all" filter text.
        if (args != null) {
            type = args.getInt("type", 0);
        }
        records = new ArrayList<OrderListResult.Record>();
        pageIndex = 1;
        adapter = new OrderListAdapter2(context);
    }

    private void setupListView() {
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until the first response reports more than one page.
        listView.setPullLoadEnable(false);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);

        // 空视图文本
        String emptyMessage = getString(R.string.order_list_empty_all);
        // Any code not listed keeps the "all orders" empty text set above.
        switch (type) {
            case 0:
                emptyMessage = getString(R.string.order_list_empty_all);
                break;
            case 1:
                emptyMessage = getString(R.string.order_list_empty_unpay);
                break;
            case 7:
                emptyMessage = getString(R.string.order_list_empty_unshipping);
                break;
            case 8:
                emptyMessage = getString(R.string.order_list_empty_unreceiving);
                break;
            case 15:
                emptyMessage = getString(R.string.order_list_empty_uncomment);
                break;
        }
        emptyText.setText(emptyMessage);

        adapter.setClickListener(this);
        adapter.setRecords(records, offset);
        listView.setAdapter(adapter);

        safeHeaderClose.setOnClickListener(this);
        safeClose.setOnClickListener(this);
    }

    private void setSafeVisible(boolean visible) {
        if (visible) {
            // Before API 19, ListView throws if addHeaderView is called after an adapter is set,
            // so the adapter is removed first. Removing the header before adding it keeps a second
            // notice from stacking up when the notice is shown again.
            listView.setAdapter(null);
            listView.removeHeaderView(safeHeaderView);
            listView.addHeaderView(safeHeaderView);
            listView.setAdapter(adapter);

            emptySafeView.setVisibility(View.VISIBLE);
        } else {
            // Hiding only removes the header. The adapter can stay in place because
            // removeHeaderView is allowed after setAdapter.
            listView.removeHeaderView(safeHeaderView);
            emptySafeView.setVisibility(View.GONE);
        }
    }

    private void loadSafeInfo() {
        // Guests never request or see the notice.
        if (!UserSession.isLoggedIn()) {
            return;
        }

        PreventCheatRemind request = new PreventCheatRemind(3);
        ApiRequest<SafeResult> apiRequest = new ApiRequest<SafeResult>(request);
        apiRequest.setActivity(activity);

        ResultCallback<SafeResult> callback = new ResultCallback<SafeResult>() {

            @Override
            public void onUIResult(RootResult<SafeResult> rootResult) {
                // The notice is shown only on a successful response that has data. Errors are
                // ignored silently and the notice stays hidden.
                if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null) {
                    showSafeInfo(rootResult.mData);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {

            }

        };
        apiRequest.request(callback, SafeResult.class);
    }

    private void showSafeInfo(SafeResult result) {
        // An empty notice text leaves both notice views as they were.
        if (TextUtils.isEmpty(result.mSafeInfo)) {
            return;
        }

        safeHeaderText.setText(TagHelper.safeNoticeSpan(result.mSafeInfo));
        safeText.setText(TagHelper.safeNoticeSpan(result.mSafeInfo));
        setSafeVisible(true);
    }

    @Override
    public void onRefresh() {
        // The callback sees page 1, so it stops the refresh animation and clears records before
        // adding the new orders.
        pageIndex = 1;
        reloadOrders();
    }

    private void stopRefresh() {
        listView.stopRefresh();
    }

    private void stopLoadMore() {
        listView.stopLoadMore();
    }

    private void setLoadMoreEnabled(boolean enabled) {
        listView.setPullLoadEnable(enabled);
    }

    private void reloadOrders() {
        loadOrders(false);
    }

    /**
     * 一次加载前count条订单
     */
    private void loadOrdersByCount(int count) {
        // The empty view is detached while loading so the empty message does not show over a list
        // that is about to be filled. Both callbacks attach it again.
        listView.setEmptyView(null);
        // Page 1 with size count brings back every row shown so far in one call. For example,
        // count 30 covers pages 1 to 3.
        OrderListRequest request = new OrderListRequest(type, 1, count);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<OrderListResult> apiRequest = new ApiRequest<OrderListResult>(request);
        apiRequest.setActivity(activity);
        ResultCallback<OrderListResult> callback = new ResultCallback<OrderListResult>() {

            @Override
            public void onUIResult(RootResult<OrderListResult> rootResult) {
                // Once the fragment is detached, the callback returns before touching any view or
                // resource.
                if (!isAdded()) {
                    return;
                }
                hideLoading();

                // records is cleared before the result is checked, so a failed response leaves the
                // list empty instead of keeping the old rows.
                records.clear();

                if (rootResult == null || rootResult.mSuccess != 1) {

                    if (rootResult == null) {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }

                } else {
                    if (rootResult.mData != null && rootResult.mData.mRecordList != null) {
                        records.addAll(rootResult.mData.mRecordList);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }

                notifyAdapterChanged();
                listView.setEmptyView(emptyView);
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();

                listView.setEmptyView(emptyView);
            }

        };
        apiRequest.request(callback, OrderListResult.class);
    }

    private void loadOrders(boolean showLoading) {
        listView.setEmptyView(null);
        if (showLoading) {
            showLoading();
        }

        OrderListRequest request = new OrderListRequest(type, pageIndex, 10);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<OrderListResult> apiRequest = new ApiRequest<OrderListResult>(request);
        apiRequest.setActivity(activity);
        ResultCallback<OrderListResult> callback = new ResultCallback<OrderListResult>() {

            @Override
            public void onUIResult(RootResult<OrderListResult> rootResult) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();

                // Page 1 means a first load or a pull refresh, and any higher page means load
                // more, so only the matching XListView animation is stopped.
                if (pageIndex == 1) {
                    stopRefresh();
                } else {
                    stopLoadMore();
                }

                if (pageIndex == 1) {
                    records.clear();
                }
                if (rootResult == null || rootResult.mSuccess != 1) {
                    // Lowers the page number so the failed page is requested again next time. If
                    // load more from page 2 to page 3 fails, pageIndex goes back to 2. If page 1
                    // fails, it drops to 0, and the next onRefresh sets it back to 1.
                    pageIndex--;

                    if (rootResult == null) {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }

                } else {
                    // Load more stays on only while pages remain. For example, with mPageCount 3,
                    // page 2 turns it on and page 3 turns it off. A missing mData turns it off.
                    if (rootResult.mData != null && pageIndex < rootResult.mData.mPageCount) {
                        setLoadMoreEnabled(true);
                    } else {
                        setLoadMoreEnabled(false);
                    }

                    if (rootResult.mData != null && rootResult.mData.mRecordList != null) {
                        records.addAll(rootResult.mData.mRecordList);
                    } else {
                        // A successful response with no list is also counted as a failed page.
                        pageIndex--;
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }

                notifyAdapterChanged();
                listView.setEmptyView(emptyView);

                // 安全提示
                if (pageIndex <= 1) {
                    loadSafeInfo();
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();

                if (pageIndex == 1) {
                    stopRefresh();
                } else {
                    stopLoadMore();
                }

                pageIndex--;

                listView.setEmptyView(emptyView);

                // 安全提示
                if (pageIndex <= 1) {
                    loadSafeInfo();
                }
            }

        };
        apiRequest.request(callback, OrderListResult.class);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request. The callbacks lower it again if the page fails.
        pageIndex++;
        reloadOrders();
    }

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The row's order-state button carries its OperateButton under item_data, its Record
            // under item_data_one and, for confirm receipt, the row position under item_data_two.
            case R.id.mOrderStateRoundTextView:
                OrderListResult.OperateButton button = (OrderListResult.OperateButton) v
                        .getTag(R.id.item_data);
                final Record record = (Record) v.getTag(R.id.item_data_one);
                // Types 7 and 8 open payment with the activity. Type 1 goes through payOrder,
                // which passes the fragment instead. Any other type does nothing.
                switch (button.mOperateType) {
                    case 1:
                        StatisticsReporter.trackEventOnly("Myorder_button-To pay");
                        TrackHelper.trackClick(getString(R.string.jiujiu_click_order),
                                getString(R.string.jiujiu_click_mine_order_pay));
                        payOrder(record);
                        break;
                    case 2:
                        TrackHelper.trackClick(getString(R.string.jiujiu_click_order),
                                getString(R.string.jiujiu_click_mine_order_buy_again));
                        StatisticsReporter.trackEventOnly("Myorder_button-Buy again");
                        buyAgain(record);
                        break;
                    case 3:
                        openOrderDetail(record);
                        break;
                    case 4:
                        StatisticsReporter.trackEventOnly("Myorders_button-review list");
                        handleOrderButton(record);
                        break;
                    case 5:
                        TrackHelper.trackClick(getString(R.string.jiujiu_click_order),
                                getString(R.string.jiujiu_click_mine_order_confirm));
                        // 确认收货
                        final Integer index = (Integer) v.getTag(R.id.item_data_two);
                        ConfirmDialog.showTwoButtons(activity,
                                getString(R.string.order_list_confirm_message),
                                R.string.cancel,
                                R.string.sure,
                                new OnClickListener[] {
                                        null, new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                if (index != null) {
                                                    confirmReceipt(record, index);
                                                }
                                            }
                                        }
                                });
                        break;
                    case 6:
                        StatisticsReporter.trackEventOnly("Myorder_button-Delete");
                        TrackHelper.trackClick(getString(R.string.jiujiu_click_order),
                                getString(R.string.jiujiu_click_mine_order_delete));
                        confirmDelete(record);
                        break;
                    case 7:
                        Navigator.openPayment(activity, record.mOrderSN, record.mOrderId,
                                record.mPayAmount);
                        break;

                    case 8:
                        Navigator.openPayment(activity, record.mOrderSN, record.mOrderId,
                                record.mPayAmount);
                        break;
                }
                break;
            // Both close buttons share this id, so either one hides the header and the empty-area
            // notice together.
            case R.id.safe_close:
                // 关闭安全按钮
                UserSession.saveSafeClosed(false);
                setSafeVisible(false);
                break;
            // Opens the shop link only for shop records with a non-empty link. The case then falls
            // through to default, which only breaks.
            case R.id.order_shopname_layout:
                Record shopRecord = (Record) v.getTag(R.id.item_data);
                if (shopRecord != null && shopRecord.mIsShop) {
                    if (!TextUtils.isEmpty(shopRecord.mShopLink)) {
                        Navigator.openUrl(getActivity(), shopRecord.mShopLink);

                    }
                }
            default:
                break;
        }
    }

    private void confirmReceipt(final Record record, final int index) {
        // Returns before showing the loading indicator, so a null record leaves no spinner on
        // screen.
        if (record == null) {
            return;
        }

        showLoading();

        ConfirmReceivedRequest request = new ConfirmReceivedRequest(record.mOrderId,
                record.mOrderSN);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(request);
        apiRequest.setActivity(activity);
        ResultCallback<EmptyResult> callback = new ResultCallback<EmptyResult>() {

            @Override
            public void onUIResult(RootResult<EmptyResult> rootResult) {
                hideLoading();

                if (rootResult != null && rootResult.mSuccess == 1) {
                    ToastHelper.showResIdShort(R.string.order_detail_confirm_accomplish_message);

                    // Fetches again every page loaded so far and scrolls back to the confirmed
                    // row, so the row's new state is shown without losing the place in the list.
                    reloadUpTo(index);
                } else {
                    if (rootResult != null) {
                        // Shows the server's message when a response arrived. Only a null result
                        // falls back to the generic error text.
                        ToastHelper.showText(rootResult.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                hideLoading();
            }

        };
        apiRequest.request(callback, EmptyResult.class);
    }

    /**
     * 加载第一页到index的订单项
     */
    public void reloadUpTo(final int index) {
        showLoading();

        // Covers every loaded page in one request. For example, pageIndex 2 asks page 1 with size
        // 20. pageIndex itself is not changed.
        OrderListRequest request = new OrderListRequest(type, 1, pageIndex
                * 10);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<OrderListResult> apiRequest = new ApiRequest<OrderListResult>(request);
        apiRequest.setActivity(activity);
        ResultCallback<OrderListResult> callback = new ResultCallback<OrderListResult>() {

            @Override
            public void onUIResult(RootResult<OrderListResult> rootResult) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();

                if (rootResult == null || rootResult.mSuccess != 1) {

                    if (rootResult == null) {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }

                } else {
                    if (rootResult.mData != null && rootResult.mData.mRecordList != null) {
                        // records is cleared only once new data is present, so a failed reload
                        // keeps the rows that were already shown.
                        records.clear();
                        records.addAll(rootResult.mData.mRecordList);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }

                notifyAdapterChanged();
                // Selects the row only when the adapter has at least index items. For example,
                // with 20 items, index 20 passes (19 >= 19) but index 21 does not.
                if (adapter.getCount() - 1 >= index - 1) {
                    listView.setSelection(index);
                }
                listView.setEmptyView(emptyView);
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();

                listView.setEmptyView(emptyView);
            }

        };
        apiRequest.request(callback, OrderListResult.class);
    }

    private void buyAgain(Record record) {
        showLoading();

        BuyAgainRequest request = new BuyAgainRequest(record.mOrderId, record.mOrderSN);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(request);
        apiRequest.setActivity(activity);
        ResultCallback<EmptyResult> callback = new ResultCallback<EmptyResult>() {

            @Override
            public void onUIResult(RootResult<EmptyResult> rootResult) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                // A response with an error shows the server message. A null response shows the
                // buy-again failure text.
                if (rootResult == null || rootResult.mSuccess != 1) {
                    if (rootResult != null) {
                        ToastHelper.showText(rootResult.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.order_detail_buy_again_failed);
                    }
                } else {
                    ToastHelper.showResIdShort(R.string.order_detail_buy_again_success);

                    // On success, the user is taken straight to the cart.
                    Navigator.openCart(activity);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
            }

        };
        apiRequest.request(callback, EmptyResult.class);
    }

    /**
     * @description 处理查看物流或点评
     */
    private void handleOrderButton(Record record) {
        // mShowButton picks the target: 4 opens the review, 3 opens tracking, 1 adds a comment and
        // 2 appends one. Values 1 and 2 use the first product of the order, and any other value
        // does nothing.
        if (record.mShowButton == 4) {
            Navigator.openReviewDetail(activity, record.mFirstCommentId);
        } else if (record.mShowButton == 3) {
            Navigator.openTracking(activity, record.mOrderId);
        } else {
            // With no products, neither comment screen can get a product id, so nothing opens.
            if (record.mProductList == null || record.mProductList.size() <= 0) {
                return;
            }

            OrderProduct product = record.mProductList.get(0);
            if (record.mShowButton == 1) {
                Navigator.openAddComment(activity, record.mOrderId, record.mOrderSN,
                        product.mProductId, record.mOrderItemId);

            } else if (record.mShowButton == 2) {
                Navigator.startAppendComment(activity, record.mOrderId, product.mProductId,
                        record.mFirstCommentId, 0, record.mOrderItemId);
            }

        }
    }

    private void openOrderDetail(Record record) {
        Navigator.openOrderDetail((Context) activity, record.mOrderId, record.mOrderSN);
    }

    private void payOrder(Record record) {
        // Passes the fragment rather than the activity as the host of the payment screen.
        Navigator.openPayment(this, record.mOrderSN, record.mOrderId, record.mPayAmount);
    }

    private void confirmDelete(final Record record) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(R.string.order_delete_confirm);
        // Texts and listeners match by index: cancel has a null listener, and ok deletes the
        // order.
        dialog.setButtonTexts(new int[] {
                R.string.cancel, R.string.ok
        });
        dialog.setButtonListeners(new OnClickListener[] {
                null, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteOrder(record);
                    }
                }
        });
        dialog.show();
    }

    private void deleteOrder(final Record record) {
        showLoading();

        DeleteDoneOrderRequest request = new DeleteDoneOrderRequest(record.mOrderId,
                record.mOrderSN);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(request);
        apiRequest.setActivity(activity);
        ResultCallback<EmptyResult> callback = new ResultCallback<EmptyResult>() {

            @Override
            public void onUIResult(RootResult<EmptyResult> rootResult) {
                hideLoading();

                if (rootResult == null || rootResult.mSuccess != 1) {
                    if (rootResult != null) {
                        ToastHelper.showText(rootResult.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                } else {
                    // On success, only this record is dropped through the adapter. No reload is
                    // made and pageIndex is unchanged.
                    adapter.removeRecord(record);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                hideLoading();
            }

        };
        apiRequest.request(callback, EmptyResult.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through parent.getAdapter(), so header rows are counted in the
        // position. A null item, such as a header row, is ignored.
        OrderListResult.Record item = (OrderListResult.Record) parent.getAdapter().getItem(position);
        if (item != null) {
            openOrderShop(item);
        }
    }

    private void openOrderShop(Record record) {
        // Opens the order by its serial number and id.
        Navigator.openOrderByNo(getActivity(), record.mOrderSN, record.mOrderId);
    }

    @Override
    public String getPageName() {
        // 订单列表页
        return "Commodity_order";
    }

    /**
     * Created with the fragment, so it exists before onActivityCreated registers it.
     */
    private TypedObserver<LevelEvent> orderObserver = new TypedObserver<LevelEvent>() {

        @Override
        public void notify(LevelEvent data) {
            handleLevel(data);
        }

        public void handleLevel(LevelEvent data) {
            // Only level 1 events act. Those reload every loaded row from page 1. For example,
            // pageIndex 3 asks for 30 rows. Null events are ignored.
            if (data != null && data.level == 1) {
                loadOrdersByCount((pageIndex) * 10);
            }
        }

        @Override
        public Class<LevelEvent> getType() {
            // Returns the event class this observer handles.
            return LevelEvent.class;
        }
    };

}
