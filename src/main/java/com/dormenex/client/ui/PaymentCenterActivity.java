/*
 * Runs the cashier screen for one order. onCreate reads the order number, source and flags from
 * the launching intent, applies remote config to four fixed pay-type rows, then asks the server
 * for the order's pay ways and fills a list adapter. Tapping a list row sends a pay request for
 * that way's enum name. The reply picks a PayChannelProvider, and the created channel is kept in
 * payManager so activity results can be forwarded to it. Outcomes arrive either through the
 * PayListener callbacks or as a PositionHolder event on EventBus, and both branch on paySource to
 * open a result page or post an event, then finish.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CashierIndexRequest;
import com.dormenex.api.request.PayRequest;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.PayListResult;
import com.dormenex.api.result.PayResultInfo;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.PayWayAdapter;
import com.dormenex.client.login.PayChannel;
import com.dormenex.client.login.PayChannelProvider;
import com.dormenex.client.pay.AlipayAuthChannels;
import com.dormenex.client.pay.BestpayChannels;
import com.dormenex.client.pay.JdPayFactory;
import com.dormenex.client.pay.JdPayLegacyFactory;
import com.dormenex.client.pay.SocialPlatformFactory;
import com.dormenex.client.pay.UnionPayFactory;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LevelEvent;
import com.dormenex.client.observer.bean.PositionHolder;
import com.dormenex.client.observer.bean.ResultMessage;
import com.dormenex.client.observer.bean.UnreadCount;
import com.dormenex.client.util.ConfigManager;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.XiaoNengHelper;
import com.dormenex.client.widget.TagHelper;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.statistics.PayStatistics;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;

import java.util.ArrayList;
import com.renrovel.apptrack.TrackHelper;

/**
 * Serves as the click listener for the title, the fixed rows and the adapter rows, and as the
 * PayListener handed to every payment channel it creates.
 */
public class PaymentCenterActivity extends BaseActivity implements OnClickListener, PayChannel.PayListener {

    public static enum PAY_TYPE {
        ALIPAY, WEIXIN, UNIONPAY, YIPAY
    }

    /**
     * Read from the "paySource" extra. It decides which success and failure route runs, and it
     * maps to the server order type: NORMAL to ORDER, WEB to CLUB, PINTUAN to PINTUAN.
     */
    public static enum PAY_SOURCE {
        NORMAL, WEB, PINTUAN
    }

    /**
     * Overwritten in readExtras by the "rePay" extra, which defaults to true when absent. When
     * true, back and the title button close at once; when false, onBackPressed asks for
     * confirmation first.
     */
    private boolean rePay = false;

    private View titleBackView;//头部返回view

    private TextView titleView;

    private View alipayView;//支付宝支付view

    private View weixinView;//微信支付view

    private View unionpayView;//银联支付view

    private View yipayView;//易联支付view

    private TextView alipayInfoView;//支付宝支付描述

    private TextView weixinInfoView;//微信支付描述

    private TextView unionpayInfoView;//银联支付描述

    private TextView yipayInfoView;//易联支付描述

    private TextView payPriceView;//支付的金额

    private LinearLayout paySafeLayout;//安全提示布局

    private TextView paySafeRemindView;//安全提示内容

    private TextView paySafeDescriptionView;//安全提示说明

    private String orderSN;//订单号

    private String pintuanUrl;//拼团地址

    private int orderId;//订单id

    private PAY_SOURCE paySource;

    /**
     * Channel from the latest pay attempt, replaced on each new attempt. It is null until a pay
     * reply has selected a channel, which is why onActivityResult checks it first.
     */
    private PayChannel payManager;//支付类,多态应用

    /**
     * Set only from the pay-list reply. If that request fails it stays 0, and 0 is then what the
     * result pages receive.
     */
    private double payPrice;//支付的金额

    /**
     * Passed through only to the normal success page.
     */
    private ArrayList<JiuZhangSource> jiuZhangSources;//酒仗渠道

    private String isFrom;

    private ListView payListView;//支付方式列表

    private TextView titleDescribeView;

    /**
     * Built in readExtras and attached to payListView, so findViews must already have run.
     */
    private PayWayAdapter payWayAdapter;

