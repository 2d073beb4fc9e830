/*
 * One page of the order list, filtered by the status type passed in its arguments under "type". It
 * fetches orders page by page with MyOrderListRequest into the orders list that OrderListAdapter
 * shows; pull-to-refresh sets page to 1 and load-more raises it. The page counter goes up before a
 * request and down again when that request fails or brings no order list, so it tracks the last
 * page actually loaded. The adapter's buttons call onClick for track, cancel, pay, delete and
 * opening a detail; a delete and the two EventBus observers each lead to a reload from page 1.
 */
package com.dormenex.client.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.OrderCancelReasonDictRequest;
import com.dormenex.api.request.OrderDeleteRequest;
import com.dormenex.api.request.MyOrderListRequest;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.O2OOrderCancelReasonResult;
import com.dormenex.api.result.O2OOrderDetailEntity;
import com.dormenex.api.result.O2OOrderListEntity;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.OrderListAdapter;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LoginStateEvent;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommentNavigator;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.dialog.CancelOrderDialog;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描          述 ： 订单列表
 */
public class O2OOrderListPageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

    /**
     * Sent with every list request; stays 0 when no arguments were set.
     */
    private int statusType;
    private XListView listView;
    private View emptyView;
    /**
     * One-based number of the page being requested or last loaded.
     */
    private int page = 1;
    private OrderListAdapter adapter;
    /**
     * Passed to setData as is and not changed anywhere in this class.
     */
    private int adapterMode = 0;
    /**
     * This same instance is handed to the adapter in bindListeners, so changes here followed by
     * notifyAdapter are what the list shows; assigning a new list would cut the adapter off from
     * it.
     */
    private List<O2OOrderDetailEntity> orders;

    public static O2OOrderListPageFragment newInstance(int type) {
        Bundle args = new Bundle();
        // The "type" key is the one initData reads back.
        args.putInt("type", type);
        O2OOrderListPageFragment fragment = new O2OOrderListPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_o2o_order_list, container, false);
        // Paired with the unregister calls in onDestroy.
        EventBus.register(orderEventObserver);
        EventBus.register(refreshEventObserver);

        // initData creates orders and adapter, which bindListeners uses, so initData has to run
        // before bindListeners.
        initViews(view);
        initData();
        bindListeners();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(orderEventObserver);
        EventBus.unregister(refreshEventObserver);
    }

    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            statusType = args.getInt("type", 0);
        }
        orders = new ArrayList<>();
        adapter = new OrderListAdapter(context);
    }

    private void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.xl_o2o_order_list);
        emptyView = view.findViewById(R.id.o2o_order_empty_view);

    }

    private void bindListeners() {
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response brings at least one order.
        listView.setPullLoadEnable(false);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);

        adapter.setClickListener(this);
        adapter.setData(orders, adapterMode);
        listView.setAdapter(adapter);
    }

    private void loadOrders(final boolean isStart) {
        // A failed first-page request leaves page at 0 (1 minus 1); this resets it to 1 before the
        // next request.
        if (page <= 0) {
            page = 1;
        }
        if (isStart) {
            // During a first load the empty placeholder is removed so it does not show before data
            // arrives; both callbacks put it back.
            listView.setEmptyView(null);
        }

        MyOrderListRequest request = new MyOrderListRequest(statusType, page);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);

        ApiRequest<O2OOrderListEntity> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<O2OOrderListEntity>() {
            @Override
            public void onUIResult(RootResult<O2OOrderListEntity> result) {
                if (isStart) {
                    // Restored before the isAdded check, so it happens even if the page was
                    // detached meanwhile.
                    listView.setEmptyView(emptyView);
                }
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                // page is 1 only for a refresh, so this picks which list indicator to stop.
                if (page == 1) {
                    stopPullRefresh();
                } else {
                    stopLoadMore();
                }

                if (page == 1) {
                    // Cleared only when the first-page response arrives, so old rows stay visible
                    // while a refresh is in flight.
                    orders.clear();
                }
                if (result != null && result.mSuccess == 1) {
                    // Any page with at least one order allows another load-more; an empty page
                    // turns it off. Example: page 3 returns an empty list, load-more is disabled
                    // and page stays 3 because the list was not null.
                    if (result.mData != null && result.mData.orders != null && result.mData.orders.size() > 0) {
                        setLoadMoreEnabled(true);
                    } else {
                        setLoadMoreEnabled(false);
                    }
                    if (result.mData != null && result.mData.orders != null) {
                        orders.addAll(result.mData.orders);
                    } else {
                        // No order list at all rolls page back, so the next load-more asks for the
                        // same number again.
                        page--;
                    }
                } else {
                    // An unsuccessful result also rolls back, e.g. a failed page 2 leaves page at
                    // 1; the toast appears only when the result itself is null.
                    page--;
                    if (result == null) {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
                notifyAdapter();
            }

            @Override
            public void onUIError(int errCode, String errInfo) {
                if (isStart) {
                    listView.setEmptyView(emptyView);
                }
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                if (page == 1) {
                    stopPullRefresh();
                } else {
                    stopLoadMore();
                }
                // On error, orders is left as it was and the adapter is not notified; only the
                // counter rolls back.
                page--;
                listView.setEmptyView(emptyView);
            }
        }, O2OOrderListEntity.class);
    }

    /**
     * On success the list reloads from page 1; a result whose mSuccess is not 1 leaves the list as
     * is, and a transport error still triggers the reload.
     */
    private void deleteOrder(final String orderSn) {
        showLoading();
        OrderDeleteRequest request = new OrderDeleteRequest(orderSn);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                hideLoading();
                if (result != null && result.mSuccess == 1) {
                    reload();
                }
            }

            @Override
            public void onUIError(int errCode, String errInfo) {
                reload();
            }
        }, EmptyResult.class);
    }

    private void reload() {
        onRefresh();
    }

    private void stopPullRefresh() {
        listView.stopRefresh();
    }

    private void stopLoadMore() {
        listView.stopLoadMore();
    }

    private void setLoadMoreEnabled(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Passes false, so the empty placeholder stays in place during a pull-to-refresh.
        loadOrders(false);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; loadOrders sends the new value, and a failure rolls it back.
        page++;
        loadOrders(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Action buttons carry their O2OOrderDetailEntity as the plain tag, while the group
            // item carries an index into orders under the R.id.item_data key.
            case R.id.order_item_action_track:
                if (v.getTag() != null && v.getTag() instanceof O2OOrderDetailEntity) {
                    O2OOrderDetailEntity entity = (O2OOrderDetailEntity) v.getTag();
                    Navigator.toO2OOrderTrack(activity, entity.orderSn, entity.orderStatus, entity.mStoreDetailVO);
                }
                break;
            case R.id.order_item_action_cancel:
                if (v.getTag() != null && v.getTag() instanceof O2OOrderDetailEntity) {
                    O2OOrderDetailEntity entity = (O2OOrderDetailEntity) v.getTag();
                    cancelOrder(entity.orderSn);
                }

                break;
            case R.id.order_item_action_pay:
                if (v.getTag() != null && v.getTag() instanceof O2OOrderDetailEntity) {
                    O2OOrderDetailEntity entity = (O2OOrderDetailEntity) v.getTag();
                    payOrder(entity.orderSn);
                }
                break;
            case R.id.mGroupProductItem:
                if (v.getTag(R.id.item_data) == null) {
                    return;
                }
                // The tag is cast to int and used as an index into orders, so it has to match the
                // adapter's current data.
                int po = (int) v.getTag(R.id.item_data);
                O2OOrderDetailEntity entity = orders.get(po);
                Log.i("API", "po===" + po);
                openOrderDetail(entity);

                break;
            case R.id.order_item_action_delete:
                if (v.getTag() != null && v.getTag() instanceof O2OOrderDetailEntity) {
                    O2OOrderDetailEntity deleteEntity = (O2OOrderDetailEntity) v.getTag();
                    deleteOrder(deleteEntity.orderSn);
                }
                break;
        }
    }


    /**
     * The cancel-reason list is fetched first, and the dialog opens only after it succeeds, with
     * the order number and those reasons; an error shows errInfo as a toast.
     */
    private void cancelOrder(final String orderSn) {
        showLoading();
        OrderCancelReasonDictRequest request = new OrderCancelReasonDictRequest();
        ApiRequest<O2OOrderCancelReasonResult> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<O2OOrderCancelReasonResult>() {
            @Override
            public void onUIResult(RootResult<O2OOrderCancelReasonResult> result) {
                hideLoading();
                if (result != null && result.mSuccess == 1) {
                    new CancelOrderDialog(activity, orderSn, result.mData).show();
                }
            }

            @Override
            public void onUIError(int errCode, String errInfo) {
                hideLoading();
                ToastHelper.showText(errInfo);
            }
        }, O2OOrderCancelReasonResult.class);
    }

    private void payOrder(String orderSn) {
        CommentNavigator.openPaymentCenter(activity, orderSn);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 belongs to a row placed before the orders, so list position 1 maps to orders
        // index 0.
        O2OOrderDetailEntity entity = orders.get(position - 1);
        openOrderDetail(entity);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            // Each resume loads again from page 1.
            page = 1;
            // Passes true, so the empty placeholder is hidden while this first page loads.
            loadOrders(true);
        }

    }

    // Status codes 13 and 17 open the detail page through a separate route
    private void openOrderDetail(O2OOrderDetailEntity entity) {
        if (entity.orderStatusCode == 13 || entity.orderStatusCode == 17) {
            Navigator.toO2OOrderStatusDetail(activity, entity.orderSn, true);
        } else {
            Navigator.toO2OOrderDetail((Context) activity, entity.orderSn);
        }
    }


    /**
     * Reloads from page 1 on LoginStateEvent states 1 and 2; a null event or any other state is
     * ignored.
     */
    private TypedObserver<LoginStateEvent> orderEventObserver = new TypedObserver<LoginStateEvent>() {
        @Override
        public void notify(LoginStateEvent event) {
            onStateEvent(event);
        }

        public void onStateEvent(LoginStateEvent event) {
            if (event == null) {
                return;
            }
            switch (event.state) {
                case 1:
                case 2:
                    page = 1;
                    loadOrders(true);
                    break;
            }
        }

        @Override
        public Class<LoginStateEvent> getType() {
            return LoginStateEvent.class;
        }
    };

    /**
     * Any EmptyResult event on the bus refreshes the list; the event's contents are not read.
     */
    private TypedObserver<EmptyResult> refreshEventObserver = new TypedObserver<EmptyResult>() {
        @Override
        public void notify(EmptyResult event) {
            onOrderEvent(event);
        }

        public void onOrderEvent(EmptyResult event) {
            onRefresh();
        }

        @Override
        public Class<EmptyResult> getType() {
            return EmptyResult.class;
        }
    };


    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Left empty, so the onShow calls sent from O2OOrderListFragment do nothing on these pages.
     */
    @Override
    public void onShow() {

    }
}
