/*
 * Loads one order by the orderSn taken from the launching intent and fills a single list screen: a
 * header with the order number, status, times, consignee and logistics traces, the product rows,
 * and a footer with payment, price, note and invoice details. The content group stays invisible
 * until a successful response reaches showOrderDetail. Before the response is displayed,
 * parseAddTime turns the order's time string into milliseconds in addTime2, and the logistics
 * trace adapter later receives that value as its current time. The trace adapter also gets the
 * store detail and both coordinate pairs, and its maps are released in onDestroy.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.OrderDetailRequest;
import com.dormenex.api.result.O2OOrderDetailEntity;
import com.dormenex.api.result.O2OOrderTrace;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.OrderTraceAdapter;
import com.dormenex.client.adapter.ProductDetailAdapter;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.OrderTimeUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.FullListView;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Date;

public class O2OOrderDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String orderSn;
    private View backButton;
    private TextView titleText;

    private ListView detailListView;

    private Group contentGroup;

    private TextView numberText;
    private TextView statusText;

    private TextView submitTimeText;
    private TextView deliveryTimeText;

    private LinearLayout logisticsInfoLayout;
    private TextView consigneeText;
    private TextView phoneText;
    private TextView addressText;

    private TextView shopNameText;
    private TextView allLogisticsText;

    private TextView cancelButton;
    private TextView deleteButton;
    private TextView buyAgainButton;
    private TextView payButton;
    private TextView resumeBuyingButton;
    private TextView confirmButton;
    private TextView commentButton;

    private FullListView logisticsDetailList;

    private TextView paymentLabel;
    private TextView payTypeText;
    private View paymentDivider;
    private TextView timeLabel;
    private TextView timeValue;
    private TextView amountLabel;
    private TextView amountValue;
    private TextView freightLabel;
    private TextView freightValue;
    private TextView discountLabel;
    private TextView discountValue;
    private TextView noteLabel;
    private TextView noteValue;

    private TextView invoiceValue;
    private TextView taxpayerIdValue;
    private Group taxpayerGroup;

    private TextView totalAmountText;

    /**
     * This is the backing list given to traceAdapter, so new logs are copied in place and followed
     * by notifyDataSetChanged.
     */
    private ArrayList<O2OOrderTrace> traces;
    private OrderTraceAdapter traceAdapter;
    private ProductDetailAdapter productAdapter;

    private O2OOrderDetailEntity orderDetail;
    /**
     * The backing list for the product adapter. It is refilled from handleDetailData only when the
     * order has at least one product.
     */
    private ArrayList<O2OOrderDetailEntity.BaseProduct> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o2o_order_detail);
        readExtras();
        initViews();
        setupViews();
        loadOrderDetail();
    }

    @Override
    protected String getPageName() {
        return null;
    }

    private void readExtras() {
        orderSn = getIntent().getStringExtra("orderSn");
    }

    private void initViews() {
        detailListView = (ListView) findViewById(R.id.order_detail_list);
        // The header and footer are inflated with the list as their parent for layout parameters
        // but are not attached (false). They are added as header and footer views before
        // setupViews sets the adapter.
        View headerView = LayoutInflater.from(appContext).inflate(R.layout.activity_o2o_order_detail_header, detailListView, false);
        View footerView = LayoutInflater.from(appContext).inflate(R.layout.activity_o2o_order_detail_footer, detailListView, false);
        detailListView.addHeaderView(headerView);
        detailListView.addFooterView(footerView);

        contentGroup = (Group) findViewById(R.id.o2o_order_detail_content_group);

        backButton = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);

        // header view
        numberText = (TextView) headerView.findViewById(R.id.order_detail_number);
        statusText = (TextView) headerView.findViewById(R.id.order_detail_status);

        submitTimeText = (TextView) headerView.findViewById(R.id.order_detail_submit_order_time);
        deliveryTimeText = (TextView) headerView.findViewById(R.id.order_detail_order_delivery_time);

        logisticsInfoLayout = (LinearLayout) headerView.findViewById(R.id.order_detail_logistics_info);
        consigneeText = (TextView) headerView.findViewById(R.id.order_detail_address_user);
        phoneText = (TextView) headerView.findViewById(R.id.order_detail_address_phonenumber);
        addressText = (TextView) headerView.findViewById(R.id.order_detail_address_detail);

        shopNameText = (TextView) headerView.findViewById(R.id.tv_shop_name);
        allLogisticsText = (TextView) headerView.findViewById(R.id.o2o_order_detail_all_logistics);

        cancelButton = (TextView) findViewById(R.id.order_detail_cancel);
        deleteButton = (TextView) findViewById(R.id.order_detail_del);
        buyAgainButton = (TextView) findViewById(R.id.order_detail_buyagain);
        payButton = (TextView) findViewById(R.id.order_detail_pay);
        resumeBuyingButton = (TextView) findViewById(R.id.order_detail_resumebuying);
        confirmButton = (TextView) findViewById(R.id.order_detail_confirm);
        commentButton = (TextView) findViewById(R.id.order_detail_comment);

        logisticsDetailList = (FullListView) findViewById(R.id.order_detail_logistics_detail);

        // footer view
        paymentLabel = (TextView) footerView.findViewById(R.id.tv_o2o_order_payment);
        payTypeText = (TextView) footerView.findViewById(R.id.tv_o2o_order_payment_value);
        paymentDivider = footerView.findViewById(R.id.tv_o2o_order_divider);
        timeLabel = (TextView) footerView.findViewById(R.id.tv_o2o_order_time);
        timeValue = (TextView) footerView.findViewById(R.id.tv_o2o_order_time_value);
        amountLabel = (TextView) footerView.findViewById(R.id.tv_o2o_order_amount);
        amountValue = (TextView) footerView.findViewById(R.id.tv_o2o_order_amount_value);
        freightLabel = (TextView) footerView.findViewById(R.id.tv_o2o_order_freight);
        freightValue = (TextView) footerView.findViewById(R.id.tv_o2o_order_freight_value);
        discountLabel = (TextView) footerView.findViewById(R.id.tv_o2o_order_discount);
        discountValue = (TextView) footerView.findViewById(R.id.tv_o2o_order_discount_value);
        noteLabel = (TextView) footerView.findViewById(R.id.tv_o2o_order_note);
        noteValue = (TextView) footerView.findViewById(R.id.tv_o2o_order_note_value);

        invoiceValue = (TextView) footerView.findViewById(R.id.tv_o2o_order_invoice_value);
        taxpayerIdValue = (TextView) footerView.findViewById(R.id.tv_o2o_order_taxpayer_id_value);
        taxpayerGroup = (Group) footerView.findViewById(R.id.o2o_order_taxpayer_group);

        totalAmountText = (TextView) findViewById(R.id.ll_o2o_order_detail_total_amount);
    }


    private void setupViews() {
        backButton.setOnClickListener(this);
        titleText.setText(R.string.o2o_order_detail_title);
        backButton.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the content's space in the layout while it stays hidden
        // until data arrives.
        contentGroup.setVisibility(View.INVISIBLE);

        buyAgainButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        resumeBuyingButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        logisticsInfoLayout.setOnClickListener(this);
        allLogisticsText.setOnClickListener(this);

        traces = new ArrayList<>();
        traceAdapter = new OrderTraceAdapter(activity);
        traceAdapter.setOrderTraces(traces);
        logisticsDetailList.setAdapter(traceAdapter);

        products = new ArrayList<>();
        productAdapter = new ProductDetailAdapter(this);
        productAdapter.setProducts(products);
        // Integer.MAX_VALUE as the visible limit means the adapter caps none of the products.
        productAdapter.setMaxVisible(Integer.MAX_VALUE);
        detailListView.setAdapter(productAdapter);
        detailListView.setOnItemClickListener(this);

        // The taxpayer rows start hidden. showOrderDetail shows them only when the order has a
        // taxpayer id.
        taxpayerGroup.setVisibility(View.GONE);
    }

    private void loadOrderDetail() {
        showLoadingDialog();
        OrderDetailRequest request = new OrderDetailRequest(orderSn);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<O2OOrderDetailEntity>() {
            @Override
            public void onUIResult(RootResult<O2OOrderDetailEntity> result) {
                // The response can arrive after the activity has started finishing. Returning
                // early means no dialog or view is touched on a closing screen.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // Only mSuccess == 1 counts as success. A failed result shows its own error
                // message, and a null result shows the generic unknown-error text. A network error
                // in onUIError only closes the dialog.
                if (result != null && result.mSuccess == 1) {
                    parseAddTime(result.mData);
                    showOrderDetail(result.mData);
                } else if (result != null) {
                    ToastHelper.showText(result.mErrorMsg);
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int statusCode, String detailMsg) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }
        }, O2OOrderDetailEntity.class);
    }

    /**
     * If addTime is empty, fails to parse or parses to null, addTime2 is left unchanged, because
     * any exception thrown while parsing is swallowed.
     */
    private void parseAddTime(O2OOrderDetailEntity result) {
        if (!TextUtils.isEmpty(result.addTime)) {
            try {
                Date d = OrderTimeUtils.parseDateTime(result.addTime);
                if (d != null) {
                    result.addTime2 = d.getTime();
                }
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    /**
     * Stores the result in orderDetail, which onClick later reads for the status and the store
     * detail. The method then fills the header, product and footer fields from it.
     */
    private void showOrderDetail(O2OOrderDetailEntity result) {
        contentGroup.setVisibility(View.VISIBLE);
        orderDetail = result;
        numberText.setText(result.orderSn);
        statusText.setText(result.orderStatus);
        submitTimeText.setText(result.addTime);
        deliveryTimeText.setText(result.mAppointTime);

        // When logs exist they replace the current traces and the logistics section is shown. With
        // no logs or a null list, the section is hidden and the old traces are kept.
        if (result.logs != null && result.logs.size() > 0) {
            traces.clear();
            traces.addAll(result.logs);
            traceAdapter.notifyDataSetChanged();
            logisticsInfoLayout.setVisibility(View.VISIBLE);
        } else {
            logisticsInfoLayout.setVisibility(View.GONE);
        }

        consigneeText.setText(result.consignee);
        addressText.setText(result.address);
        // The phone number is passed through CommonUtils.maskPhoneNumber before it is displayed.
        phoneText.setText(CommonUtils.maskPhoneNumber(result.phone));

        shopNameText.setText(result.departmentName);

        if (orderDetail.products != null && orderDetail.products.size() > 0) {
            products.clear();
            products.addAll(orderDetail.handleDetailData());
            productAdapter.notifyDataSetChanged();
        }

        // The store detail and order number go to the trace adapter only when the store detail is
        // present. The coordinates and the parsed time are always passed, even when null or
        // unchanged.
        if (orderDetail.mStoreDetailVO != null) {
            traceAdapter.setStoreDetail(orderDetail.mStoreDetailVO, orderSn);
        }
        traceAdapter.setLocations(orderDetail.mReceive_lng, orderDetail.mReceive_lat,
                orderDetail.mDeliver_lng, orderDetail.mDeliver_lat);
        traceAdapter.setCurrentTime(result.addTime2);

        // An empty payType shows a fixed fallback label instead of a blank field.
        payTypeText.setText(TextUtils.isEmpty(orderDetail.payType) ? "货到付款" : orderDetail.payType);
        timeValue.setText(result.addTime);
        // Product price, postage and benefit amounts each use PriceFormatter.formatRmbCompact on
        // their double value. The total amount below is written with a leading space.
        amountValue.setText(PriceFormatter.formatRmbCompact(result.productsPrice.doubleValue()));
        freightValue.setText(PriceFormatter.formatRmbCompact(result.mPostagePrice.doubleValue()));
        discountValue.setText(PriceFormatter.formatRmbCompact(result.benefitPrice.doubleValue()));
        noteValue.setText(result.note);
        if (TextUtils.isEmpty(result.taxpayerId)) {
            taxpayerGroup.setVisibility(View.GONE);
        } else {
            taxpayerGroup.setVisibility(View.VISIBLE);
            taxpayerIdValue.setText(result.taxpayerId);
        }
        invoiceValue.setText(result.invoiceMsg);

        totalAmountText.setText(" " + PriceFormatter.formatRmbCompact(result.payPrice.doubleValue()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.o2o_order_detail_all_logistics:
                // Opens the full logistics screen with the order number, the loaded order status
                // and the store detail from the last successful load.
                Navigator.openAllLogistics(this, orderSn, orderDetail.orderStatus, orderDetail.mStoreDetailVO);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The trace adapter's maps are released after the base class has finished its own destroy.
        traceAdapter.releaseMaps();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
