/*
 * Shows the detail screen for one order. It reads the order number from the launching intent,
 * fetches the order from the server, and fills a product list whose header and footer views hold
 * the status, delivery, payment and total sections. onCreate runs readExtras, findViews,
 * setupViews and then loadOrderDetail. Each successful response goes through convertAddTime and
 * then bindOrderDetail, which keeps the entity in orderDetail. The buttons then act on that entity
 * and on orderSn: pay, cancel via a reason dialog, copy the order into the cart, dial a number, or
 * open the logistics or store page. The payment countdown and an event-bus observer both call
 * loadOrderDetail again, so the screen is rebuilt from a fresh response each time, and onDestroy
 * removes the observer and the timer.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.Group;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CopyOrderRequest;
import com.dormenex.api.request.OrderCancelReasonDictRequest;
import com.dormenex.api.request.OrderDetailRequest;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.O2OOrderCancelReasonResult;
import com.dormenex.api.result.O2OOrderDetailEntity;
import com.dormenex.api.result.O2OOrderTrace;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.OrderTraceAdapter;
import com.dormenex.client.adapter.ProductDetailAdapter;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommentNavigator;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.OrderTimeUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.FullListView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.CancelOrderDialog;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click, list-item and map info-window listener, so every button routes
 * into the single onClick switch keyed by view id.
 */
public class O2OOrderDetailCommonActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AMap.OnInfoWindowClickListener {

    private View backView;

    private TextView titleView;

    private ListView orderDetailList;

    private TextView orderNumberView;
    private TextView statusView;

    private TextView submitTimeView;
    private TextView deliveryTimeView;

    private TextView orderNumberCopyView;

    private LinearLayout logisticsInfoLayout;
    private TextView countdownView;
    private TextView statusDetailView;

    private CoordinatorLayout coordinatorLayout;
    private FrameLayout cardView;
    private double receiveLng = 116.564264;
    private double receiveLat = 39.789326;
    private double deliverLng = 116.564923;
    private double deliverLat = 39.790476;

    private List<TextureMapView> mapViews = new ArrayList<>();

    private TextView deliveryWayView;
    private TextView receiverView;
    private TextView addressView;
    private TextView zitiAddressView;
    private TextView deliverPersonView;
    private TextView shopNameView;
    private TextView shopServiceView;
    private TextView addressDetailView;

    private TextView payHeaderView;
    private TextView cancelButton;
    private TextView deleteButton;
    private TextView buyAgainButton;
    private TextView payButton;
    private TextView resumeBuyingButton;
    private TextView confirmButton;
    private TextView commentButton;

    private LinearLayout deliveryPersonLayout;
    private FullListView logisticsList;
    private LinearLayout allLogisticsLayout;

    private TextView paymentLabel;
    private TextView paymentValue;
    private View dividerView;
    private TextView orderTimeView;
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

    private TextView totalAmountView;



    /**
     * Taken from the "orderSn" intent extra and never changed afterwards. The same value feeds the
     * detail, copy and cancel requests and the logistics and payment screens.
     */
    private String orderSn;

    private OrderTraceAdapter logisticsAdapter;
    private ProductDetailAdapter detailAdapter;
    /**
     * This exact list instance is handed to logisticsAdapter in setupViews, so it must only be
     * mutated in place and never reassigned.
     */
    private ArrayList<O2OOrderTrace> traceList;

    /**
     * Null until the first successful response; bindOrderDetail replaces it on every reload. The
     * click handlers for logistics, the delivery person, the shop and buy-again read their data
     * from it.
     */
    private O2OOrderDetailEntity orderDetail;

    /**
     * Shared with detailAdapter in the same way as traceList: it is cleared and refilled, never
     * replaced.
     */
    private ArrayList<O2OOrderDetailEntity.BaseProduct> productList;

