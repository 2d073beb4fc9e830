/*
 * Runs the exchange page: a pull-to-refresh list filled by three requests. One request supplies
 * the header colour, the banners and the rule link. Another supplies paged products for a tab. In
 * waiting-received mode a third supplies the unclaimed codes. A single onClick and a single
 * onLongClick serve both the activity's own views and the adapter's row views, telling them apart
 * by view id and reading each row's data from view tags. The fields pageIndex, loadedPage and
 * tabId are shared by tab clicks, onRefresh, onLoadMore and the product-list callback, and that
 * callback writes back the tab the adapter bound. Claiming, deleting and copying a code, and
 * adding a product to the cart, all start from those click handlers.
 */
package com.dormenex.client.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.tongdun.android.shell.FMAgent;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.parameter.ProductPrepareParameter;
import com.dormenex.api.request.AddToCartRequest;
import com.dormenex.api.request.ExchangeCodeAdvInfoTask;
import com.dormenex.api.request.ExchangeCodeRecommendByTabTask;
import com.dormenex.api.request.ExchangeProductRemoveTask;
import com.dormenex.api.request.ExchangeProductTask;
import com.dormenex.api.request.ExchangeProductTask2;
import com.dormenex.api.result.CartNumber;
import com.dormenex.api.result.CommodityExchangeUnclaimedListResult;
import com.dormenex.api.result.ExchangeAdvertProductResult;
import com.dormenex.api.result.ExchangeAdvertResult;
import com.dormenex.api.result.ExchangeProductResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CommodityExchangeAdapter;
import com.dormenex.client.adapter.ExchangeProductAdapter;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.XListView.XListView.XListViewListener;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.dialog.ListButtonDialog;
import com.elderio.ui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import com.renrovel.apptrack.TrackHelper;

/**
 * Implements the click, long-click, touch, scroll and list listeners itself because bindView
 * passes this activity to the list and to the adapter, so rows created by the adapter report back
 * here.
 */
