/*
 * Shows one order's details. onCreate reads the order keys from the launching intent, binds the
 * header, footer and list views, then fetches the order from the server and fills each section
 * from the result. A header and a footer inflated into the product ListView hold the status
 * banner, address, logistics, payment, invoice, message, totals and contact areas, while a
 * horizontal RecyclerView holds the action buttons the server lists for the order. orderSn,
 * orderId and orderItemId start from the intent and are replaced by the loaded order, so later
 * actions use the server's values. Presale orders (origin 5) swap the standard payment and total
 * blocks for deposit and balance stages. A level-1 LevelEvent, which this screen also posts after
 * a cancel or delete, reloads the order.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.coreapi.ChatParamsBody;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.BuyAgainRequest;
import com.dormenex.api.request.CancelOrderRequest;
import com.dormenex.api.request.ConfirmReceivedRequest;
import com.dormenex.api.request.DeleteDoneOrderRequest;
import com.dormenex.api.request.OrderDetailsRequest;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.OrderDetailResult;
import com.dormenex.api.result.OrderListResult;
import com.dormenex.api.result.OrderProduct;
import com.dormenex.api.result.OrderTrace;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.adapter.LogisticsTraceAdapter;
import com.dormenex.client.adapter.OrderButtonAdapter;
import com.dormenex.client.adapter.OrderDetailProductAdapter;
import com.dormenex.client.adapter.OrderMoneyAdapter;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LevelEvent;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.util.ViewUtils;
import com.dormenex.client.util.XiaoNengHelper;
import com.dormenex.client.widget.DepositStepView;
import com.dormenex.client.widget.FullListView;
import com.dormenex.client.widget.OrderCountDownView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Static and shared by every instance; when true, bindOrderDetail replaces each loaded result
     * with OrderDetailResult.getTestOrderData(result) before binding it.
     */
    public static boolean TEST_SWITCH_DATA;

    // reads the flag so that EnvironmentConfig gets initialized
    static {
        boolean overrideEnabled = EnvironmentConfig.overrideEnabled;
    }

    /**
     * Order keys are first read from the intent in initData, then overwritten with mOrderSN,
     * mOrderId and mOrderItemId once a load succeeds. Every request and navigation in this class
     * passes these fields, so they hold the server's values after the first successful load.
     */
    private String orderSn;
    private int orderId;
    /**
     * Stays -1 when the intent has no "orderItemId" extra. openProduct then picks the
     * startAddComment overload that takes no item id.
     */
    private int orderItemId;
    private String userId;

    private View titleBackView;
    private TextView titleText;
    private ListView productListView;

    private ImageView statusIcon;

    /**
     * Starts from the intent's "origin" extra (default -1) and is reset from mOrigin in
     * dynamicShowlayoutPreSellOrOrigin. The value 5 selects the presale layout.
     */
    private int origin;//订单来源(预售)

    private TextView orderNumberText;
    private View logisticsInfoLayout;
    private FullListView logisticsDetailList;
    private TextView addressUserText;
    private TextView addressPhoneText;
    private TextView addressDetailText;

    private TextView paymentTypeText;
    private TextView deliveryTypeText;

    private View invoiceLookLayout;
    private Button invoiceLookButton;

    private View invoiceKindLayout;
    private TextView invoiceKindText;
    private View invoiceTitleLayout;
    private TextView invoiceTitleText;
    private View invoiceNumberLayout;
    private TextView invoiceNumberText;

    private View messageInfoLayout;
    private TextView orderMessageText;
    private TextView totalPriceText;
    private View showAllLayout;
    private TextView showAllText;
    private View showPartLayout;
    private ImageView lineImage;
    private ImageView infoLineImage;
    private TextView giftText;
    private TextView totalPayDetailText;
    private FullListView moneyListView;
    //发票信息
    private View invoiceContentLayout;
    private TextView invoiceContentText;

    //预售支付方式,分为头款和尾款
    private View preSellPayWayLayout;
    private TextView firstPayDescText;
    private View tailPayTitleView;//尾款支付方式标题
    private TextView tailPayDescText;
    private TextView tailPayNotifyText;//尾款通知方式说明
    private View paymentDistributionLayout;//支付方式和配送方式父布局
    private View giftLayout;//礼物控件
    private View originBottomLayout;//原商品中原布局
    private View preSellStage1Layout;//预售第一阶段
    private TextView firstPayStageText;//预售第一阶段文字
    private TextView firstPayPriceText;//预售第一阶段金额文字
    private TextView firstPayNeedMoneyText;//预售第一阶段需支付文字
    private View preSellStage2Layout;//预售第二阶段
    private TextView tailPayStageText;//预售第二阶段文字
    private TextView tailPayProductText;//预售第二阶段商品金额文字
    private TextView tailPriceText;//预售第二阶段商品金额
    private TextView discountMoneyText;//预售第二阶段优惠金额
    private TextView freightMoneyText;//预售第二阶段运费
    private TextView tailPayNeedMoneyText;//预售第二阶段需支付金额
    private DepositStepView depositStepView;//预售步骤条
    private View realPayLayout;//实付 (原布局中操作区域父布局)
    private RecyclerView operateButtonRecycler;
    private ImageView preSellStateIcon;//预售状态的图标
    private View discountMoneyTitle;//优惠金额标题栏

    /**
     * Filled only when an order has more than one invoice. It is reused across reloads (cleared,
     * then refilled) and handed as a Serializable to the invoice detail screen when the look
     * button is tapped.
     */
    private ArrayList<OrderDetailResult.InvoiceDetailVO> invoiceDetails;
    /**
     * Link of the single invoice. It is opened directly when singleInvoice is true.
     */
    private String invoiceLink;
    /**
     * Chooses what the invoice look button does. It is true when the order has exactly one invoice
     * (open its link) and false when it has several (open the list screen). bindOrderDetail leaves
     * it unchanged when there are none, but the button is hidden then.
     */
    private boolean singleInvoice;
    private String invoiceName;
    private String invoiceKind;
    private String invoiceTypeName;
    /**
     * This same list instance is given to productAdapter in setupViews, so bindOrderDetail must
     * clear and refill it in place rather than replace it, or the adapter would keep showing the
     * old list.
     */
    private List<OrderProduct> productList;
    private OrderDetailProductAdapter productAdapter;
    /**
     * Shared with traceAdapter by reference. It is refilled in place when an order has logistics
     * traces.
     */
    private List<OrderTrace> traceList;
    private LogisticsTraceAdapter traceAdapter;
    /**
     * Last successfully loaded order, or null before the first load succeeds. Click handlers read
     * shop, phone, service group, prices and warning text from it.
     */
    private OrderDetailResult orderDetail;

    private OrderCountDownView countDownView;
    private TextView stateTitleText;
    private View customServiceLayout;
    private View contactServiceLayout;
    private View contactPhoneLayout;
    private TextView shopNameText;
    private View shopLinkArrow;
    private View shopNameLayout;

    private TextView contactServiceText;
    /**
     * Decides whether the online chat entry can appear. setupViews sets it from
     * XiaoNengHelper.isEnabled() and the API level, and bindOrderDetail consults it when choosing
     * which contact rows to show.
     */
    private boolean serviceEnabled = true;
    //图片
    private RelativeLayout staticPictureLayout;

    private OrderMoneyAdapter moneyAdapter;

    /**
     * Registered in onCreate and unregistered in onDestroy. Any delivered LevelEvent whose level
     * is 1 triggers a fresh loadOrderDetail; other levels and null events are ignored.
     */
    private TypedObserver<LevelEvent> orderChangeObserver = new TypedObserver(){

        @Override
        public Class<LevelEvent> getType() {
            return LevelEvent.class;
        }

        @Override
        public void notify(Object object) {
            handleLevelEvent((LevelEvent) object);
        }

        // Only level 1 means "order changed" here. notifyOrderChanged posts exactly that level
        // after a successful cancel or delete.
        public void handleLevelEvent(LevelEvent event) {
            if(event != null && event.level == 1){
                loadOrderDetail();
            }
        }
    };

    /**
     * The order of the steps matters. initData creates traceAdapter and traceList, which
     * setupViews then uses, and findViews must run before setupViews and before any load result
     * binds views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Paired with the unregister in onDestroy so the observer does not outlive the activity.
        EventBus.register(orderChangeObserver);
        initData();
        findViews();
        setupViews();
        // Starts the first fetch. Its result arrives asynchronously through the ResultCallback, so
        // the views show their layout defaults until then.
        loadOrderDetail();

        XiaoNengHelper.onActivityReady(this);
        TrackHelper.trackPageName(getString(R.string.jiujiu_click_product_order));
    }

    /**
     * Stops the order countdown and unregisters the change observer that onCreate registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownView.stopCountDown();
        EventBus.unregister(orderChangeObserver);
    }

    /**
     * Switches between the presale layout and the standard layout. Each view shown for a presale
     * order is hidden for a standard one, and the reverse. For example, mOrigin 5 shows the
     * pay-way and both stage blocks and hides payment/delivery, gift, the original bottom block
     * and the real-pay area, while mOrigin 1 does the opposite.
     */
    public void dynamicShowlayoutPreSellOrOrigin(OrderDetailResult orderDetailResult) {
        origin = orderDetailResult.mOrigin;
        boolean isPreSell = 5 == origin;
        ViewUtils.setVisible(preSellPayWayLayout, isPreSell);
        ViewUtils.setVisible(paymentDistributionLayout, !isPreSell);
        ViewUtils.setVisible(giftLayout, !isPreSell);
        ViewUtils.setVisible(preSellStage1Layout, isPreSell);
        ViewUtils.setVisible(preSellStage2Layout, isPreSell);
        ViewUtils.setVisible(originBottomLayout, !isPreSell);
        ViewUtils.setVisible(realPayLayout, !isPreSell);

        // Fills the presale texts. For a standard order it returns at once and leaves the presale
        // views hidden and untouched.
        setPreSellView(orderDetailResult, isPreSell);
    }

    /**
     * Writes both presale stages. Stage one shows the first-pay name, stage status and price.
     * Stage two shows the tail price, an optional discount row, freight and the amount still due.
     * Each "need pay" line is a two-part span: a gray_66 label followed by a red_fc amount.
     */
    public void setPreSellView(OrderDetailResult orderDetailResult, boolean isPreSell) {
        if (!isPreSell) {
            return;
        }
        firstPayDescText.setText(orderDetailResult.mFirstPayName);
        // The tail-payment notification number is passed through CommonUtils.hidePhoneMiddle
        // before it is displayed.
        tailPayNotifyText.setText(CommonUtils.hidePhoneMiddle(orderDetailResult.mTailPayNotifyMobile));
        // Without a tail payment name, both the title and the description of the tail payment
        // method are hidden, so no empty heading is left.
        if (TextUtils.isEmpty(orderDetailResult.mTailPayName)) {
            ViewUtils.setVisible(tailPayTitleView, false);
            ViewUtils.setVisible(tailPayDescText, false);
        } else {
            ViewUtils.setVisible(tailPayTitleView, true);
            ViewUtils.setVisible(tailPayDescText, true);
            tailPayDescText.setText(orderDetailResult.mTailPayName);
        }
        firstPayStageText.setText(getString(R.string.order_detail_stage_one, orderDetailResult.mStep1Status));
        firstPayPriceText.setText(PriceFormatter.formatRmb(orderDetailResult.mFirstPayPrice));
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(StringUtils.getString(R.string.order_detail_first_need_pay_money));
        spanUtils.setForegroundColor(appContext.getResources().getColor(R.color.gray_66));
        spanUtils.append(PriceFormatter.formatRmb(orderDetailResult.mFirstPayPrice));
        spanUtils.setForegroundColor(appContext.getResources().getColor(R.color.red_fc));
        firstPayNeedMoneyText.setText(spanUtils.create());
        tailPayStageText.setText(getString(R.string.order_detail_stage_two, orderDetailResult.mStep2Status));
        tailPriceText.setText(PriceFormatter.formatRmb(orderDetailResult.mTailPrice));
        // The discount title and amount are shown together only when mSwellingPrice is non-empty,
        // and hidden together otherwise.
        if (!TextUtils.isEmpty(orderDetailResult.mSwellingPrice)) {
            CommonUtils.setVisibilityAll(true, new View[]{discountMoneyTitle, discountMoneyText});
            discountMoneyText.setText(PriceFormatter.formatSignedRmbString(false, orderDetailResult.mSwellingPrice));
        } else {
            CommonUtils.setVisibilityAll(false, new View[]{discountMoneyTitle, discountMoneyText});
        }
        freightMoneyText.setText(orderDetailResult.getFreight());
        SpanUtils spanUtils2 = new SpanUtils();
        spanUtils2.append(StringUtils.getString(R.string.order_detail_tail_need_pay_money));
        spanUtils2.setForegroundColor(appContext.getResources().getColor(R.color.gray_66));
        // The tail amount is already a string (mTailPayPrice). It is placed into the
        // rmb_identifier format string instead of going through PriceFormatter.formatRmb like the
        // first-stage price.
        spanUtils2.append(StringUtils.getFormatString(R.string.rmb_identifier, new String[]{orderDetailResult.mTailPayPrice}));
        spanUtils2.setForegroundColor(appContext.getResources().getColor(R.color.red_fc));
        tailPayNeedMoneyText.setText(spanUtils2.create());
    }


    /**
     * Looks up every view once. Header and footer views are found inside their inflated layouts,
     * while the remaining lookups use findViewById on the activity. The header and footer must be
     * added to the ListView before setupViews sets its adapter.
     */
    private void findViews() {
        productListView = (ListView) findViewById(R.id.order_detail_list);

        // Inflated with the ListView as the parent for layout params but not attached (false),
        // because addHeaderView and addFooterView attach them below.
        View header = LayoutInflater.from(appContext).inflate(
                R.layout.activity_order_detail_header, productListView, false);
        View footer = LayoutInflater.from(appContext).inflate(
                R.layout.activity_order_detail_footer, productListView, false);

        titleBackView = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.common_title);
        // Header and footer added with addHeaderView(View) and addFooterView(View) carry no data
        // item. The ListView's wrapping adapter therefore returns null for their positions, and
        // onItemClick relies on that null check.
        productListView.addHeaderView(header);
        productListView.addFooterView(footer);

        //预售状态的图标
        preSellStateIcon = (ImageView) header.findViewById(R.id.mPreSellStateIcon);

        // header
        orderNumberText = (TextView) header
                .findViewById(R.id.order_detail_number);
        statusIcon = (ImageView) header.findViewById(R.id.order_detail_status);
        logisticsInfoLayout = header
                .findViewById(R.id.order_detail_logistics_info);
        addressUserText = (TextView) header
                .findViewById(R.id.order_detail_address_user);
        addressPhoneText = (TextView) header
                .findViewById(R.id.order_detail_address_phonenumber);
        addressDetailText = (TextView) header
                .findViewById(R.id.order_detail_address_detail);

        // footer
        paymentTypeText = (TextView) footer
                .findViewById(R.id.order_detail_payment_type);
        deliveryTypeText = (TextView) footer
                .findViewById(R.id.order_detail_distribution_type);

        invoiceLookLayout = footer
                .findViewById(R.id.order_detail_invoice_look_lay);
        invoiceLookButton = (Button) footer
                .findViewById(R.id.order_detail_invoice_look_btn);
        invoiceKindLayout = footer
                .findViewById(R.id.order_detail_invoice_kind_lay);
        invoiceKindText = (TextView) footer
                .findViewById(R.id.order_detail_invoice_kind_tv);
        invoiceTitleLayout = footer
                .findViewById(R.id.order_detail_invoice_title_lay);
        invoiceTitleText = (TextView) footer
                .findViewById(R.id.order_detail_invoice_title_tv);

        invoiceContentLayout = footer
                .findViewById(R.id.order_detail_invoice_content_lay);
        invoiceContentText = (TextView) footer
                .findViewById(R.id.order_detail_invoice_content_tv);

        invoiceNumberLayout = footer
                .findViewById(R.id.order_detail_invoice_number_lay);
        invoiceNumberText = (TextView) footer
                .findViewById(R.id.order_detail_invoice_number_tv);

        messageInfoLayout = footer
                .findViewById(R.id.order_detail_message_info);
        totalPayDetailText = (TextView) footer
                .findViewById(R.id.order_detail_total_pay_detail);
        orderMessageText = (TextView) footer
                .findViewById(R.id.order_detail_message);
        totalPriceText = (TextView) footer
                .findViewById(R.id.order_detail_total_price_detail);
        showAllLayout = footer.findViewById(R.id.order_detail_showall);
        showAllText = (TextView) footer
                .findViewById(R.id.order_detail_showall_detail);
        showPartLayout = footer.findViewById(R.id.order_detail_showpart);
        lineImage = (ImageView) footer.findViewById(R.id.order_detail_line);
        infoLineImage = (ImageView) footer.findViewById(R.id.order_detail_infoline);
        giftText = (TextView) footer.findViewById(R.id.order_detail_gift_detail);

        /*预售添加布局*/
        preSellPayWayLayout = footer.findViewById(R.id.mPreSellPayWayLayout);
        // The first-pay, tail title, tail description and notification views are looked up inside
        // the presale pay-way block, which itself comes from the footer.
        firstPayDescText = (TextView) preSellPayWayLayout.findViewById(R.id.mFirstPayDesc);
        tailPayTitleView = preSellPayWayLayout.findViewById(R.id.mTailPayTitle);
        tailPayDescText = (TextView) preSellPayWayLayout.findViewById(R.id.mTailPayDesc);
        tailPayNotifyText = (TextView) preSellPayWayLayout.findViewById(R.id.mTailPayNotificationDesc);
        paymentDistributionLayout = findViewById(R.id.mOrderDetailPaymentDistributionLayout);
        giftLayout = findViewById(R.id.order_detail_gift);
        preSellStage1Layout = findViewById(R.id.mPreSellStage1Layout);
        firstPayStageText = (TextView) findViewById(R.id.mFirstPayStage);
        firstPayPriceText = (TextView) findViewById(R.id.mOrderDetailProductFirstPayDesc);
        firstPayNeedMoneyText = (TextView) findViewById(R.id.mFirstPayNeedMoney);
        preSellStage2Layout = findViewById(R.id.mPreSellStage2Layout);
        tailPayStageText = (TextView) findViewById(R.id.mTailPayStage);
        tailPayProductText = (TextView) findViewById(R.id.mOrderDetailProductTailPay);
        tailPriceText = (TextView) findViewById(R.id.mOrderDetailProductTailPayDesc);
        discountMoneyTitle = findViewById(R.id.mProductDiscountMoneyTitle);
        discountMoneyText = (TextView) findViewById(R.id.mProductDiscountMoneyDesc);
        freightMoneyText = (TextView) findViewById(R.id.mProductFreightMoneyDesc);
        tailPayNeedMoneyText = (TextView) findViewById(R.id.mTailPayNeedMoney);
        originBottomLayout = findViewById(R.id.mOriginOrderDetailBottomLayout);
        depositStepView = (DepositStepView) findViewById(R.id.mDepositStepView);
        realPayLayout = findViewById(R.id.mOrderRealPayLayout);
        operateButtonRecycler = (RecyclerView) findViewById(R.id.mOrderStateBtnRecyclerview);
        logisticsDetailList = (FullListView) findViewById(R.id.order_detail_logistics_detail);

        staticPictureLayout = (RelativeLayout)findViewById(R.id.order_static_picture);

        // The countdown view lives in the header and is stopped in onDestroy and after a
        // successful cancel.
        countDownView = (OrderCountDownView) header.findViewById(R.id.order_countdown_view);
        stateTitleText = (TextView) findViewById(R.id.order_state_title);
        customServiceLayout = footer.findViewById(R.id.custom_service_layout);
        contactServiceLayout = footer.findViewById(R.id.contact_service_layout);
        contactPhoneLayout = footer.findViewById(R.id.contact_phone_layout);
        contactServiceText = (TextView) footer.findViewById(R.id.contact_service);
        moneyListView = (FullListView) footer.findViewById(R.id.order_money_listview);
        // The money-detail adapter is created and attached here. bindOrderDetail later only swaps
        // its items with setItems.
        moneyAdapter = new OrderMoneyAdapter(this);
        moneyListView.setAdapter(moneyAdapter);

        shopNameText = (TextView) header.findViewById(R.id.tv_shop_name);
        shopLinkArrow = header.findViewById(R.id.tv_shop_link_arrow);
        shopNameLayout = header.findViewById(R.id.shop_name_layout);
    }

    /**
     * Wires click listeners, creates the product adapter and attaches the trace adapter.
     * traceAdapter must already exist from initData, otherwise setTraces would fail on a null
     * adapter.
     */
    private void setupViews() {
        titleBackView.setOnClickListener(this);
        titleText.setText(R.string.order_detail_title);
        titleBackView.setVisibility(View.VISIBLE);

        logisticsInfoLayout.setOnClickListener(this);
        showAllLayout.setOnClickListener(this);
        showPartLayout.setOnClickListener(this);
        invoiceLookButton.setOnClickListener(this);


        productAdapter = new OrderDetailProductAdapter(appContext);
        // At most two products show until the user expands. bindOrderDetail shows the "show all"
        // toggle only when more than two products are loaded.
        productAdapter.setMaxVisibleCount(2);
        productList = new ArrayList<OrderProduct>();
        productAdapter.setProducts(productList);
        productListView.setAdapter(productAdapter);
        productListView.setOnItemClickListener(this);

        // traceList is handed over by reference, so bindOrderDetail only needs to refill it and
        // call notifyDataSetChanged.
        traceAdapter.setTraces(traceList);
        logisticsDetailList.setAdapter(traceAdapter);

        countDownView.setFormatted(false);
        statusIcon.setOnClickListener(this);
        contactServiceLayout.setOnClickListener(this);
        contactPhoneLayout.setOnClickListener(this);
        shopNameLayout.setOnClickListener(this);

        //小能在4.0以上才显示
        if (XiaoNengHelper.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The chat entry needs both the helper to be enabled and API level 14 (Ice Cream
            // Sandwich) or above. Otherwise serviceEnabled is false and the chat row stays gone
            // even for orders that have a service group.
            serviceEnabled = true;
            contactServiceLayout.setVisibility(View.VISIBLE);
        } else {
            serviceEnabled = false;
            contactServiceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the launch extras and prepares the list data. orderId, orderItemId and origin default
     * to -1 when the extras are missing.
     */
    private void initData() {
        orderSn = getIntent().getStringExtra("orderSn");
        orderId = getIntent().getIntExtra("orderId", -1);
        orderItemId = getIntent().getIntExtra("orderItemId", -1);
        userId = getIntent().getStringExtra("userId");
        origin = getIntent().getIntExtra("origin", -1);
        // The trace adapter caps the logistics list at four entries.
        traceAdapter = new LogisticsTraceAdapter(appContext);
        traceAdapter.setMaxCount(4);
        traceList = new ArrayList<OrderTrace>();
        // The screen closes when the intent names both a user and an order and that user differs
        // from DeviceInfo.getPushToken(). finish() only schedules the close, so onCreate still
        // runs findViews, setupViews and the first load afterwards.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(orderSn) && !userId.equals(DeviceInfo.getPushToken())) {
            finish();
        }
        invoiceDetails = new ArrayList<OrderDetailResult.InvoiceDetailVO>();
    }

    /**
     * Fetches the order by orderId and orderSn with a loading dialog. On success it binds the data
     * and then applies the presale/standard layout switch. A server failure shows mErrorMsg, or a
     * generic error when the result is null, and a transport error only dismisses the dialog.
     */
    private void loadOrderDetail() {
        showLoadingDialog();

        OrderDetailsRequest request = new OrderDetailsRequest(orderId, orderSn);
        // The request is registered with CallbackRegistry under this activity's hash code before
        // being sent, as every request in this class is.
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<OrderDetailResult> apiRequest = new ApiRequest<OrderDetailResult>(
                request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<OrderDetailResult>() {

            @Override
            public void onUIResult(RootResult<OrderDetailResult> result) {
                // Once the activity is finishing, the response is dropped so no views of a closing
                // screen are touched. The loading dialog is not dismissed in that case.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();

                // mSuccess must be exactly 1. Any other value counts as a failure, even when mData
                // is present.
                if (result != null && result.mSuccess == 1) {
                    bindOrderDetail(result.mData);
                    dynamicShowlayoutPreSellOrOrigin(result.mData);
                } else {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int id, String error) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }
        }, OrderDetailResult.class);
    }

    /**
     * Copies every section of a loaded order into the views. It hides rows whose data is empty,
     * picks the payment, invoice, contact and banner variants, and restarts or hides the
     * countdown. It runs again on every reload, so each branch sets visibility both ways instead
     * of relying on the previous state.
     */
    private void bindOrderDetail(OrderDetailResult result) {
        if (TEST_SWITCH_DATA) {
            // 测试数据
            result = OrderDetailResult.getTestOrderData(result);
        }
        // The result is kept for the click handlers, and the order keys are refreshed from it so
        // that follow-up requests use the server's identifiers.
        orderDetail = result;

        orderId = orderDetail.mOrderId;
        orderSn = orderDetail.mOrderSN;
        orderItemId = orderDetail.mOrderItemId;


        orderNumberText.setText(result.mOrderSN);

        // The action bar is the RecyclerView's parent. It is visible only when the server sent at
        // least one operate button.
        ViewUtils.setVisible((View) operateButtonRecycler.getParent(), result != null && result.mOperateButtonList != null && !result.mOperateButtonList.isEmpty());

        if (result != null && result.mOperateButtonList != null && !result.mOperateButtonList.isEmpty()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // With a horizontal, reversed layout, items are laid out from the end edge, so the
            // first button in the server's list sits at the far end of the row.
            layoutManager.setReverseLayout(true);
            operateButtonRecycler.setLayoutManager(layoutManager);
            OrderButtonAdapter adapter = new OrderButtonAdapter(appContext);
            adapter.setData(result.mOperateButtonList, null);
            // The activity handles button taps itself; onClick recognises them by the
            // mOrderStateRoundTextView id and reads the OperateButton stored in the view's
            // item_data tag.
            adapter.setClickListener(this);
            operateButtonRecycler.setAdapter(adapter);
        }

        //物流信息
        if (result.mOrderTrace != null && result.mOrderTrace.size() > 0) {
            // Traces replace the previous list in place. With none, the whole logistics block is
            // hidden.
            traceList.clear();
            traceList.addAll(result.mOrderTrace);
            traceAdapter.notifyDataSetChanged();
            logisticsInfoLayout.setVisibility(View.VISIBLE);
        } else {
            logisticsInfoLayout.setVisibility(View.GONE);
        }

        addressUserText.setText(result.mConsigneeName);
        addressDetailText.setText(result.mConsigneeAddress);
        addressPhoneText.setText(result.mConsigneeMobile);

        //支付方式
        if (result.mIsPayed == 2 || result.mPaymentTypeId == 100) {
            // Case selection: when mIsPayed is 2 or mPaymentTypeId is 100, the server's payment
            // name is shown if present. If it is missing, "pay online" is shown only when
            // mNetPayFee is 0.0 and mPaymentTypeId is 0; otherwise the row is hidden. For example,
            // type 100 with an empty name hides the row. Every other order shows "pay online".
            if (TextUtils.isEmpty(result.mPaymentTypeName)) {
                if (result.mNetPayFee == 0.0 && result.mPaymentTypeId == 0) {
                    paymentTypeText.setText(R.string.payment_info_pay_online);
                    paymentTypeText.setVisibility(View.VISIBLE);
                } else {
                    paymentTypeText.setVisibility(View.GONE);
                }
            } else {
                paymentTypeText.setText(result.mPaymentTypeName);
                paymentTypeText.setVisibility(View.VISIBLE);
            }
        } else {
            paymentTypeText.setText(R.string.payment_info_pay_online);
            paymentTypeText.setVisibility(View.VISIBLE);
        }

        //配送方式
        if (TextUtils.isEmpty(result.mDeliveryModeName)) {
            deliveryTypeText.setVisibility(View.GONE);
        } else {
            deliveryTypeText.setText(result.mDeliveryModeName);
            deliveryTypeText.setVisibility(View.VISIBLE);
        }

        //发票信息
        if (result.mInvoiceKind != 0) {
            // Invoice fields are saved for the multi-invoice screen. mInvoiceKind 1 reads as
            // electronic and any other non-zero kind as paper, and the displayed kind text itself
            // is what gets passed along.
            invoiceName = result.mInvoiceName;
            invoiceTypeName = result.mInvoiceTypeName;
            invoiceKindLayout.setVisibility(View.VISIBLE);

            invoiceKindText.setText((1 == result.mInvoiceKind) ? getString(R.string.invoice_info_electronic) : getString(R.string.invoice_info_paper));//发票种类
            invoiceKind = invoiceKindText.getText().toString();

            invoiceTitleLayout.setVisibility(View.VISIBLE);
            invoiceTitleText.setText(result.mInvoiceName);

            // 发票内容
            invoiceContentLayout.setVisibility(View.VISIBLE);
            invoiceContentText.setText(result.mInvoiceTypeName);

            //发票抬头
            if (getString(R.string.invoice_info_title_people).equals(result.mInvoiceName)) {
                // A personal invoice title hides the taxpayer number row. Any other title shows
                // it, with the no-number text when mTaxpayerId leaves the view empty.
                invoiceNumberLayout.setVisibility(View.GONE);
            } else {
                invoiceNumberLayout.setVisibility(View.VISIBLE);
                invoiceNumberText.setText(result.mTaxpayerId);
                if(invoiceNumberText.getText().toString().equals("")){
                    invoiceNumberText.setText(getString(R.string.invoice_info_no_number));
                } else{
                    invoiceNumberText.setText(result.mTaxpayerId);
                }
            }
            infoLineImage.setVisibility(View.VISIBLE);
            //发票查看按钮
            if (result.mInvoiceDetails != null && result.mInvoiceDetails.size() == 1) {
                // With exactly one invoice, its link is kept for direct opening. With several, the
                // full list is copied for the detail screen. With none or a null list, the look
                // button is hidden.
                invoiceLookLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < result.mInvoiceDetails.size(); i++) {
                    invoiceLink = result.mInvoiceDetails.get(i).mInvoiceLink;
                }
                singleInvoice = true;
            } else if (result.mInvoiceDetails != null && result.mInvoiceDetails.size() > 1) {
                invoiceLookLayout.setVisibility(View.VISIBLE);
                singleInvoice = false;
                invoiceDetails.clear();
                invoiceDetails.addAll(result.mInvoiceDetails);
            } else {
                invoiceLookLayout.setVisibility(View.GONE);
            }
        } else {
            // Kind 0 still shows the kind row, set to "invoice not needed", and hides the title,
            // content and number rows.
            invoiceKindLayout.setVisibility(View.VISIBLE);
            invoiceKindText.setText((getString(R.string.order_invoice_not_need)));//发票种类
            invoiceKind = invoiceKindText.getText().toString();
            invoiceTitleLayout.setVisibility(View.GONE);
            invoiceContentLayout.setVisibility(View.GONE);
            invoiceNumberLayout.setVisibility(View.GONE);
        }

        //订单留言
        if (TextUtils.isEmpty(result.mOrderPostscript)) {
            // The message row and its divider line are shown or hidden together, depending on
            // whether mOrderPostscript is empty.
            messageInfoLayout.setVisibility(View.GONE);
            lineImage.setVisibility(View.GONE);
        } else {
            orderMessageText.setText(result.mOrderPostscript);
            messageInfoLayout.setVisibility(View.VISIBLE);
            lineImage.setVisibility(View.VISIBLE);
        }

        totalPriceText.setText(PriceFormatter.formatRmb(result.mTotalAmountFee));

        // Shop orders relabel the contact entry as "contact seller" with the seller icon. For shop
        // orders, chat shows only when the service is enabled and a group ID exists, and the phone
        // row only when mShopPhone is set. For example, service enabled, no group ID and a phone
        // number gives the outer block with only the phone row, while neither a group ID nor a
        // phone hides the whole block.
        if (result.mIsShop) {
            contactServiceText.setText(R.string.product_contact_seller);
            CommonUtils.setLeftDrawable(contactServiceText, R.drawable.seller_icon);
            if (serviceEnabled) {
                if (TextUtils.isEmpty(orderDetail.mServiceGroupID)) {
                    if (TextUtils.isEmpty(result.mShopPhone)) {
                        customServiceLayout.setVisibility(View.GONE);
                    } else {
                        customServiceLayout.setVisibility(View.VISIBLE);
                        contactServiceLayout.setVisibility(View.GONE);
                        contactPhoneLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    customServiceLayout.setVisibility(View.VISIBLE);
                    contactServiceLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(result.mShopPhone)) {
                        contactPhoneLayout.setVisibility(View.GONE);
                    } else {
                        contactPhoneLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (TextUtils.isEmpty(result.mShopPhone)) {
                    customServiceLayout.setVisibility(View.GONE);
                } else {
                    customServiceLayout.setVisibility(View.VISIBLE);
                    contactServiceLayout.setVisibility(View.GONE);
                    contactPhoneLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Orders that are not from a shop never show the phone row. The block appears, with
            // chat only, when the service is enabled and mServiceGroupID is non-empty.
            if (serviceEnabled) {
                if (TextUtils.isEmpty(orderDetail.mServiceGroupID)) {
                    customServiceLayout.setVisibility(View.GONE);
                } else {
                    customServiceLayout.setVisibility(View.VISIBLE);
                    contactServiceLayout.setVisibility(View.VISIBLE);
                    contactPhoneLayout.setVisibility(View.GONE);
                }
            } else {
                customServiceLayout.setVisibility(View.GONE);
            }
        }

        shopNameText.setText(result.mShopName);
        CommonUtils.setLeftDrawable(shopNameText, result.mIsShop ? R.drawable.shop_name_icon : R.drawable.dormenex_shop_icon);
        // The arrow shows only for shop orders that have a non-empty mShopLink. The shop-name
        // click handler uses this visibility as its gate.
        shopLinkArrow.setVisibility(result.mIsShop && !TextUtils.isEmpty(result.mShopLink) ? View.VISIBLE : View.GONE);
        moneyAdapter.setItems(result.mAct);
        // The gift row text reflects mIsPresents.
        if (result.mIsPresents) {
            giftText.setText(getResources().getString(R.string.order_detail_is_gift));
        } else {
            giftText.setText(getResources().getString(R.string.order_detail_isnot_gift));
        }
        totalPayDetailText.setText(PriceFormatter.formatRmb(result.mNetPayFee));

        // 商品信息
        productList.clear();
        if (result.mProductList != null) {
            productList.addAll(result.mProductList);
        }
        // The count toggle appears only above two products, matching the adapter's limit of two
        // visible items. For example, five products show the "show all" text with "5", and the
        // "show part" row stays hidden until the user expands.
        if (productList.size() > 2) {
            showAllText.setText(getString(R.string.order_show_all, String.valueOf(productList.size())));
            showAllLayout.setVisibility(View.VISIBLE);
            showPartLayout.setVisibility(View.GONE);
        } else {
            showAllLayout.setVisibility(View.GONE);
            showPartLayout.setVisibility(View.GONE);
        }
        productAdapter.notifyDataSetChanged();

        if (result != null) {
            // Padding is reset on each bind because the no-countdown, no-description branch below
            // adds a 16dp left inset, which must not stay after a later reload.
            stateTitleText.setPadding(0, 0, 0, 0);
            stateTitleText.setText(result.mOrderTitle);
            if (result.mProgressing != null){
                depositStepView.setStep(result.mProgressing);
            }
            // The deposit step bar is given a step only when mProgressing is present, and is
            // hidden otherwise.
            ViewUtils.setVisible(depositStepView, result.mProgressing != null);

            // The presale state icon is shown and loaded only for a non-empty mPreSellStateUrl.
            ViewUtils.setVisible(preSellStateIcon, !TextUtils.isEmpty(result.mPreSellStateUrl));
            if(!TextUtils.isEmpty(result.mPreSellStateUrl)){
                ImageDisplayHelper.displayImageWithDefaultIcon(preSellStateIcon,result.mPreSellStateUrl);
            }

            // Every branch whose mCountdown is positive starts the countdown with mOrderDesc,
            // whatever the order state or shop flag. With a countdown of 0 or less, an empty
            // description hides the view and indents the title by 16dp, and a non-empty
            // description is shown as static text.
            if (result.mOrderState == 1 && result.mCountdown > 0) {
                //待付款倒计时
                countDownView.startCountDown(result.mCountdown, result.mOrderDesc);
            } else if (result.mIsShop && result.mOrderState == 8 && result.mCountdown > 0) {
                countDownView.startCountDown(result.mCountdown, result.mOrderDesc);
            } else if (result.mCountdown > 0){
                countDownView.startCountDown(result.mCountdown, result.mOrderDesc);
            } else if (TextUtils.isEmpty(result.mOrderDesc)) {
                countDownView.setVisibility(View.GONE);
                stateTitleText.setPadding(CreditActivity.dip2px(this, 16), 0, 0, 0);
            } else {
                countDownView.setText(result.mOrderDesc);
                countDownView.setVisibility(View.VISIBLE);
            }

            //图片
            if( result.mOrigin == 5){
                // The presale banner narrows the countdown to 200dp when a state icon URL is
                // present and lets it fill the width otherwise. The change is made to the existing
                // layout params object.
                staticPictureLayout.setBackgroundResource(R.drawable.ic_pre_sell_bg);
                if(!TextUtils.isEmpty(result.mPreSellStateUrl)){
                    countDownView.getLayoutParams().width = CommonUtils.dpToPx(200.0F);
                }else{
                    countDownView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else if (result.mOrderState == 1) {
                staticPictureLayout.setBackgroundResource(R.drawable.icon_order_awaiting_payment);
            } else {
                switch (result.mState) {
                    case 0:
                    case 5:
                        staticPictureLayout.setBackgroundResource(R.drawable.icon_order_not_confirmed);
                        break;
                    case 1:
                        staticPictureLayout.setBackgroundResource(R.drawable.icon_order_confirm);
                        break;
                    case 2:
                    case 3:
                        staticPictureLayout.setBackgroundResource(R.drawable.icon_order_cancel);
                        break;
                    case 4:
                        staticPictureLayout.setBackgroundResource(R.drawable.icon_order_lock);
                        break;
                    case 6:
                        staticPictureLayout.setBackgroundResource(R.drawable.icon_order_already_sended);
                        break;
                    case 7:
                        staticPictureLayout.setBackgroundResource(R.drawable.icon_order_receipt_confirmation);
                        break;
                    case 8:
                    case 9:
                    case 10:
                        staticPictureLayout.setBackgroundResource(R.drawable.icon_order_return_of_goods);
                        break;
                    case 12:
                        staticPictureLayout.setBackgroundResource(R.drawable.icon_order_return_completion);
                        break;
                    default:
                        staticPictureLayout.setBackgroundResource(R.drawable.icon_order_default_state);
                        break;
                }
            }
        }
    }

    /**
     * Dispatches by view id. Header and footer controls, the back button and the server-driven
     * action buttons all share this one listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.order_detail_logistics_info:
                logistics();
                break;
            case R.id.order_detail_invoice_look_btn:
                // One invoice opens its link in a web page with a deviceType=ANDROID query
                // parameter added. Several invoices open the detail screen with the title,
                // content, kind, order number and the full list that bindOrderDetail saved.
                if (singleInvoice) {
                    if (invoiceLink != null) {
                        Uri content_url = Uri.parse(invoiceLink).buildUpon().appendQueryParameter("deviceType", "ANDROID").build();
                        Navigator.openWebPage(activity, content_url.toString());
                    }
                } else {
                    Bundle data = new Bundle();
                    data.putString("context", invoiceTypeName);
                    data.putString("title", invoiceName);
                    data.putString("orderSn",orderSn);
                    data.putString("kind",invoiceKind);
                    data.putSerializable("invoiceDetailData", invoiceDetails);
                    Navigator.toInvoiceDetail(activity, data);
                }
                break;
            case R.id.order_detail_showall:
                expandProducts();
                break;
            case R.id.order_detail_showpart:
                collapseProducts();
                break;
            case R.id.mOrderStateRoundTextView: {

                // Each action button carries its OperateButton under the item_data tag.
                // mOperateType selects the action, and types not handled here do nothing.
                OrderListResult.OperateButton button = (OrderListResult.OperateButton) view.getTag(R.id.item_data);
                switch (button.mOperateType) {
                    case 0://取消
                    {
                        String nextMessage;
                        // The cancel prompt prefers the server's mWarnMsg, then the shop-order
                        // alert, then the default text. For a presale order (mOrigin 5), the two
                        // dialog buttons are relabelled.
                        if (orderDetail != null && !TextUtils.isEmpty(orderDetail.mWarnMsg)) {
                            //服务器字段
                            nextMessage = orderDetail.mWarnMsg;
                        } else if (orderDetail != null && orderDetail.mIsShop) {
                            nextMessage = getString(R.string.cancel_other_shop_order_alert_msg);
                        } else {
                            //默认
                            nextMessage = getString(R.string.order_default_cancel_confirm);
                        }
                        TrackHelper.trackClick(getString(R.string.jiujiu_click_product_order), getString(R.string.jiujiu_click_mine_order_cancel));
                        ConfirmDialog dialog = new ConfirmDialog(activity);
                        dialog.setMessage(nextMessage);
                        dialog.setButtonTexts(new int[]{
                                (orderDetail.mOrigin == 5 ? R.string.commodity_package_left_tip : R.string.not_cancel_order),
                                (orderDetail.mOrigin == 5 ? R.string.confirm : R.string.cancel_order)
                        });
                        // The first dialog button gets no listener. The second sends the cancel
                        // request and passes its own view along, so cancelOrder can disable it
                        // while the request runs.
                        dialog.setButtonListeners(new View.OnClickListener[]{
                                null,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        cancelOrder((TextView) v);
                                    }
                                }});
                        dialog.show();
                    }
                    break;
                    case 1://支付
                        StatisticsReporter.trackEventOnly("Myorder_button-To pay");
                        payOrder();
                        break;
                    case 2://再买一次
                        StatisticsReporter.trackEventOnly("Myorder_button-Buy again");
                        buyAgain();
                        break;
                    case 4:
                        openProduct();
                        break;
                    case 5://确认收货
                        showConfirmReceiptDialog();
                        break;
                    case 6://删除
                        StatisticsReporter.trackEventOnly("Myorder_button-Delete");
                        showDeleteDialog();
                        break;
                    case 7://支付头款
                    {
                        // Presale actions open payment with the first-pay amount (type 7) or the
                        // tail amount (type 8). Both read orderDetail, which is set once an order
                        // has loaded.
                        Navigator.toPayOrder(activity, orderSn, orderId, orderDetail.mFirstPayPrice);
                    }
                    break;
                    case 8://支付尾款
                    {
                        Navigator.toPayOrder(activity, orderSn, orderId, orderDetail.mTailPrice);
                    }
                    break;
                }
            }
            break;
            case R.id.order_detail_status:
                // Tapping the status icon copies the displayed order number, trimmed, to the
                // clipboard.
                DeviceUtils.copyToClipboard(orderNumberText.getText()
                        .toString().trim());
                break;
            case R.id.contact_phone_layout:
                // Dials mShopPhone only when an order is loaded and the number is non-empty.
                if (orderDetail != null && !TextUtils.isEmpty(orderDetail.mShopPhone))
                    DeviceUtils.dialPhone(activity, orderDetail.mShopPhone);
                break;
            case R.id.contact_service_layout:
                // Chat starts only when the loaded order has a service group ID. The session is
                // opened for that group with this page's title.
                if (orderDetail != null && !TextUtils.isEmpty(orderDetail.mServiceGroupID)) {
                    //小能客服
                    ChatParamsBody body = new ChatParamsBody();
                    body.startPageTitle = getString(R.string.order_detail_order);
                    body.startPageUrl = "http://www.store.example";
                    XiaoNengHelper.startChat2(appContext, null, orderDetail.mServiceGroupID, null, body);
                }
                break;
            case R.id.shop_name_layout:
                // The shop link opens only while its arrow is visible, and then only for a loaded
                // shop order that has a link.
                if (shopLinkArrow.getVisibility() != View.VISIBLE) return;
                if (orderDetail != null && orderDetail.mIsShop && !TextUtils.isEmpty(orderDetail.mShopLink)) {
                    Navigator.toShop(activity, orderDetail.mShopLink);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the logistics screen for the current orderId and orderSn.
     */
    private void logistics() {
        Navigator.toLogistics((Context) activity, this.orderId, this.orderSn);
    }

    /**
     * Expanding lets the adapter show every product and swaps the toggle to "show part".
     * collapseProducts does the reverse.
     */
    private void expandProducts() {
        showAllLayout.setVisibility(View.GONE);
        showPartLayout.setVisibility(View.VISIBLE);
        productAdapter.expand();
    }

    private void collapseProducts() {
        showPartLayout.setVisibility(View.GONE);
        showAllLayout.setVisibility(View.VISIBLE);
        productAdapter.collapse();
    }

    /**
     * Handles operate type 4. Several products open the order's product list. A single product
     * that is on sale (mIsOnSale 1) opens the add-comment screen, and an off-sale one shows a
     * toast. Nothing happens before an order is loaded or when it has no product list.
     */
    private void openProduct() {
        if (orderDetail == null || orderDetail.mProductList == null)
            return;
        if (orderDetail.mProductList.size() > 1) {
            Navigator.toOrderProducts(activity, orderId);
        } else if (orderDetail.mProductList.size() == 1) {
            OrderProduct product = orderDetail.mProductList.get(0);
            if (product.mIsOnSale == 1) {
                // An orderItemId of -1 means no item id is known, so the overload without it is
                // used.
                if (orderItemId == -1) {
                    Navigator.startAddComment(activity, orderId, orderSn,
                            product.mProductId);
                } else {
                    Navigator.startAddComment(activity, orderId, orderSn,
                            product.mProductId, orderItemId);
                }
            } else {
                ToastHelper.showResIdShort(R.string.order_list_product_offline);
            }
        }
    }

    /**
     * Asks for confirmation; only the second button sends the confirm-receipt request.
     */
    private void showConfirmReceiptDialog() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(R.string.order_detail_confirm_message);
        dialog.setButtonListeners(new View.OnClickListener[]{
                null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmReceipt();
                    }
                }});
        dialog.show();
    }

    /**
     * On success the caller gets RESULT_OK and the screen closes. Failures stay on screen with the
     * server message or a generic error.
     */
    private void confirmReceipt() {
        showLoadingDialog();

        ConfirmReceivedRequest request = new ConfirmReceivedRequest(orderId,
                orderSn);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(
                request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<EmptyResult>() {

            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                dismissLoadingDialog();

                if (result != null && result.mSuccess == 1) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int id, String error) {
                dismissLoadingDialog();
            }
        }, EmptyResult.class);
    }

    /**
     * Asks the server to add the order's items again. On success it shows a toast and opens the
     * cart, and a null result shows the buy-again failure text.
     */
    private void buyAgain() {
        showLoadingDialog();

        BuyAgainRequest request = new BuyAgainRequest(orderId, orderSn);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(
                request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<EmptyResult>() {

            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                dismissLoadingDialog();

                if (result != null && result.mSuccess == 1) {
                    ToastHelper.showResIdShort(R.string.order_detail_buy_again_success);
                    Navigator.toCart(activity);
                } else {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.order_detail_buy_again_failed);
                    }
                }
            }

            @Override
            public void onUIError(int id, String error) {
                dismissLoadingDialog();
            }
        }, EmptyResult.class);
    }

    /**
     * Pays the full net amount (mNetPayFee) of the loaded order.
     */
    private void payOrder() {
        Navigator.toPayOrder(activity, orderSn, orderId, orderDetail.mNetPayFee);
    }

    /**
     * Sends the cancel request. The tapped button stays disabled until any response or error
     * arrives, which blocks repeated taps.
     */
    private void cancelOrder(final TextView sourceView) {
        sourceView.setEnabled(false);

        showLoadingDialog();

        CancelOrderRequest request = new CancelOrderRequest(orderId, orderSn);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(
                request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<EmptyResult>() {

            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                sourceView.setEnabled(true);
                dismissLoadingDialog();

                // After a successful cancel, the caller gets RESULT_OK, a level-1 change event is
                // posted, the product list scrolls back to the top, and the running countdown is
                // stopped before the order is fetched again. Paid shop orders (mIsPayed 2) also
                // show a check notice.
                if (result != null && result.mSuccess == 1) {
                    setResult(Activity.RESULT_OK);
                    notifyOrderChanged();
                    productAdapter.notifyDataSetChanged();
                    productListView.setSelection(0);

                    //取消倒计时并刷新
                    countDownView.stopCountDown();

                    if (orderDetail != null && orderDetail.mIsShop) {
                        if (orderDetail.mIsPayed == 2) {
                            ToastHelper.showResIdShort(R.string.cancel_other_shop_order_check_mgs);
                        }
                    }

                    loadOrderDetail();

                } else {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int id, String error) {
                sourceView.setEnabled(true);
                dismissLoadingDialog();
            }
        }, EmptyResult.class);
    }

    /**
     * Deletes the order. On success it reports RESULT_OK, posts the change event and closes the
     * screen.
     */
    private void deleteOrder() {
        showLoadingDialog();

        DeleteDoneOrderRequest request = new DeleteDoneOrderRequest(orderId,
                orderSn);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(
                request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<EmptyResult>() {

            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                dismissLoadingDialog();

                if (result != null && result.mSuccess == 1) {
                    setResult(Activity.RESULT_OK);
                    notifyOrderChanged();
                    finish();
                } else {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int id, String error) {
                dismissLoadingDialog();
            }
        }, EmptyResult.class);
    }

    /**
     * Posts a level-1 LevelEvent. Observers such as orderChangeObserver treat that level as
     * "reload the order".
     */
    private void notifyOrderChanged() {
        LevelEvent e = new LevelEvent();
        e.level = 1;
        EventBus.post(e);
    }

    /**
     * The delete request is sent only from the second button, labelled ok.
     */
    private void showDeleteDialog() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(R.string.order_delete_confirm);
        dialog.setButtonTexts(new int[]{R.string.cancel, R.string.ok});
        dialog.setButtonListeners(new View.OnClickListener[]{
                null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteOrder();
                    }
                }});
        dialog.show();
    }

    /**
     * Opens product detail for an on-sale product, using the big image of its first picture when
     * there is one. Off-sale products show a toast instead.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {
        // getAdapter() is the ListView's wrapping adapter, whose positions include the header. It
        // returns null for the header and footer rows, so those taps are skipped.
        Object obj = adapter.getAdapter().getItem(position);
        if (obj != null) {
            OrderProduct product = (OrderProduct) obj;
            if (product.mIsOnSale == 1) {
                String productImage = null;
                if (product.mImages != null && product.mImages.size() > 0) {
                    productImage = product.mImages.get(0).mBigImage;
                }
                Navigator.toProductDetail(activity, product.mProductId,
                        product.mProductName, productImage);
            } else {
                ToastHelper.showResIdShort(R.string.order_list_product_offline);
            }
        }
    }

    /**
     * Fixed page name used for this screen.
     */
    @Override
    protected String getPageName() {
        return "Order_information";
    }

}