    /**
     * At most one timer is kept live: both startCountdown and loadOrderDetail cancel the previous
     * one before anything new can start.
     */
    private CountDownTimer countDownTimer;

    // Reloads the order detail whenever an EmptyResult event is posted
    private TypedObserver<EmptyResult> reloadObserver = new TypedObserver<EmptyResult>() {
        @Override
        public void notify(EmptyResult data) {
            onReloadResult(data);
        }

        // The event payload is ignored; only its arrival matters, because the reload refetches
        // everything by orderSn.
        public void onReloadResult(EmptyResult result) {
            loadOrderDetail();
        }

        @Override
        public Class<EmptyResult> getType() {
            return EmptyResult.class;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o2o_orderdetail_layout);

        // Registered before the first request, so an event posted while that request is running
        // still causes a reload. It is paired with the unregister call in onDestroy.
        EventBus.register(reloadObserver);

        // Must run before loadOrderDetail, because the detail request is built from orderSn.
        readExtras();

        // Views must be looked up before setupViews, which sets listeners on them without
        // null checks.
        findViews();

        setupViews();

        // This is the first fetch. Later fetches come from reloadObserver and from the countdown
        // reaching zero.
        loadOrderDetail();
    }

    private void readExtras() {
        orderSn = getIntent().getStringExtra("orderSn");
    }