public class ProductExchangeActivity extends BaseActivity implements OnClickListener, OnLongClickListener,
        OnTouchListener, OnScrollListener, XListViewListener {

    /**
     * Intent extra holding an EnterType value; when the extra is absent, readEnterType falls back
     * to TYPE_PRODUCT_EXCHANGE.
     */
    public static final String KEY_TYPE_ID = "typeId";

    /**
     * Source-only int constants. Nothing stops other ints at runtime, and readEnterType
     * only reports them with a toast.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EnterType {
        // 选商品兑换
        int TYPE_PRODUCT_EXCHANGE = 10;
        // 待领取
        int TYPE_WAITING_RECEIVED = 20;
    }

    private XListView listView;
    private ImageView backTopButton;
    private View rootView;
    private ImageView leftImageView;
    private TextView titleView;

    private TextView ruleTextView;
    private ExchangeProductAdapter adapter;
    /**
     * Decides in refreshData whether unclaimed codes are loaded, and is passed to adapter.setMode.
     */
    @EnterType private int enterType = EnterType.TYPE_PRODUCT_EXCHANGE;

    /**
     * 1-based page of the product list. onLoadMore increments it before requesting, and a rejected
     * or failed response sets it back to loadedPage so the next load asks for the same page again.
     */
    private int pageIndex = 1;
    // Page of the last product reply that carried data
    private int loadedPage = 0;
    /**
     * Starts at 0 and is set by a tab click. After each product reply that carries data it is
     * replaced by the tab returned from adapter.bindExchangeProducts, and onLoadMore and
     * refreshData request with that value.
     */
    private int tabId;
    /**
     * Created on the first long press of a code, then reused with new content; the copy click
     * dismisses it.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. Views are looked up first, and bindView creates the adapter.
        // readEnterType then calls adapter.setMode, which would throw on a null adapter.
        // refreshData reads enterType, so it must come last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_exchange_layout);
        findViews();
        bindView();
        readEnterType();
        refreshData();
    }

    /**
     * A value other than the two known types still gets stored and passed to setMode after the
     * toast, so the adapter receives whatever int the intent carried.
     */
    private void readEnterType() {
        if (getIntent() != null) {
            enterType = getIntent().getIntExtra(KEY_TYPE_ID, EnterType.TYPE_PRODUCT_EXCHANGE);
        }
        if (EnterType.TYPE_PRODUCT_EXCHANGE != enterType
                && EnterType.TYPE_WAITING_RECEIVED != enterType) {
            ToastHelper.showText("EnterType is error ");
        }
        adapter.setMode(enterType);
    }

    private void findViews() {
        listView = (XListView) findViewById(R.id.mListView);
        backTopButton = (ImageView) findViewById(R.id.mBackTop);
        rootView = findViewById(R.id.mActivityRootView);
        leftImageView = (ImageView) findViewById(R.id.titlebar_left_imageview);
        titleView = (TextView) findViewById(R.id.titlebar_text);
        // The title and the rule label are fixed here. The rule label is made visible at once, but
        // it does nothing until loadAdvertInfo stores a URL in its tag.
        titleView.setText(getResources().getString(R.string.commodity_exchange));
        ruleTextView = (TextView) findViewById(R.id.titlebar_right_textview);
        ruleTextView.setText(getResources().getString(R.string.rule));
        ruleTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Pull-to-load starts disabled, and requestProductList enables it only while more pages
     * remain. Adapter rows get this activity as their click and long-click listener, which is why
     * their view ids appear in onClick and onLongClick.
     */
    public void bindView() {
        leftImageView.setOnClickListener(this);
        ruleTextView.setOnClickListener(this);
        backTopButton.setOnClickListener(this);
        listView.setOnScrollListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnTouchListener(this);
        adapter = new ExchangeProductAdapter(this);
        adapter.setItemClickListener(this);
        adapter.setItemLongClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.mTab0:
            case R.id.mTab1:
            case R.id.mTab2:
                // Tab views carry their Tab under the item_data_one tag key. Switching tab
                // restarts paging at page 1 with nothing loaded, and the request replaces the list
                // behind a loading dialog.
                final ExchangeAdvertProductResult.Tab tab = (ExchangeAdvertProductResult.Tab) v.getTag(R.id.item_data_one);
                tabId = tab.mId;
                this.pageIndex = 1;
                loadedPage = 0;
                requestProductList(tab.mId, true, true);
                break;

            case R.id.item_commodity_exchange_unclaimed_list_add_cart:
                // Unclaimed-row button. A code the server marked deletable is deleted at once.
                // Otherwise it is claimed, first through a confirm dialog when addCartTip is
                // non-empty. Nothing happens when operate is null.
                if (v.getTag() != null && v.getTag() instanceof CommodityExchangeUnclaimedListResult.UnclaimedData) {
                    final CommodityExchangeUnclaimedListResult.UnclaimedData inputData = (CommodityExchangeUnclaimedListResult.UnclaimedData) v.getTag();
                    if (inputData.operate != null) {
                        if (inputData.operate.canDelete) { // 删除
                            deleteUnclaimed(inputData.mCode);
                        } else { // 放入购物车
                            if (CommonUtils.isNotEmpty(inputData.addCartTip)) {
                                showAlterDialog(inputData.addCartTip, inputData.mCode);
                            } else {
                                // A plain claim sends an empty certifyKey.
                                exchangeProduct(inputData.mCode, "");
                            }
                        }
                    }
                }
                break;

            case R.id.add_cart_left:
            case R.id.add_cart_middle:
            case R.id.add_cart_right:
                final Object dataObject = v.getTag();
                if (null != dataObject && dataObject instanceof ExchangeAdvertProductResult.Product) {
                    final ExchangeAdvertProductResult.Product exchangeProduct = (ExchangeAdvertProductResult.Product) v.getTag();
                    // Logs the click together with the product id, then adds one unit to the cart.
                    TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_exchange), getString(R.string.jiujiu_click_exchange_addcart), String.valueOf(exchangeProduct.mProductId));
                    addCart(exchangeProduct.mProductId);
                }
                break;

            case R.id.rl_item_left:
            case R.id.rl_item_middle:
            case R.id.rl_item_right:
                Object objectData = v.getTag();
                if (null != objectData && objectData instanceof ExchangeAdvertProductResult.Product) {
                    ExchangeAdvertProductResult.Product itemExchangeProduct = (ExchangeAdvertProductResult.Product) v.getTag();
                    if (null != itemExchangeProduct) {
                        // Opens the detail page with the tagged product's id, name and image path.
                        Navigator.startProductDetail(activity, itemExchangeProduct.mProductId, itemExchangeProduct.mName, itemExchangeProduct.mImgPath, true);
                    }
                }
                break;

            case R.id.copy_layout:
                // Click on the copy popup's content view, which showCopyPopup tagged with the
                // row's UnclaimedData. The popup is dismissed whether or not the copy ran.
                if (v.getTag() != null && v.getTag() instanceof CommodityExchangeUnclaimedListResult.UnclaimedData) {
                    CommodityExchangeUnclaimedListResult.UnclaimedData inputCode = (CommodityExchangeUnclaimedListResult.UnclaimedData) v.getTag();
                    if (inputCode != null) {
                        DeviceUtils.copyToClipboard(inputCode.mCode);
                    }
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.image: // 广告图片
                // Banner images hold their ExchangeImgUrlInfo under the item_data tag key. An
                // empty link makes the click do nothing.
                final Object advertObject = v.getTag(R.id.item_data);
                if (null != advertObject && advertObject instanceof ExchangeAdvertResult.ExchangeImgUrlInfo) {
                    ExchangeAdvertResult.ExchangeImgUrlInfo imgUrlInfo = (ExchangeAdvertResult.ExchangeImgUrlInfo) advertObject;
                    if (!TextUtils.isEmpty(imgUrlInfo.mAdLink)) {
                        Navigator.startWebActivity(activity, imgUrlInfo.mAdLink, imgUrlInfo.mAdTitle);
                    }
                }
                break;

            case R.id.mBackTop:
                // Jumps to the first row. The resulting onScroll then hides this button, because
                // the first visible position drops to 1 or below.
                listView.setSelection(0);
                break;
            case R.id.titlebar_right_textview:
                // loadAdvertInfo sets the rule URL as this view's tag, so before that reply
                // arrives the tag is null and the click is ignored.
                String tag = (String) v.getTag();
                if (tag != null) {
                    if (!TextUtils.isEmpty(tag)) {
                        Navigator.startWebActivity(activity, tag, getString(R.string.rule));
                    }
                }
                break;
            case R.id.titlebar_left_imageview:
                this.finish();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll callback; only the first visible position matters here.
        updateBackTopVisibility(firstVisibleItem);
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and reloads everything. loadedPage is left as it was.
        this.pageIndex = 1;
        refreshData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the task built in requestProductList asks for the
        // next page. Passing refresh as false makes the adapter append the new products.
        this.pageIndex++;
        requestProductList(tabId, false, false);
    }

    /**
     * Ends both the pull-to-refresh and the load-more indicators, whichever of them started the
     * request.
     */
    private void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * 请求数据
     */
    public void refreshData() {
        // The three requests run independently and their replies may arrive in any order. The
        // product list uses refresh true so it replaces the current rows, and it shows no loading
        // dialog.
        loadAdvertInfo();
        if (enterType == EnterType.TYPE_WAITING_RECEIVED) {
            loadUnclaimedCodes();
        }
        requestProductList(tabId, true, false);
    }

    private void loadAdvertInfo() {
        ExchangeCodeAdvInfoTask task = new ExchangeCodeAdvInfoTask();
        // Each task is registered under the activity's hashCode in CallbackRegistry, as
        // loadUnclaimedCodes, requestProductList and deleteUnclaimed also do.
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        ApiRequest<ExchangeAdvertResult> request = new ApiRequest<>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<ExchangeAdvertResult>() {
            @Override
            public void onUIResult(RootResult<ExchangeAdvertResult> result) {
                if (RootResult.isCommunicationOk(result)) {
                    // Once the activity is finishing, the views are left untouched.
                    if (isFinishing()) {
                        return;
                    }
                    // Header colour, banners and the rule URL all come from this one reply.
                    setHeaderColor(result.mData.mBgColor);
                    adapter.setBanners(result.mData.mExchangeImgUrl);
                    ruleTextView.setTag(result.mData.mExchangeRulesUrl);
                }
            }

            @Override
            public void onUIError(int statusCode, String errorMessage) {
                if (isFinishing()) {
                    return;
                }
            }
        }, ExchangeAdvertResult.class);
    }

    /**
     * A six-character value without a leading '#' gets one, e.g. "FF8800" becomes "#FF8800". A
     * value that is empty, has any other length or already starts with '#' passes through
     * unchanged. CommonUtils.parseColorOrDefault then turns the string into the root view's
     * background colour.
     */
    private void setHeaderColor(String bgColor) {
        String color = bgColor;
        if (!TextUtils.isEmpty(bgColor) && bgColor.length() == 6) {
            if (bgColor.charAt(0) != '#') {
                color = "#" + bgColor.substring(0, 6);
            }
        }
        rootView.setBackgroundColor(CommonUtils.parseColorOrDefault(AppContext.getInstance(), color));
    }

    /**
     * Hands the server's unclaimed list to the adapter. It runs on refresh in waiting mode, after
     * each claim reply and after each successful delete. A reply without data, or a failed reply,
     * shows a toast; a transport error shows nothing.
     */
    private void loadUnclaimedCodes() {
        ExchangeProductTask2 task = new ExchangeProductTask2(1);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        ApiRequest<CommodityExchangeUnclaimedListResult> request = new ApiRequest<>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<CommodityExchangeUnclaimedListResult>() {
            @Override
            public void onUIResult(RootResult<CommodityExchangeUnclaimedListResult> result) {
                if (RootResult.isCommunicationOk(result)) {
                    if (result.mData != null) {
                        adapter.setUnclaimedData(result.mData.mUnclaimedDatas);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                } else {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int statusCode, String errorMessage) {
            }

        }, CommodityExchangeUnclaimedListResult.class);
    }

    /**
     * Fetches page pageIndex of the given tab. refresh tells the adapter to replace rather than
     * append, and showLoading adds a blocking dialog, which tab switches use. The tabId parameter
     * shadows the field, hence the qualified write in the callback.
     */
    private void requestProductList(final int tabId, final boolean refresh, final boolean showLoading) {
        if (showLoading) {
            showLoadingDialog();
        }
        // pageIndex is read here, when the task is built, so the request asks for the page current
        // at call time.
        ExchangeCodeRecommendByTabTask task = new ExchangeCodeRecommendByTabTask(this.pageIndex, tabId);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        ApiRequest<ExchangeAdvertProductResult> request = new ApiRequest<>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<ExchangeAdvertProductResult>() {
            @Override
            public void onUIResult(RootResult<ExchangeAdvertProductResult> result) {

                if (showLoading) {
                    dismissLoadingDialog();
                }
                stopListLoading();
                // Example: if page 2 arrives with mPageCount 3, load-more stays on; when page 3
                // arrives, it turns off. A failed reply or one without data rolls pageIndex back
                // to loadedPage and shows a toast.
                if (RootResult.isCommunicationOk(result)) {
                    if (result.mData != null) {
                        loadedPage = pageIndex;
                        listView.setPullLoadEnable(pageIndex < result.mData.mPageCount);
                        // The adapter returns the tab it actually bound, and that value becomes
                        // the tab for later pages and refreshes.
                        ProductExchangeActivity.this.tabId = adapter.bindExchangeProducts(result.mData, tabId, refresh);
                    } else {
                        ProductExchangeActivity.this.pageIndex = loadedPage;
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                } else {
                    ProductExchangeActivity.this.pageIndex = loadedPage;
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int statusCode, String errorMessage) {
                // Clears any dialog and both list indicators and rolls pageIndex back, showing no
                // message for a transport error.
                dismissLoadingDialog();
                ProductExchangeActivity.this.stopListLoading();
                ProductExchangeActivity.this.pageIndex = loadedPage;
            }
        }, ExchangeAdvertProductResult.class);
    }

    /**
     * 兑换商品加入购物车
     */
    public void addCart(final int productId) {

        // Adds one unit of the product to the cart. On success a two-button dialog appears: the
        // first button has no listener, and the second opens the shopping cart. Any returned cart
        // number is posted as a status event. On failure the server message, or a generic error,
        // is shown as a toast.
        showLoadingDialog();

        final ProductPrepareParameter parameter = new ProductPrepareParameter();
        parameter.addProduct(productId, 1);

        AddToCartRequest requestJson = new AddToCartRequest(parameter);
        ApiRequest<CartNumber> request = new ApiRequest<>(requestJson);
        CallbackRegistry.addJsonCallback(hashCode(), requestJson);
        request.request(new ResultCallback<CartNumber>() {
            @Override
            public void onUIResult(final RootResult<CartNumber> result) {
                // When the activity is finishing, the reply is ignored entirely, including the
                // dialog dismissal.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // Success here is mSuccess equal to 1, rather than isCommunicationOk as in the
                // list replies.
                if (null != result && result.mSuccess == 1) {
                    ConfirmDialog.showTwoButtonsWithTitleRes(activity, R.string.addcart_exchange_success_title, StringUtils.getResString(R.string.addcart_exchange_success_dialog), R.string.goto_browse, R.string.goto_settlement, new OnClickListener[]{
                            null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.startShoppingCart(activity);
                        }
                    }
                    });
                    if (result.mData != null) {
                        // 刷新购物车总数
                        CommonUtils.postStatusEvent(result.mData.mNumber);
                    }
                } else {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int statusCode, String errorMessage) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }

        }, CartNumber.class);
    }

    /**
     * 选择套餐组合的提示对话框
     */
    private void showAlterDialog(final String message, final String code) {
        // Confirm dialog shown before claiming a code that has an addCartTip. Only the second of
        // its two buttons has a listener, and it claims the code with an empty certifyKey.
        ListButtonDialog listButtonDialog = new ListButtonDialog(this);
        listButtonDialog.setTitle(R.string.commodity_package_alter_tip);
        listButtonDialog.setMessage(message);
        listButtonDialog.setButtonTextIds(new int[]{R.string.commodity_package_left_tip, R.string.commodity_package_right_tip});
        listButtonDialog.setButtonListeners(new View.OnClickListener[]{null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductExchangeActivity.this.exchangeProduct(code, "");
            }
        }});
        listButtonDialog.show();
    }

    /**
     * 领取商品
     *
     * @param code 要领取商品的Code
     */
    private void exchangeProduct(final String code, final String certifyKey) {
        // Without a network the claim stops here with a toast, before any dialog or request.
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastHelper.showText(this.getString(R.string.network_lost_message));
            return;
        }
        showLoadingDialog();
        // The blackBox string from FMAgent.onEvent travels in the task together with the code and
        // the certifyKey.
        final String blackBox = FMAgent.onEvent(this);
        final ExchangeProductTask task = new ExchangeProductTask(code, certifyKey, blackBox);
        ApiRequest<ExchangeProductResult> request = new ApiRequest<>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<ExchangeProductResult>() {
            @Override
            public void onUIResult(final RootResult<ExchangeProductResult> result) {
                dismissLoadingDialog();
                // The list is reloaded before the outcome is examined, so this runs after success
                // and after every failure reply, but not on onUIError.
                loadUnclaimedCodes();
                if (result != null && (1 == result.mSuccess)) {
                    // mSuccess equal to 1 counts as a successful claim, and the adapter holder
                    // shows the success view with the reply data.
                    CommodityExchangeAdapter.ExchangeInputHolder.showExchangeSuccess(result.mData, activity);
                } else {
                    if (result != null) {
                        String resultCode = RootResult.getErrorCode(result);
                        // For this error code, a reply mUrl opens a dialog: its first button
                        // closes the activity, and its second opens the URL in a web page with all
                        // three flags false. Without a URL, only the message is shown.
                        if ("1100105".equals(resultCode)) {
                            if (result.mData != null && !TextUtils.isEmpty(result.mData.mUrl)) {
                                ListButtonDialog.showTitleTwoButtons(activity, R.string.reawl_name_certify_character, R.string.abandon_exchange_character, R.string.goto_certify_character, new OnClickListener[]{
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finish();
                                            }
                                        }, new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Navigator.startWebActivityWithOptions(activity, result.mData.mUrl, null, false, false, false);
                                    }
                                }
                                });
                            } else {
                                ToastHelper.showText(result.mErrorMsg);
                            }
                        } else if ("1100106".equals(resultCode)) {
                            // This second code shows the adapter holder's already-in-cart message
                            // instead of a toast.
                            CommodityExchangeAdapter.ExchangeInputHolder.showAlreadyInCart(result.mErrorMsg, activity);
                        } else {
                            ToastHelper.showText(result.mErrorMsg);
                        }
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int statusCode, String errorMessage) {
                dismissLoadingDialog();
                ToastHelper.showText(errorMessage);
            }

        }, ExchangeProductResult.class);
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the code text shows the copy popup; a long press on the row asks before
        // deleting. Every case returns false, so the long press is reported as not consumed.
        switch (v.getId()) {
            case R.id.item_commodity_exchange_unclaimed_list_code:
                if (v.getTag() != null && v.getTag() instanceof CommodityExchangeUnclaimedListResult.UnclaimedData) {
                    CommodityExchangeUnclaimedListResult.UnclaimedData unclaimedData = (CommodityExchangeUnclaimedListResult.UnclaimedData) v.getTag();
                    showCopyPopup(v, unclaimedData);
                }
                break;

            case R.id.item_commodity_exchange_unclaimed_list_layout:
                // 长按删除
                if (v.getTag() != null && v.getTag() instanceof CommodityExchangeUnclaimedListResult.UnclaimedData) {
                    final CommodityExchangeUnclaimedListResult.UnclaimedData unclaimedData = (CommodityExchangeUnclaimedListResult.UnclaimedData) v.getTag();
                    ConfirmDialog.showTwoButtons(activity, "是否删除该兑换商品", R.string.cancel, R.string.sure, new OnClickListener[]{
                            null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteUnclaimed(unclaimedData.mCode);
                        }
                    }
                    });
                }
                break;
        }
        return false;
    }

    private void showCopyPopup(View anchor, CommodityExchangeUnclaimedListResult.UnclaimedData unclaimedData) {
        // The content view is inflated again on each long press and tagged with that row's data,
        // so the copy click in onClick copies the right code.
        View contentView = LayoutInflater.from(appContext).inflate(R.layout.copy_layout, null);
        contentView.setTag(unclaimedData);
        contentView.setOnClickListener(this);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setContentView(contentView);
        }
        // measure(0, 0) passes unspecified size specs, which gives the content its natural size
        // before it is shown.
        contentView.measure(0, 0);
        final int popupViewWidth = contentView.getMeasuredWidth();
        final int popupViewHeight = contentView.getMeasuredHeight();
        final int location[] = new int[2];
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set alongside outside-touchable, so a touch outside the popup
        // can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        anchor.getLocationOnScreen(location);
        // Centres the popup over the anchor with its bottom on the anchor's top edge. Example: an
        // anchor at x 100 and y 500, 200 wide, with an 80x40 popup, gives position (160, 460).
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popupViewWidth / 2, location[1] - popupViewHeight);
    }

    /**
     * 删除待领取
     *
     * @param code 待领取Code
     */
    private void deleteUnclaimed(final String code) {
        // Removes the code on the server. The list is reloaded only after a good reply; failures
        // stay silent.
        final ExchangeProductRemoveTask task = new ExchangeProductRemoveTask(code);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        ApiRequest<Object> request = new ApiRequest<>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<Object>() {
            @Override
            public void onUIResult(RootResult<Object> result) {
                if (RootResult.isCommunicationOk(result)) {
                    loadUnclaimedCodes();
                }
            }

            @Override
            public void onUIError(int statusCode, String errorMessage) {
            }
        }, Object.class);
    }

    private void updateBackTopVisibility(int firstItem) {
        // The button appears once the first visible position is past 1 and hides otherwise.
        // Checking the current visibility first avoids setting it again on every scroll callback.
        if (firstItem > 1) {
            if (backTopButton.getVisibility() != View.VISIBLE) {
                backTopButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (backTopButton.getVisibility() != View.GONE) {
                backTopButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gives the list focus on each touch, and returns false so the list still handles the
        // touch itself.
        listView.requestFocus();
        return false;
    }

    @Override
    protected String getPageName() {
        return "ProductExchangeActivity";
    }
}
