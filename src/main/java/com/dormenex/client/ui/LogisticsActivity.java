/*
 * Shows the shipping progress of one order. The order number and id come from the launching
 * Intent. loadLogistics sends an OrderLogisticsRequest, and showLogistics fills the order number,
 * status, carrier and tracking number rows and the trace list. traceList is one list shared with
 * LogisticsTraceAdapter, so results are copied into it in place and the adapter is notified.
 * Pull-to-refresh repeats the same request, and loading more is turned off.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.OrderLogisticsRequest;
import com.dormenex.api.result.LogisticsResult;
import com.dormenex.api.result.OrderTrace;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.LogisticsTraceAdapter;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流查询
 */
public class LogisticsActivity extends BaseActivity implements XListView.XListViewListener, View.OnClickListener {
    /**
     * Read with a default of -1 when the Intent has no orderId extra, and sent with orderSN in
     * every request.
     */
    private int orderId;
    private String orderSN;
    private View titleBackView;

    private TextView orderNumberText;
    private TextView orderStatusText;
    private View carryInfoView;
    private View numberInfoView;
    private TextView carryText;
    private TextView numberText;
    private XListView detailListView;

    private LogisticsTraceAdapter traceAdapter;
    /**
     * This is the same instance the adapter holds. It is cleared and refilled, never replaced, so
     * the adapter keeps seeing the current data.
     */
    private List<OrderTrace> traceList;

    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        // The order matters: views are found first. initData creates the adapter that
        // setupViews uses, then the first load starts.
        findViews();
        initData();
        setupViews();
        loadLogistics();
    }

    private void findViews() {
        titleBackView = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
        orderNumberText = (TextView) findViewById(R.id.logistics_order_number);
        orderStatusText = (TextView) findViewById(R.id.logistics_order_status);
        carryInfoView = findViewById(R.id.logistics_carry_info);
        numberInfoView = findViewById(R.id.logistics_number_info);
        carryText = (TextView) findViewById(R.id.logistics_carry);
        numberText = (TextView) findViewById(R.id.logistics_number);
        detailListView = (XListView) findViewById(R.id.logistics_detail_list);
    }

    private void setupViews() {
        titleBackView.setOnClickListener(this);
        titleBackView.setVisibility(View.VISIBLE);
        titleText.setText(R.string.logistics_title);

        detailListView.setXListViewListener(this);
        detailListView.setPullRefreshEnable(true);
        // Load-more stays off, so onLoadMore is never needed and has no body.
        detailListView.setPullLoadEnable(false);
        traceAdapter.setTraces(traceList);
        detailListView.setAdapter(traceAdapter);
    }

    private void initData() {
        orderSN = getIntent().getStringExtra("orderSN");
        orderId = getIntent().getIntExtra("orderId", -1);
        traceAdapter = new LogisticsTraceAdapter(appContext);
        traceList = new ArrayList<OrderTrace>();
        traceAdapter.setTraces(traceList);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // A pull reloads the whole result, and the request callback ends the refresh state.
        loadLogistics();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * 结束列表的下拉刷新状态
     */
    private void stopRefresh() {
        // Called on both the error and the result path, so the pull header does not stay in its
        // refreshing state.
        detailListView.stopRefresh();
    }

    // 加载物流信息
    private void loadLogistics() {
        showLoadingDialog();
        OrderLogisticsRequest orderStatusTask = new OrderLogisticsRequest(orderId, orderSN);
        ApiRequest<LogisticsResult> apiRequest = new ApiRequest<LogisticsResult>(orderStatusTask);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<LogisticsResult>() {
            @Override
            public void onUIError(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                stopRefresh();
            }

            @Override
            public void onUIResult(RootResult<LogisticsResult> result) {
                dismissLoadingDialog();
                stopRefresh();

                // A null result shows a generic unknown-error toast, and a result whose mSuccess
                // is not 1 shows the server's message. In both cases the screen is left unchanged.
                if (result == null || result.mSuccess != 1) {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                        return;
                    }
                    return;
                }

                // A successful response without data also shows the generic error.
                if (result.mData != null) {
                    showLogistics(result.mData);
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }
        }, LogisticsResult.class);
    }

    private void showLogistics(LogisticsResult logistics) {
        orderNumberText.setText(logistics.mOrderSN);
        orderStatusText.setText(CommonUtils.getOrderStatusText(logistics.mState));

        // TextUtils.isEmpty treats null and "" alike, so a missing carrier or tracking number
        // hides its row instead of showing a blank one.
        if (TextUtils.isEmpty(logistics.mDeliveryCompanyName)) {
            carryInfoView.setVisibility(View.GONE);
        } else {
            carryText.setText(logistics.mDeliveryCompanyName);
            carryInfoView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(logistics.mFreightNumber)) {
            numberInfoView.setVisibility(View.GONE);
        } else {
            numberText.setText(logistics.mFreightNumber);
            numberInfoView.setVisibility(View.VISIBLE);
        }

        // When mOrderTrace is null the previous entries stay. For example, a refresh that returns
        // no traces keeps the list shown from the last load.
        if (logistics.mOrderTrace != null) {
            traceList.clear();
            traceList.addAll(logistics.mOrderTrace);
            traceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getPageName() {
        return "Check_status";
    }
}