    private void findViews(){

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        cardView = (FrameLayout)findViewById(R.id.cardView);

        orderDetailList = (ListView)findViewById(R.id.order_detail_list);

        // Inflated with the list as parent but not attached, so the list's layout params apply;
        // the view is then added explicitly as a header below.
        View header = LayoutInflater.from(appContext).inflate(R.layout.activity_o2o_order_detail_header_v2,orderDetailList,false);

        View footer = LayoutInflater.from(appContext).inflate(R.layout.activity_o2o_order_detail_footer_v2,orderDetailList,false);
        // Header and footer are added before setAdapter in setupViews. On older Android
        // versions, ListView rejects addHeaderView after an adapter is set.
        orderDetailList.addHeaderView(header);
        orderDetailList.addFooterView(footer);

        backView = findViewById(R.id.title_back);

        titleView = (TextView)findViewById(R.id.title_title);

        // This header background view is made visible and tinted in code rather than relying on
        // its layout state.
        View headerBacView = header.findViewById(R.id.bac_view);
        headerBacView.setVisibility(View.VISIBLE);
        headerBacView.setBackgroundColor(getResources().getColor(R.color.blue_four));

        // Most detail views live inside the header or footer, so they are found through those
        // inflated roots instead of the activity.
        orderNumberView = (TextView)footer.findViewById(R.id.order_detail_number);
        statusView = (TextView)header.findViewById(R.id.order_detail_status);

        submitTimeView = (TextView)footer.findViewById(R.id.order_detail_submit_order_time);
        deliveryTimeView = (TextView)footer.findViewById(R.id.order_detail_order_delivery_time);

        countdownView = (TextView)header.findViewById(R.id.o2o_order_countdown_view);
        logisticsInfoLayout = (LinearLayout)header.findViewById(R.id.order_detail_logistics_info);
        addressDetailView = (TextView)footer.findViewById(R.id.order_detail_address_detail);

        shopNameView = (TextView)header.findViewById(R.id.tv_shop_name);
        deliverPersonView = (TextView)header.findViewById(R.id.tv_deliver_person);
        allLogisticsLayout = (LinearLayout)header.findViewById(R.id.o2o_order_detail_all_logistics);
        statusDetailView = (TextView)header.findViewById(R.id.o2o_orderdetail_statues_detail);
        payHeaderView = (TextView)header.findViewById(R.id.order_detail_pay);


        // The action buttons are looked up on the activity content rather than inside the header
        // or footer.
        cancelButton = (TextView)findViewById(R.id.order_detail_cancel);
        deleteButton = (TextView)findViewById(R.id.order_detail_del);
        buyAgainButton = (TextView)findViewById(R.id.order_detail_buyagain);
        payButton = (TextView)findViewById(R.id.order_detail_pay);
        resumeBuyingButton = (TextView)findViewById(R.id.order_detail_resumebuying);
        confirmButton = (TextView)findViewById(R.id.order_detail_confirm);
        commentButton = (TextView)findViewById(R.id.order_detail_comment);

        logisticsList = (FullListView)findViewById(R.id.order_detail_logistics_detail);
        deliveryPersonLayout = (LinearLayout)header.findViewById(R.id.ll_delivery_person);
        shopServiceView = (TextView) header.findViewById(R.id.o2o_tv_shopService);

        paymentLabel = (TextView)footer.findViewById(R.id.tv_o2o_order_payment);
        paymentValue = (TextView)footer.findViewById(R.id.tv_o2o_order_payment_value);
        dividerView = footer.findViewById(R.id.tv_o2o_order_divider);
        orderTimeView = (TextView)footer.findViewById(R.id.tv_o2o_order_time);
        amountLabel = (TextView)footer.findViewById(R.id.tv_o2o_order_amount);
        amountValue = (TextView)footer.findViewById(R.id.tv_o2o_order_amount_value);
        freightLabel = (TextView)footer.findViewById(R.id.tv_o2o_order_freight);
        freightValue = (TextView)footer.findViewById(R.id.tv_o2o_order_freight_value);
        discountLabel = (TextView)footer.findViewById(R.id.tv_o2o_order_discount);
        discountValue = (TextView)footer.findViewById(R.id.tv_o2o_order_discount_value);
        noteLabel = (TextView)footer.findViewById(R.id.tv_o2o_order_note);
        noteValue = (TextView)footer.findViewById(R.id.tv_o2o_order_note_value);
        invoiceValue = (TextView)footer.findViewById(R.id.tv_o2o_order_invoice_value);
        taxpayerIdValue = (TextView)footer.findViewById(R.id.tv_o2o_order_taxpayer_id_value);
        taxpayerGroup = (Group)footer.findViewById(R.id.o2o_order_taxpayer_group);

        deliveryWayView = (TextView)footer.findViewById(R.id.tv_o2o_order_delivery_way_value);
        receiverView = (TextView)footer.findViewById(R.id.tv_o2o_order_receiver);
        addressView = (TextView)footer.findViewById(R.id.tv_o2o_order_address);
        zitiAddressView = (TextView)footer.findViewById(R.id.order_detail_address_ziti);

        orderNumberCopyView = (TextView)footer.findViewById(R.id.tv_o2o_order_number_copy);

        // The total amount is also looked up on the activity content, not inside the footer.
        totalAmountView = (TextView)findViewById(R.id.ll_o2o_order_detail_total_amount);
    }

    /**
     * Wires every click listener and creates both adapters over empty lists. bindOrderDetail later
     * fills those lists, so this must run before the first response arrives.
     */
    private void setupViews() {
        backView.setOnClickListener(this);
        titleView.setText(R.string.o2o_order_detail_title);
        backView.setVisibility(View.VISIBLE);

        buyAgainButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        resumeBuyingButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        logisticsInfoLayout.setOnClickListener(this);
        allLogisticsLayout.setOnClickListener(this);

        // Traces start empty; the logistics list shows nothing until bindOrderDetail copies the
        // response logs in.
        traceList = new ArrayList<O2OOrderTrace>();
        logisticsAdapter = new OrderTraceAdapter(activity);
        logisticsAdapter.setOrderTraces(traceList);
        logisticsList.setAdapter(logisticsAdapter);

        productList = new ArrayList<O2OOrderDetailEntity.BaseProduct>();
        detailAdapter = new ProductDetailAdapter(this);
        detailAdapter.setProducts(productList);
        // Passes the largest int as the limit, so any count-based cap the adapter applies is never
        // reached.
        detailAdapter.setMaxVisible(Integer.MAX_VALUE);
        orderDetailList.setAdapter(detailAdapter);
        orderDetailList.setOnItemClickListener(this);
        // The taxpayer row starts hidden and is shown only when a response carries a non-empty
        // taxpayerId.
        taxpayerGroup.setVisibility(View.GONE);

        // These method references call the same onClick as passing this, so these views are also
        // handled by the id switch.
        orderNumberCopyView.setOnClickListener(this::onClick);
        deliveryPersonLayout.setOnClickListener(this::onClick);
        shopServiceView.setOnClickListener(this::onClick);
        shopNameView.setOnClickListener(this::onClick);

    }

