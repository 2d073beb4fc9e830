/*
 * Shows the page after an order is paid: a list whose first row is a header built from the payment
 * type, amount and platform in the intent, followed by ad rows fetched for the order number.
 * onCreate reads the extras, binds the views and the adapter to the shared items list, then starts
 * two requests. One appends ad rows and logs their display. The other fetches the order's products
 * and reports them along with any search or ad source carried in from the previous page. The
 * tracking label, chosen from the entry point and payment type, is reused by page, ad display and
 * click tracking.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.OrderAdvRequest;
import com.dormenex.api.request.OrderProductsRequest;
import com.dormenex.api.result.OrderProductsResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.OrderPaySuccessAdapter;
import com.dormenex.client.bean.OrderPaySuccessBean;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.XiaoNengHelper;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangOrderId;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成功页
 */
public class PaymentSuccessfulActivity extends BaseActivity implements View.OnClickListener {
    public static final String PAGE_NAME = "Succeeded_pay";
    /**
     * Intent extra key for the payment platform, read in readExtras and passed into the header
     * row.
     */
    public static final String KEY_PAY_PLATFORM = "pay_platform";
    private ImageView titleBackButton;
    private TextView titleView;
    private ListView listView;
    private int orderId;
    private String orderSn;
    private double payPrice;
    /**
     * Per-product source info passed in the intent; entries are matched by product id when the
     * product list arrives.
     */
    private ArrayList<JiuZhangSource> sourceList;
    /**
     * Label for page, click and ad display tracking; set once in readExtras.
     */
    private String trackLabel;
    private String from;
    private String payType;
    private String payPlatform;
    private OrderPaySuccessAdapter payAdapter;
    /**
     * Backing list shared with the adapter. The header is added first in readExtras and ad rows
     * are appended later, so the header stays at position 0.
     */
    private ArrayList<OrderPaySuccessBean.BaseBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_commit_successful);
        // Extras must be read before setupViews, because the title and the adapter's header row
        // depend on payType, payPrice and payPlatform.
        readExtras();
        findViews();
        setupViews();
        // Both requests are started here; only the products request shows the loading dialog.
        loadPaySuccessData();
        loadOrderProducts();
        trackPage();
    }

    @Override
    public boolean isNeedStartStatis() {
        return false;
    }

    private void readExtras() {
        // -1 marks a missing order id; it is still sent unchanged in the products request.
        orderId = getIntent().getIntExtra("orderId", -1);
        orderSn = getIntent().getStringExtra("orderSN");
        payPrice = getIntent().getDoubleExtra("payPrice", 0);
        sourceList = (ArrayList<JiuZhangSource>) getIntent().getSerializableExtra("jiuZhangSources");
        payType = getIntent().getStringExtra("payType");
        from = getIntent().getStringExtra("isFrom");
        payPlatform=getIntent().getStringExtra(KEY_PAY_PLATFORM);
        // Coming from cart or product with pay type online or daofu picks the matching string, and
        // any other entry point uses the generic online label. From cart or product with any other
        // pay type, trackLabel stays null.
        if ("cart".equals(from)) {
            if ("online".equals(payType)) {
                trackLabel = getString(R.string.jiujiu_click_online_form_cart);
            } else if ("daofu".equals(payType)) {
                trackLabel = getString(R.string.jiujiu_click_daofu_form_cart);
            }
        } else if ("product".equals(from)) {
            if ("online".equals(payType)) {
                trackLabel = getString(R.string.jiujiu_click_online_form_product);
            } else if ("daofu".equals(payType)) {
                trackLabel = getString(R.string.jiujiu_click_daofu_form_product);
            }
        } else {
            trackLabel = getString(R.string.jiujiu_click_pay_online);
        }
        //初始化头布局
        items.addAll(appendHeader(null));
    }

    @Override
    protected String getPageName() {
        return "purchase";
    }

    private void trackPage() {
        TrackHelper.trackPageName(trackLabel);
    }

    private void findViews() {
        titleBackButton = (ImageView) findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_text);
        listView = (ListView) findViewById(R.id.listview);
    }

    private void setupViews() {
        titleBackButton.setOnClickListener(this);
        titleBackButton.setVisibility(View.VISIBLE);
        titleBackButton.setImageResource(R.drawable.icon_pay_close);
        // Only the exact value "online" gets the online success title; daofu, null or any other
        // value gets the offline title.
        titleView.setText(getString("online".equals(payType) ? R.string.order_commit_pay_successful_title
                : R.string.order_commit_pay_offline_successful_title));
        // The adapter reads from items directly, so later additions only need
        // notifyDataSetChanged. This activity is also passed in as the OnClickListener.
        payAdapter = new OrderPaySuccessAdapter(activity, items, this);
        listView.setAdapter(payAdapter);
    }

    private void loadOrderProducts() {
        //小能页面跳转埋点
        XiaoNengHelper.uploadTrail(
                getString("online".equals(payType) ? R.string.xiaoneng_pay_success_online : R.string.xiaoneng_pay_success),
                "/m.dormenex.com/m_v1/order/create_order/apppaysuccess/" + orderSn, "", orderSn, PriceFormatter.formatRmb(payPrice));
        // Dismissed in both callbacks, on success and on error.
        showLoadingDialog();
        final OrderProductsRequest orderProductsRequest = new OrderProductsRequest(orderId, orderSn);
        // Registers the request under this activity's hash code before it is sent.
        CallbackRegistry.addJsonCallback(activity.hashCode(), orderProductsRequest);
        ApiRequest<OrderProductsResult> apr = new ApiRequest<OrderProductsResult>(orderProductsRequest);
        apr.setActivity(activity);
        apr.request(new ResultCallback<OrderProductsResult>() {

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                dismissLoadingDialog();
            }

            @Override
            public void onUIResult(RootResult<OrderProductsResult> result) {
                dismissLoadingDialog();
                // Success requires a non-null result with mSuccess exactly 1. Anything else shows
                // the server message, or a generic error when result is null.
                if (result != null && result.mSuccess == 1) {
                    JSONArray jsonArray = new JSONArray();
                    JiuZhangSource jiuZhangSource;
                    // This local list shadows the field of the same name, which is why the
                    // intent's sources are reached through PaymentSuccessfulActivity.this below.
                    ArrayList<JiuZhangSource> sourceList = new ArrayList<>();
                    JiuZhangOrderId jiuZhangOrderId = new JiuZhangOrderId();
                    JSONObject jsonObject;
                    // With a null or empty product list nothing is reported.
                    if (result.mData.mProductList != null && !result.mData.mProductList.isEmpty()) {
                        for (int i = 0; i < result.mData.mProductList.size(); i++) {
                            OrderProductsResult.OrderProduct orderProduct = result.mData.mProductList.get(i);
                            jsonObject = new JSONObject();
                            jiuZhangSource = new JiuZhangSource();
                            // The JSON object and the source are added only after every put
                            // succeeds, so a JSONException drops just that product from both
                            // lists.
                            try {
                                jiuZhangSource.mItemId = String.valueOf(orderProduct.mProductId);
                                jiuZhangSource.mQuantity = String.valueOf(orderProduct.mBuyNum);
                                jiuZhangSource.mPrice = String.valueOf(orderProduct.mBuyPrice);
                                jsonObject.put("item", orderProduct.mProductId);
                                jsonObject.put("quantity", orderProduct.mBuyNum);
                                jsonObject.put("price", orderProduct.mBuyPrice);
                                // Copies search key, so and ad id from the first intent source
                                // whose mProId equals the product id as a string; for example,
                                // product id 42 matches mProId "42". Products without a match keep
                                // only item, quantity and price.
                                if (PaymentSuccessfulActivity.this.sourceList != null && PaymentSuccessfulActivity.this.sourceList.size() > 0) {
                                    for (int j = 0; j < PaymentSuccessfulActivity.this.sourceList.size(); j++) {
                                        JiuZhangSource source = PaymentSuccessfulActivity.this.sourceList.get(j);
                                        if (source != null && source.mProId != null && source.mProId.equals(String.valueOf(orderProduct.mProductId))) {
                                            jiuZhangSource.mSearchKey = source.mSearchKey;
                                            jiuZhangSource.mSo = source.mSo;
                                            jiuZhangSource.mAdvId = source.mAdvId;
                                            jsonObject.put("searchKey", PaymentSuccessfulActivity.this.sourceList.get(j).mSearchKey);
                                            jsonObject.put("so", PaymentSuccessfulActivity.this.sourceList.get(j).mSo);
                                            jsonObject.put("advId", PaymentSuccessfulActivity.this.sourceList.get(j).mAdvId);
                                            break;
                                        }
                                    }
                                }
                                jsonArray.put(jsonObject);
                                sourceList.add(jiuZhangSource);
                            } catch (JSONException e) {
                                Logger.logException(e);
                            }
                        }
                        try {
                            // Reports the order number with the per-product sources built above
                            // under the purchase page name; any exception thrown while reporting
                            // is caught and ignored.
                            jiuZhangOrderId.mOrderId = orderSn;
                            jiuZhangOrderId.mItems = sourceList;
                            StatisticsReporter.trackPageOrder("purchase", jiuZhangOrderId);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    if (result != null)
                        ToastHelper.showText(result.mErrorMsg);
                    else
                        ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }
        }, OrderProductsResult.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back://返回
                finish();
                break;
            case R.id.order_commit_check_order:
                openOrderList();
                break;
            case R.id.order_commit_goto_home_page:
                openHome();
                break;
            // Ad button and ad image clicks are handled only when the view's tag is an AdvBean.
            case R.id.order_pay_success_advType_btn:
            case R.id.order_pay_success_advType_img:
                if (view.getTag() != null && view.getTag() instanceof OrderPaySuccessBean.AdvBean) {
                    String url = ((OrderPaySuccessBean.AdvBean) view.getTag()).mUrl;
                    String advId = ((OrderPaySuccessBean.AdvBean) view.getTag()).mId;
                    // An empty url skips navigation, but the click is still tracked with the ad id
                    // appended to the click label.
                    if (!TextUtils.isEmpty(url)) {
                        Navigator.openWebPage(this, url, null, false, false, false);
                    }
                    TrackHelper.trackClick(trackLabel, getString(R.string.jiujiu_click_payment_successful_click) + advId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the full order list and finishes this page, so back does not return here.
     */
    private void openOrderList() {
        Navigator.openOrderList(activity, R.id.order_list_all);
        finish();
    }

    /**
     * Opens the home tab and finishes this page.
     */
    private void openHome() {
        Navigator.openMainTab(activity, TabType.HOME);
        finish();
    }

    private void loadPaySuccessData() {
        // Ad rows are fetched by order number only; on an error the list keeps just the header.
        OrderAdvRequest orderAdvRequest = new OrderAdvRequest(orderSn);
        new ApiRequest<OrderPaySuccessBean>(orderAdvRequest).request(new ResultCallback<OrderPaySuccessBean>() {

            @Override
            public void onUIError(int errorCode, String errorMsg) {

            }

            @Override
            public void onUIResult(RootResult<OrderPaySuccessBean> result) {
                if (RootResult.isBusinessOk(result)) {
                    // Rows are appended after the header and the adapter is refreshed; the same
                    // data then drives one display event per row.
                    items.addAll(result.mData.mList);
                    payAdapter.notifyDataSetChanged();
                    trackAdvDisplay(result.mData);
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }
        }, OrderPaySuccessBean.class);
    }

    /***
     * 广告展示埋点
     */
    private void trackAdvDisplay(OrderPaySuccessBean opsBean) {
        // Sends one event per ad row, labelled with trackLabel and the display string followed by
        // the row id; a null or empty list sends nothing.
        if (opsBean != null && opsBean.mList != null && opsBean.mList.size() > 0) {
            for (int i = 0; i < opsBean.mList.size(); i++) {
                TrackHelper.trackClick(trackLabel, getString(R.string.jiujiu_click_payment_successful_display) + opsBean.mList.get(i).mId);
            }
        }
    }


    /***
     * 填充头布局数据
     */
    private List<? extends OrderPaySuccessBean.BaseBean> appendHeader(List<OrderPaySuccessBean.BaseBean> list) {
        // When list is null, returns the header alone in an immutable one-element list; otherwise
        // appends the header to the end of list and returns that same list.
        OrderPaySuccessBean.Header header = new OrderPaySuccessBean.Header(payType,payPrice,payPlatform);
        if (list != null) {
            list.add(header);
            return list;
        } else {
            return Collections.singletonList(header);
        }
    }
}