    /**
     * Display name of the last tapped pay way. The result pages use it, and showCancelPayDialog
     * falls back to a toast while it is still empty.
     */
    private String selectedPayTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. findViews must come first because readExtras attaches the adapter to
        // payListView and applyPayConfig sets listeners on the found views. readExtras must come
        // before requestPayList, which sends orderSN and paySource.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_center);
        // Registered before the request starts so a PositionHolder post while this screen exists
        // reaches positionObserver; it is paired with unregister in onDestroy.
        EventBus.register(positionObserver);
        findViews();
        readExtras();
        applyPayConfig();
        requestPayList();

        TrackHelper.trackPageName(getString(R.string.jiujiu_click_pay));
    }

    private void findViews() {
        titleBackView = findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_text);
        payPriceView = (TextView) findViewById(R.id.pay_price);
        alipayView = findViewById(R.id.pay_type_alipay);
        weixinView = findViewById(R.id.pay_type_weixin);
        unionpayView = findViewById(R.id.pay_type_unionpay);
        yipayView = findViewById(R.id.pay_type_yipay);
        alipayInfoView = (TextView) findViewById(R.id.alipay_info);
        weixinInfoView = (TextView) findViewById(R.id.weixin_info);
        unionpayInfoView = (TextView) findViewById(R.id.unionpay_info);
        yipayInfoView = (TextView) findViewById(R.id.yipay_info);
        paySafeLayout = (LinearLayout) findViewById(R.id.pay_safe_lay);
        paySafeRemindView = (TextView) findViewById(R.id.pay_safe_remindinfo);
        paySafeDescriptionView = (TextView) findViewById(R.id.pay_safe_description);
        titleDescribeView = (TextView) findViewById(R.id.title_describe);
        payListView = (ListView) findViewById(R.id.payListView);
    }

    private void readExtras() {
        // A missing extra leaves orderSN or pintuanUrl null, orderId -1 and paySource null. With a
        // null paySource every outcome route does nothing and the order type sent is the empty
        // string.
        orderSN = getIntent().getStringExtra("orderSN");
        orderId = getIntent().getIntExtra("orderId", -1);
        pintuanUrl = getIntent().getStringExtra("pintuanUrl");
        paySource = (PAY_SOURCE) getIntent().getSerializableExtra("paySource");
        jiuZhangSources = (ArrayList<JiuZhangSource>) getIntent().getSerializableExtra("jiuZhangSource");
        rePay = getIntent().getBooleanExtra("rePay", true);
        isFrom = getIntent().getStringExtra("isFrom");

        payWayAdapter = new PayWayAdapter(this);
        payWayAdapter.setClickListener(this);
        payListView.setAdapter(payWayAdapter);
    }

    private void applyPayConfig() {
        // Each of the four rows follows the same rule. A null entry leaves the row as laid out. A
        // fully closed entry hides the row. A partly closed entry with non-empty state text
        // replaces the row's description. The else-if makes full close win when both flags hold.
        ConfigResult.JXConfigInfo mPaywx = ConfigManager.getConfig().mPaywx;
        if (mPaywx != null) {
            if (mPaywx.isFullClose()) {
                weixinView.setVisibility(View.GONE);
            } else if (mPaywx.isPartClose() && !TextUtils.isEmpty(mPaywx.mStateInfo)) {
                weixinInfoView.setText(mPaywx.mStateInfo);
            }
        }
        ConfigResult.JXConfigInfo mPayyl = ConfigManager.getConfig().mPayyl;
        if (mPayyl != null) {
            if (mPayyl.isFullClose()) {
                unionpayView.setVisibility(View.GONE);
            } else if (mPayyl.isPartClose() && !TextUtils.isEmpty(mPayyl.mStateInfo)) {
                unionpayInfoView.setText(mPayyl.mStateInfo);
            }
        }
        ConfigResult.JXConfigInfo mPayzfb = ConfigManager.getConfig().mPayzfb;
        if (mPayzfb != null) {
            if (mPayzfb.isFullClose()) {
                alipayView.setVisibility(View.GONE);
            } else if (mPayzfb.isPartClose() && !TextUtils.isEmpty(mPayzfb.mStateInfo)) {
                alipayInfoView.setText(mPayzfb.mStateInfo);
            }
        }

        ConfigResult.JXConfigInfo mPayyizf = ConfigManager.getConfig().mPayyizf;
        if (mPayyizf != null) {
            if (mPayyizf.isFullClose()) {
                yipayView.setVisibility(View.GONE);
            } else if (mPayyizf.isPartClose() && !TextUtils.isEmpty(mPayyizf.mStateInfo)) {
                yipayInfoView.setText(mPayyizf.mStateInfo);
            }
        }
        // The title button and the four fixed rows all report to onClick.
        titleBackView.setOnClickListener(this);
        titleBackView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.payment_center_title);
        alipayView.setOnClickListener(this);
        weixinView.setOnClickListener(this);
        unionpayView.setOnClickListener(this);
        yipayView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(positionObserver);
    }

    @Override
    public void onClick(View view) {
        // Adapter rows share the id root_layout and carry their pay-way bean under the item_data
        // tag. A missing tag, or a tag of another type, is ignored.
        switch (view.getId()) {
            case R.id.root_layout:
                Object object = view.getTag(R.id.item_data);
                if (null == object || !(object instanceof PayListResult.ConfigPayWayListBean.PayPaymentPayWayListBean)){
                    return;
                }

                PayListResult.ConfigPayWayListBean.PayPaymentPayWayListBean payWay = (PayListResult.ConfigPayWayListBean.PayPaymentPayWayListBean) object;
                PayStatistics.trackPayButton(payWay.mEnumName);
                selectedPayTypeName = payWay.mName;
                // The enum name serves as the statistics key and is also the key requestPay
                // compares against fixed strings such as "weixin_android".
                requestPay(payWay.mEnumName);
                break;
            case R.id.title_back:
                // When rePay is false this goes through onBackPressed, which then shows its
                // confirmation dialog instead of closing.
                if (rePay) {
                    StatisticsReporter.trackEventOnly("Pay_Page_Button_Close");
                    finish();
                } else {
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets a channel that returns through another activity complete and then call back the
        // PayListener; nothing happens before the first channel exists.
        if (payManager != null) {
            payManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showWebPaySuccess() {
        // Passes the display name and the price from the pay list to the web result page, then
        // closes the cashier.
        Navigator.openWebPayResult(activity, orderSN, orderId, isFrom, payPrice, selectedPayTypeName);

        finish();
    }

    private void notifyWebPayFail() {
        // The WEB failure route opens no page; it only posts an UnreadCount whose count is 2 to
        // EventBus subscribers and closes.
        UnreadCount unreadCount = new UnreadCount();
        unreadCount.unreadCount = 2;
        EventBus.post(unreadCount);
        finish();
    }

    private void showNormalPaySuccess() {
        // Passes jiuZhangSources and the fixed "online" argument, then posts the LevelEvent before
        // closing.
        Navigator.openNormalPayResult(activity, orderSN, orderId, jiuZhangSources, isFrom, "online", payPrice, selectedPayTypeName);

        postOrderPaidEvent();
        finish();
    }

    /**
     * 支付失败,打开失败结果页
     */
    private void showNormalPayFail() {
        // Carries only order number, id and price, which PaymentFailActivity reads back to offer a
        // retry.
        Navigator.openFailedPayResult((Context) activity, orderSN, orderId, payPrice);
        finish();
    }

    private void postOrderPaidEvent() {
        // Subscribers receive a LevelEvent with level 1 after each normal success.
        LevelEvent event = new LevelEvent();
        event.level = 1;
        EventBus.post(event);
    }

    private void notifyPintuanSuccess() {
        // The success post uses result code 1 and carries pintuanUrl; the failure post uses code 2
        // with no message, so subscribers tell them apart by resultCode.
        ResultMessage resultMessage = new ResultMessage();
        resultMessage.resultCode = 1;
        resultMessage.resultMessage = pintuanUrl;
        EventBus.post(resultMessage);
        finish();
    }

    private void notifyPintuanFail() {
        ResultMessage resultMessage = new ResultMessage();
        resultMessage.resultCode = 2;
        EventBus.post(resultMessage);
        finish();
    }

    private void showCancelPayDialog() {
        // With a selected pay way, shows a one-button dialog naming it through the cancel_pay_type
        // format string. Its button listener has an empty body and the activity stays open for
        // another choice. Without a name, a short cancel toast is shown instead.
        String payType = selectedPayTypeName;
        if (!TextUtils.isEmpty(payType)) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitle(R.string.dormenex_dialog_title);
            dialog.setMessage(getString(R.string.cancel_pay_type, payType));
            dialog.setButtonTexts(new int[] { R.string.dormenex_dialog_ikonw });
            dialog.setButtonTextColors(new int[] { R.color.red_fc });
            dialog.setButtonListeners(new OnClickListener[] { new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                }
            } });
            dialog.show();
        } else {
            ToastHelper.showResIdShort(R.string.pay_cancel);
        }
    }

    @Override
    public void onSuccess() {
        // Skips a callback that arrives after finishing, for example after the EventBus route
        // already handled the outcome, so a second result page is not opened.
        if (isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        if (paySource != null)
        switch (paySource) {
        case NORMAL:
            showNormalPaySuccess();
            break;
        case WEB:
            showWebPaySuccess();
            break;
        case PINTUAN:
            notifyPintuanSuccess();
            break;
        default:
            break;

        }
    }

    @Override
    public void onError(String code, String msg) {
        // The code and message from the channel are not used; only paySource picks the failure
        // route.
        if (isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        if (paySource != null)
        switch (paySource) {
        case NORMAL:
            showNormalPayFail();
            break;
        case WEB:
            notifyWebPayFail();
            break;
        case PINTUAN:
            notifyPintuanFail();
            break;
        default:
            break;

        }
    }

    @Override
    public void onCancel() {
        if (isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        showCancelPayDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any loading dialog still up when the screen comes back to the front, such as one
        // left open while another app handled the payment.
        dismissLoadingDialog();
    }

    /**
     * Maps an EventBus PositionHolder to an outcome: 1 runs the success route, 2 the failure
     * route, 3 onCancel, and other values or a null holder are ignored. Cases 1 and 2 do not check
     * isFinishing or dismiss the loading dialog the way onSuccess and onError do.
     */
    private TypedObserver<PositionHolder> positionObserver = new TypedObserver<PositionHolder>() {

        @Override
        public void notify(PositionHolder obj) {
            handlePosition(obj);
        }

        @Override
        public Class<PositionHolder> getType() {
            return PositionHolder.class;
        }

        public void handlePosition(PositionHolder bean) {
            if (bean != null) {
                switch (bean.position) {
                case 1:
                    if (paySource != null)
                    switch (paySource) {
                    case NORMAL:
                        showNormalPaySuccess();
                        break;
                    case WEB:
                        showWebPaySuccess();
                        break;
                    case PINTUAN:
                        notifyPintuanSuccess();
                        break;
                    default:
                        break;
                    }
                    break;
                case 2:
                    if (paySource != null)
                    switch (paySource) {
                    case NORMAL:
                        showNormalPayFail();
                        break;
                    case WEB:
                        notifyWebPayFail();
                        break;
                    case PINTUAN:
                        notifyPintuanFail();
                        break;
                    default:
                        break;
                    }
                    break;
                case 3:
                    onCancel();
                    break;
                }
            }
        }
    };

    @Override
    protected String getPageName() {
        // Page name handed to BaseActivity.
        return "Select_pay";
    }

    @Override
    public void onBackPressed() {
        // With rePay false the dialog has two buttons. The first records the close event and
        // finishes; the second has a null listener.
        if (!rePay) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage(R.string.cancel_pay_msg);
            dialog.setButtonTexts(new int[] { R.string.cancel_pay_sure, R.string.cancel_pay_think });
            dialog.setButtonListeners(new OnClickListener[] { new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    StatisticsReporter.trackEventOnly("Pay_Page_Button_Close");
                    finish();
                }
            }, null });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onUnsupported() {
        // Only closes the loading dialog; no message is shown and the screen stays open.
        dismissLoadingDialog();
    }

    /**
     * 获取支付方式列表
     */
    private void requestPayList() {
        showLoadingDialog();
        // Falls through as the empty string when paySource is null or matches none of the three
        // sources.
        String orderTypeStr = "";
        if (paySource == PAY_SOURCE.NORMAL) {
            orderTypeStr = "ORDER";
        } else if (paySource == PAY_SOURCE.WEB) {
            orderTypeStr = "CLUB";
        } else if (paySource == PAY_SOURCE.PINTUAN) {
            orderTypeStr = "PINTUAN";
        }
        // "B2C" is sent as a fixed argument on both the list request and the pay request.
        CashierIndexRequest cashierRequest = new CashierIndexRequest(orderSN, orderTypeStr, "B2C");
        new ApiRequest<PayListResult>(cashierRequest).request(new ResultCallback<PayListResult>() {
            @Override
            public void onUIResult(RootResult<PayListResult> result) {
                dismissLoadingDialog();
                // A business success fills the list, and a business failure toasts the server's
                // message. A null result only closes the dialog. A transport error shows the
                // timeout toast whatever its code.
                if (RootResult.isBusinessOk(result)) {
                    showPayList(result.mData);
                }else if (result != null){
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int code, String errorMessage) {
                dismissLoadingDialog();
                ToastHelper.showResIdShort(R.string.error_timeout);
            }
        }, PayListResult.class);

    }

    /**
     * 显示支付方式列表
     */
    private void showPayList(PayListResult result) {
        // Stored here because the success and failure pages receive this amount rather than
        // reading it again.
        payPrice = result.mPayPrice;
        //小能统计数据
        XiaoNengHelper.uploadTrail(getString(R.string.xiaoneng_pay_center), "m.shop.example/m_v1/order/create_order/apppaymentpage/" + orderSN, "", orderSN, String.valueOf(result.mPayPrice));

        payPriceView.setText(PriceFormatter.formatRmb(result.mPayPrice));
        // The adapter gets rows only when the validity helper passes; otherwise the list stays
        // empty and only the price is shown.
        if ( PayListResult.payPaymentPayWayListIsValid(result)) {
            ArrayList<PayListResult.ConfigPayWayListBean.PayPaymentPayWayListBean> mPayPaymentPayWayList = result.mConfigPayWayList.mPayPaymentPayWayList;
            payWayAdapter.setPayWays(mPayPaymentPayWayList);
        }

        // Each of the three config texts shows its view only when non-empty. Otherwise that view
        // keeps its layout visibility.
        if (PayListResult.payPaymentConfigIsValid(result)) {
            if (!TextUtils.isEmpty(result.mConfigPayWayList.mPayPaymentConfig.mDescribe1)) {
                titleDescribeView.setText(result.mConfigPayWayList.mPayPaymentConfig.mDescribe1);
                titleDescribeView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(result.mConfigPayWayList.mPayPaymentConfig.mDescribe3)) {
                paySafeRemindView.setText(TagHelper.safeNoticeSpan(result.mConfigPayWayList.mPayPaymentConfig.mDescribe3));
                paySafeLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(result.mConfigPayWayList.mPayPaymentConfig.mReminder)) {
                paySafeDescriptionView.setVisibility(View.VISIBLE);
                // The appended tab, newline and carriage return add trailing blank space below the
                // reminder text.
                paySafeDescriptionView.setText(result.mConfigPayWayList.mPayPaymentConfig.mReminder + "\t\n\r");
            }
        }
    }

    private void requestPay(final String payWay){
        showLoadingDialog();
        // Same order-type mapping as requestPayList, including the empty string for a null
        // paySource.
        String orderTypeStr = "";
        if (paySource == PAY_SOURCE.NORMAL) {
            orderTypeStr = "ORDER";
        } else if (paySource == PAY_SOURCE.WEB) {
            orderTypeStr = "CLUB";
        }else if (paySource == PAY_SOURCE.PINTUAN) {
            orderTypeStr = "PINTUAN";
        }
        PayRequest payApi = new PayRequest(orderSN, orderTypeStr, payWay, "B2C");
        new ApiRequest<PayResultInfo>(payApi).request(new ResultCallback<PayResultInfo>() {
            @Override
            public void onUIResult(RootResult<PayResultInfo> result) {
                dismissLoadingDialog();
                // Checks mSuccess == 1 directly rather than RootResult.isBusinessOk. On any other
                // reply, and on transport errors, only the loading dialog is closed and nothing is
                // shown.
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    PayChannel.PayRequest payRequest = new PayChannel.PayRequest();
                    // Both keys go through AlipayAuthChannels. Their string is carried in
                    // orderInfo.currency and must pass isValidData, or a failure toast is shown
                    // and no channel is created.
                    if ("alipay_android".equals(payWay) || "alipay_huabei_android".equals(payWay)) {
                        payRequest.orderInfo = new PayChannel.PayRequest.PayOrderInfo();
                        if (PayResultInfo.isValidData(result.mData.mAlipay)) {
                            payRequest.orderInfo.currency = result.mData.mAlipay;
                            PayChannelProvider provider = new AlipayAuthChannels();
                            // payManager is assigned before pay2 so that activity results from
                            // this attempt reach the new channel.
                            payManager = provider.createPayChannel();
                            // Every branch hands the channel the application context, this
                            // activity and itself as PayListener.
                            payManager.pay2(AppContext.getContext(), activity, payRequest, PaymentCenterActivity.this);
                        } else {
                            ToastHelper.showResIdShort(R.string.payment_center_pay_alipay_fail);
                        }
                    } else if ("weixin_android".equals(payWay)) {
                        // The mWechat fields travel in generic PayRequest slots: prepay id in
                        // token, nonce in orderId, timestamp in subject, package in body, sign in
                        // notifyUrl, app id in returnUrl and partner id in extraData. Changing
                        // this mapping means changing the channel that reads it.
                        payRequest.token = result.mData.mWechat.mPrepayId;
                        payRequest.orderId = result.mData.mWechat.mNoncestr;
                        payRequest.subject = result.mData.mWechat.mTimestamp;
                        payRequest.body = result.mData.mWechat.mPackageStr;
                        payRequest.notifyUrl = result.mData.mWechat.mSign;
                        payRequest.returnUrl = result.mData.mWechat.mAppId;
                        payRequest.extraData = result.mData.mWechat.mPartnerId;

                        PayChannelProvider provider = new SocialPlatformFactory();
                        payManager = provider.createPayChannel();
                        payManager.pay2(AppContext.getContext(), activity, payRequest, PaymentCenterActivity.this);
                    } else if ("unionpay_android".equals(payWay)) {
                        // The union-pay reply goes in token, while the bestpay branch below uses
                        // payUrl.
                        payRequest.token = result.mData.mUnionPay;

                        PayChannelProvider provider = new UnionPayFactory();
                        payManager = provider.createPayChannel();
                        payManager.pay2(AppContext.getContext(), activity, payRequest, PaymentCenterActivity.this);
                    } else if ("bestpay_android".equals(payWay)) {
                        payRequest.payUrl = result.mData.mBestpay;

                        PayChannelProvider provider = new BestpayChannels();
                        payManager = provider.createPayChannel();
                        payManager.pay2(AppContext.getContext(), activity, payRequest, PaymentCenterActivity.this);
                    } else if ("jd_android".equals(payWay)) {
                        // Both JD keys carry the same mJdPayBean; "jd_android" uses
                        // JdPayLegacyFactory and "jd_baitiao_android" uses JdPayFactory.
                        payRequest.jdPayInfo = result.mData.mJdPayBean;

                        PayChannelProvider provider = new JdPayLegacyFactory();
                        payManager = provider.createPayChannel();
                        payManager.pay2(AppContext.getContext(), activity, payRequest, PaymentCenterActivity.this);
                    } else if ("jd_baitiao_android".equals(payWay)) {
                        payRequest.jdPayInfo = result.mData.mJdPayBean;

                        PayChannelProvider provider = new JdPayFactory();
                        payManager = provider.createPayChannel();
                        payManager.pay2(AppContext.getContext(), activity, payRequest, PaymentCenterActivity.this);
                    }  else {
                        // Any pay-way key not listed above gets an unsupported-platform toast and
                        // no channel.
                        ToastHelper.showResIdShort(R.string.no_supprot_platorm);
                    }
                }
            }

            @Override
            public void onUIError(int code, String errorMessage) {
                // Only closes the loading dialog; the user gets no message.
                dismissLoadingDialog();
            }
        }, PayResultInfo.class);
    }
}