    // Requests the order detail and binds it to the views
    private void loadOrderDetail() {

        // Cancelling first stops a countdown from the previous response from finishing and firing
        // yet another load while this request is pending. A new timer starts only if the new
        // response again has a positive cancel time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        showLoadingDialog();

        OrderDetailRequest orderRequest = new OrderDetailRequest(orderSn);
        // The request is registered in CallbackRegistry under this activity's hashCode before it
        // is sent.
        CallbackRegistry.addJsonCallback(activity.hashCode(), orderRequest);

        ApiRequest<O2OOrderDetailEntity> apiRequest = new ApiRequest<O2OOrderDetailEntity>(orderRequest);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<O2OOrderDetailEntity>() {
            @Override
            public void onUIResult(RootResult<O2OOrderDetailEntity> results) {
                // If the activity is finishing, no views are touched and the loading dialog is not
                // dismissed here.
                if (isFinishing()){
                    return;
                }
                dismissLoadingDialog();

                // Only mSuccess equal to 1 counts as success. Any other value shows the server
                // message, and a null result shows the generic unknown-error string. In both cases
                // the views keep whatever the previous bind left.
                if (results == null || results.mSuccess != 1) {
                    if(results != null){
                        ToastHelper.showText(results.mErrorMsg);
                    }else{
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                    return;
                }

                // Must run before the bind, because bindOrderDetail passes addTime2 to
                // logisticsAdapter.setCurrentTime.
                convertAddTime(results.mData);
                bindOrderDetail(results.mData);

            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                if (isFinishing()){
                    return;
                }
                // On a transport error only the dialog is closed; no message is shown and the
                // screen keeps its previous content.
                dismissLoadingDialog();
            }
        }, O2OOrderDetailEntity.class);
    }

    /**
     * Converts the addTime text into epoch milliseconds in addTime2. Empty text, a null parse
     * result or any exception leaves addTime2 unchanged.
     */
    private void convertAddTime(O2OOrderDetailEntity entity) {
        if (!TextUtils.isEmpty(entity.addTime)) {
            try {
                Date startDate = OrderTimeUtils.parseDateTime(entity.addTime);
                if (startDate != null) {
                    entity.addTime2 = startDate.getTime();
                }
            } catch (Exception e) {
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores the entity and then fills each section. The helper methods read this.orderDetail
     * rather than the parameter, so the assignment must come first.
     */
    private void bindOrderDetail(O2OOrderDetailEntity orderDetail){
        this.orderDetail = orderDetail;

        orderNumberView.setText(orderDetail.orderSn);

        statusView.setText(orderDetail.orderStatus);

        showDeliveryPerson();

        bindShippingWay();

        showActionButtons();

        showLatestTrace();

        submitTimeView.setText(orderDetail.addTime);

        deliveryTimeView.setText(orderDetail.mAppointTime);


        // The first trace is treated as the latest one, and a positive mOrderCancelTime is the
        // payment time left. This repeats the check in showLatestTrace. Its else branch leaves
        // statusDetailView alone, so the trace text set there stays visible.
        long countdown = orderDetail.logs.isEmpty() ? 0 : orderDetail.logs.get(0).mOrderCancelTime;
        if (countdown > 0) {
            countdownView.setVisibility(View.VISIBLE);
            statusDetailView.setText("支付剩余时间：");
            // The value is used directly as milliseconds, so a cancel time of 900000 counts down
            // 15 minutes.
            startCountdown(countdown);
            payHeaderView.setVisibility(View.VISIBLE);
        } else {
            countdownView.setVisibility(View.GONE);
            payHeaderView.setVisibility(View.GONE);
        }

        if (orderDetail.logs != null && orderDetail.logs.size() > 0) {

            // The adapter was given this same list instance in setupViews, so it is
            // cleared and refilled in place. Assigning a new list would leave the adapter showing
            // stale traces.
            traceList.clear();
            traceList.addAll(orderDetail.logs);
            logisticsAdapter.notifyDataSetChanged();


        } else {
            // With no traces the whole logistics block is hidden. Nothing in bindOrderDetail makes
            // it visible again, so it stays hidden after later reloads.
            logisticsInfoLayout.setVisibility(View.GONE);
        }

        shopNameView.setText(orderDetail.departmentName);

        // The product rows come from handleDetailData and are refilled in place, like the traces,
        // so detailAdapter sees the new rows.
        productList.clear();
        productList.addAll(this.orderDetail.handleDetailData());
        detailAdapter.notifyDataSetChanged();

        // The store detail is passed only when present; with a null value the adapter keeps
        // whatever it was given before.
        if (this.orderDetail.mStoreDetailVO != null) {
            logisticsAdapter.setStoreDetail(this.orderDetail.mStoreDetailVO, orderSn);
        }

        // The receiver and deliverer coordinates come from the response on every bind.
        logisticsAdapter.setLocations(this.orderDetail.mReceive_lng, this.orderDetail.mReceive_lat,
                this.orderDetail.mDeliver_lng, this.orderDetail.mDeliver_lat);

        logisticsAdapter.setCurrentTime(orderDetail.addTime2);


        // An empty payType is shown as the cash-on-delivery text.
        paymentValue.setText(TextUtils.isEmpty(this.orderDetail.payType) ? "货到付款" : this.orderDetail.payType);
        amountValue.setText(PriceFormatter.formatRmbCompact(orderDetail.productsPrice.doubleValue()));
        freightValue.setText(PriceFormatter.formatRmbCompact(orderDetail.mPostagePrice.doubleValue()));
        // The discount is shown with a leading "- ", so a benefit of 5 appears as "- " followed by
        // the formatted 5.
        String benefitPriceStr = "- " + PriceFormatter.formatRmbCompact(orderDetail.benefitPrice.doubleValue());
        discountValue.setText(benefitPriceStr);
        noteValue.setText(TextUtils.isEmpty(orderDetail.note) ? "无" : orderDetail.note);
        if (TextUtils.isEmpty(orderDetail.taxpayerId)) {

            taxpayerGroup.setVisibility(View.GONE);

        } else {

            taxpayerGroup.setVisibility(View.VISIBLE);

            taxpayerIdValue.setText(orderDetail.taxpayerId);
        }
        invoiceValue.setText(orderDetail.invoiceMsg);

        // The payable total is written with a leading space before the formatted price.
        String totalPayablePrice = " " + PriceFormatter.formatRmbCompact(orderDetail.payPrice.doubleValue());
        totalAmountView.setText(totalPayablePrice);


    }

    // Shows the delivery person, if the order has one
    private void showDeliveryPerson() {
        O2OOrderDetailEntity.DeliveryVO deliveryVO = orderDetail.delivery;
        if (deliveryVO == null) {
            deliveryPersonLayout.setVisibility(View.GONE);
            return;
        }
        deliveryPersonLayout.setVisibility(View.VISIBLE);
        deliverPersonView.setText(deliveryVO.deliveryName);
    }

    // Shows the payment countdown or the text of the latest trace
    private void showLatestTrace() {
        // With no traces, the status detail, countdown and pay header keep their layout defaults
        // or the previous bind's state.
        if (orderDetail.logs.isEmpty()){
            return;
        }

        O2OOrderTrace latestTrace = orderDetail.logs.get(0);
        long orderCancelTime = latestTrace.mOrderCancelTime;
        if (orderCancelTime > 0) {
            countdownView.setVisibility(View.VISIBLE);
            statusDetailView.setText("支付剩余时间：");
            startCountdown(orderCancelTime);
            payHeaderView.setVisibility(View.VISIBLE);
        } else {
            statusDetailView.setText(latestTrace.mContent);
            countdownView.setVisibility(View.GONE);
            payHeaderView.setVisibility(View.GONE);
        }
    }

    // Shows the action buttons that fit the order status
    private void showActionButtons() {
        // Status codes map to buttons as follows: 0 shows only pay; 1 to 3 show buy-again and
        // cancel; 4 to 17 show buy-again only. Any other code leaves these three buttons as they
        // were. The delete, confirm, comment and resume buttons are not changed here.
        switch (orderDetail.orderStatusCode) {
            case 0:
                payButton.setVisibility(View.VISIBLE);
                buyAgainButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
            case 3:
                payButton.setVisibility(View.GONE);
                buyAgainButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                payButton.setVisibility(View.GONE);
                buyAgainButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }


    /**
     * mIsShipping 0 means self-pickup: the second address line shows the store name and the
     * address label turns grey. A value of 1 means store delivery: that line shows the consignee
     * and phone separated by three tabs, and the label turns white. Other values leave all of
     * these views unchanged.
     */
    private void bindShippingWay() {
        switch (orderDetail.mIsShipping) {
            case 0:
                deliveryWayView.setText("到店自提");
                receiverView.setText(getResources().getString(R.string.o2o_ordertail_ziti_info));
                addressView.setTextColor(android.support.v4.content.ContextCompat.getColor(this,R.color.textview_gray));
                addressDetailView.setText(orderDetail.address);
                zitiAddressView.setText(orderDetail.departmentName);
                break;
            case 1:
                deliveryWayView.setText("门店配送");
                receiverView.setText(getResources().getString(R.string.o2o_ordertail_receiver_info));
                addressView.setTextColor(android.support.v4.content.ContextCompat.getColor(this,R.color.white));

                addressDetailView.setText(orderDetail.address);
                zitiAddressView.setText(orderDetail.consignee + "\t\t\t" + orderDetail.phone);
                break;
            default:
                break;
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        // Each case is keyed by view id. The cases that return rather than break behave the same,
        // because nothing follows the switch.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.order_detail_buyagain:
                buyAgain();
                return;
            case R.id.order_detail_pay:
                pay();
                return;
            case R.id.order_detail_cancel:
                //取消订单
                showCancelReasonDialog();
                return;
            case R.id.o2o_order_detail_all_logistics:
                // The current status text and store detail from the last response are passed to
                // the logistics screen along with orderSn.
                Navigator.startOrderLogistics(this, orderSn, orderDetail.orderStatus,orderDetail.mStoreDetailVO);
                break;

            case R.id.tv_o2o_order_number_copy:
                // Copies the number as currently displayed, trimmed, so it matches what
                // bindOrderDetail last wrote.
                String orderNumberCopy = orderNumberView.getText().toString().trim();
                DeviceUtils.copyToClipboard(orderNumberCopy);
                break;
            case R.id.ll_delivery_person:
                // A null or empty mobile number means no dialer is opened.
                String deliveryNumber = orderDetail.delivery.mobile;
                if (TextUtils.isEmpty(deliveryNumber)) {
                    return;
                }
                dialPhone(deliveryNumber);
                break;
            case R.id.o2o_tv_shopService:
                // A missing store detail is treated the same as an empty service number, so
                // nothing is dialed.
                String shopServiceNumber = orderDetail.mStoreDetailVO == null ? null : orderDetail.mStoreDetailVO.mServicePhone;
                if (TextUtils.isEmpty(shopServiceNumber)) {
                    return;
                }
                dialPhone(shopServiceNumber);
                break;
            case R.id.tv_shop_name:
                if (orderDetail.mStoreDetailVO != null) {
                    Navigator.startStoreDetail((Context) activity, orderDetail.mStoreDetailVO.mStoreId);
                }
                break;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     * If no app resolves the intent, nothing happens.
     */
    private void dialPhone(String number) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Fetches the cancel-reason list each time cancel is tapped. The dialog is built only from a
     * successful response, together with orderSn.
     */
    private void showCancelReasonDialog() {

        showLoadingDialog();

        OrderCancelReasonDictRequest cancelReasonRequest = new OrderCancelReasonDictRequest();

        ApiRequest<O2OOrderCancelReasonResult> apiRequest = new ApiRequest<O2OOrderCancelReasonResult>(cancelReasonRequest);
        apiRequest.setActivity(activity);

        apiRequest.request(new ResultCallback<O2OOrderCancelReasonResult>() {
            @Override
            public void onUIResult(RootResult<O2OOrderCancelReasonResult> results) {
                dismissLoadingDialog();
                if (results == null || results.mSuccess != 1) {
                    // An unsuccessful result closes the loading dialog silently; only a transport
                    // error shows a toast.
                    return;
                }
                CancelOrderDialog cancelOrderDialog = new CancelOrderDialog(activity, orderSn, results.mData);
                cancelOrderDialog.show();
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                ToastHelper.showText(errorMsg);

            }
        }, O2OOrderCancelReasonResult.class);
    }


    /**
     * Asks the server to copy this order's items and then opens the cart for the order's
     * department. A logged-out user is sent to login instead.
     */
    private void buyAgain() {
        showLoadingDialog();
        CopyOrderRequest orderRequest = new CopyOrderRequest(orderSn);
        CallbackRegistry.addJsonCallback(activity.hashCode(), orderRequest);

        ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(orderRequest);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<EmptyResult>() {

            @Override
            public void onUIResult(RootResult<EmptyResult> results) {
                if (isFinishing()){
                    return;
                }
                dismissLoadingDialog();
                // The error toast is shown only for a logged-in user. When logged out, the result
                // is not checked at all and the user goes straight to login with request code 0.
                if (UserSession.isLoggedIn() && (results == null || results.mSuccess != 1)) {
                    if(results != null){
                        ToastHelper.showText(results.mErrorMsg);
                    }else{
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                    return;
                }
                if (UserSession.isLoggedIn()){
                    // The department id is narrowed to int by keeping its low 32 bits, so
                    // 4294967297 becomes 1.
                    Navigator.startCart((Context) activity, Long.valueOf(orderDetail.departmentId).intValue());
                }else{
                    Navigator.startLogin(activity, 0);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                if (isFinishing()){
                    return;
                }
                dismissLoadingDialog();

            }
        }, EmptyResult.class);
    }

    /**
     * Payment runs entirely in the payment center opened with orderSn; this screen refreshes only
     * through the observer or a later reload.
     */
    private void pay() {
        CommentNavigator.openPaymentCenter(activity, orderSn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this point the bus no longer calls loadOrderDetail on this destroyed activity.
        EventBus.unregister(reloadObserver);

        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulling the field means a later cancel check finds no timer.
            countDownTimer = null;
        }
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * Replaces any running timer and ticks every 1000 ms, writing the formatted remaining
     * milliseconds into countdownView.
     */
    private void startCountdown(long countdown) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(countdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownView.setText(CommonUtils.formatDuration(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // When the countdown reaches zero the order is reloaded, so the server's new
                // status and traces replace the countdown text.
                loadOrderDetail();
            }
        };
        countDownTimer.start();
    }

}
