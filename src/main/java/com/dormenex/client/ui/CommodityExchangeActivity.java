/*
 * Shows the exchange codes a user holds but has not yet redeemed, lets the user redeem a typed
 * code checked by an image code, and lists paged recommended products under both. onCreate wires
 * the views, reads the typeId extra and starts three requests: banner adverts, the unclaimed code
 * list and the first product page. Each response is cached in fields, and the adapter's one
 * displayItems list is rebuilt from those caches by rebuildItemList or rebuildRecommendList,
 * depending on listMode, which the two radio tabs switch. Redeeming or deleting a code reloads the
 * unclaimed list afterwards. When that list comes back empty or fails, switchToExchangeTab moves
 * to the exchange tab, but only once per activity because allowAutoSwitch guards it.
 */
package com.dormenex.client.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.tongdun.android.shell.FMAgent;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AddToCartRequest;
import com.dormenex.api.request.ExchangeCodeAdvInfoTask;
import com.dormenex.api.request.ExchangeCodeRecommendTask;
import com.dormenex.api.request.ExchangeProductRemoveTask;
import com.dormenex.api.request.ExchangeProductTask;
import com.dormenex.api.request.ExchangeProductTask2;
import com.dormenex.api.request.GraphCodeRequest;
import com.dormenex.api.parameter.ProductPrepareParameter;
import com.dormenex.api.result.CartNumber;
import com.dormenex.api.result.CommodityExchangeDataInfo;
import com.dormenex.api.result.CommodityExchangeUnclaimedListResult;
import com.dormenex.api.result.CommodityExchangeUnclaimedListResult.UnclaimedData;
import com.dormenex.api.result.ExchangeAdvertProductResult;
import com.dormenex.api.result.ExchangeAdvertProductResult.Product;
import com.dormenex.api.result.ExchangeAdvertResult;
import com.dormenex.api.result.ExchangeAdvertResult.ExchangeImgUrlInfo;
import com.dormenex.api.result.ExchangeProductResult;
import com.dormenex.api.result.ImgCode;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.BannerPagerAdapter;
import com.dormenex.client.adapter.ExchangeUnclaimedAdapter;
import com.dormenex.client.comm.BannerController;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.ToggleFlags;
import com.dormenex.client.observer.bean.TypeMatcher;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ClearEditText;
import com.dormenex.client.widget.HomeListTitleRadioGroup;
import com.dormenex.client.widget.ScaleViewPager;
import com.dormenex.client.widget.ScrollableLayout.ScrollableLayout;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.TListView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.dialog.ListButtonDialog;
import com.dormenex.client.widget.PhoneCodeDialog.PhoneCodeDialogBuilder;
import com.elderio.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

/**
 * The activity listens to its own buttons, both text fields, the tab group, the adapter's delete
 * button and the refresh layout. Each shared callback therefore tells its sources apart by view
 * id, tag type or listMode.
 */
public class CommodityExchangeActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener,
        ExchangeUnclaimedAdapter.DeleteListener, OnRefreshLoadmoreListener {

    /**
     * Both constants serve as the intent's typeId value and as listMode. A typeId other than 1 or
     * 2 falls through readExtras' switch and leaves listMode at its initial 1.
     */
    public static final int TYPE_EXCHANGE = 2; // 去兑换
    public static final int TYPE_UNCLAIMED = 1; // 未领取

    private Button submitButton;
    private TextView changeCodeText;
    private ImageView graphCodeImage;
    private ImageView titleLeftImage;
    private TextView titleText;
    private TextView ruleText;
    private LinearLayout codeLayout;
    private RadioButton unclaimedTab;
    private RadioButton exchangeTab;

    private BannerController bannerController;
    private FrameLayout bannerContainer;
    private ScaleViewPager advertPager;
    private LinearLayout bannerPointLayout;
    private BannerPagerAdapter bannerAdapter;
    private ListButtonDialog resultDialog;
    private PopupWindow copyPopup;
    private HomeListTitleRadioGroup tabRadioGroup;
    private ClearEditText codeEdit;
    private ClearEditText verifyCodeEdit;
    private TListView listView;
    private View headerView;
    private RefreshLayout refreshLayout;
    private ScrollableLayout scrollLayout;
    private ExchangeUnclaimedAdapter exchangeAdapter;
    /**
     * This is sent as the second argument of every GraphCodeRequest and is never changed in this
     * class.
     */
    private String imgCodeType = "3";
    /**
     * The recommended product page is counted from 1. onLoadmore raises it before the request, and
     * every failed response lowers it again, so it ends on the last page that loaded. For example,
     * page 2 loaded, load-more asks for 3, that fails and the value drops back to 2.
     */
    private int pageIndex = 1;
    /**
     * Set by readExtras and onCheckedChanged, and read by rebuildItemList and
     * scrollToListPosition. Code rows are only built while it equals TYPE_UNCLAIMED.
     */
    private int listMode = 1; // 1：未领取兑换码列表， 2：去兑换列表
    /**
     * Each unclaimed list response overwrites this from isShowRecommendproduct. While it is false,
     * both rebuild methods leave out every product row.
     */
    private volatile boolean showRecommend = true; // 控制推荐商品是否显示

    /**
     * These two fields hold the values for the next submitExchange call. The typed path sets both,
     * and the unclaimed row and confirm dialog paths set verifyCode to an empty string.
     */
    private String exchangeCode;
    private String verifyCode;
    /**
     * recommendList gathers product pages: page 1 replaces it and later pages append.
     * unclaimedList holds the entries of the latest non-empty code response.
     */
    private ArrayList<Product> recommendList;
    private List<UnclaimedData> unclaimedList;
    private List<Object> dataBuffer;
    /**
     * This is the one list instance the adapter holds. Both rebuild methods clear and refill it in
     * place rather than replacing it.
     */
    private List<CommodityExchangeDataInfo> displayItems;
    /**
     * This is set when the unclaimed list fails to load or comes back empty. A load that returns
     * codes sets it back to false.
     */
    private boolean unclaimedEmpty;
    /**
     * This counts rows added by the last rebuild and sets the scroll target in scrollToListPosition.
     * A package adds one per child plus one for itself. One package of 3 codes and 2 single codes
     * give 3 + 1 + 2 = 6.
     */
    private int unclaimedPosition = 0;
    /**
     * This is read once from the intent. loadProducts sends flag 1 for TYPE_UNCLAIMED and 0
     * otherwise, whatever tab is showing later.
     */
    private int listType;
    /**
     * The last unclaimed list response is kept so removeUnclaimedCode can drop a redeemed code and
     * redisplay without another request.
     */
    private CommodityExchangeUnclaimedListResult unclaimedResult;
    private ExchangeAdvertProductResult advertProductResult;
    /**
     * The advert response is kept so the title bar's rule text can open its mExchangeRulesUrl
     * later.
     */
    private ExchangeAdvertResult advertResult;

    /**
     * This expects each banner view to carry an ExchangeImgUrlInfo under R.id.item_data. A click
     * does nothing when that tag is missing or its link is empty.
     */
    private View.OnClickListener bannerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ExchangeImgUrlInfo info = (ExchangeImgUrlInfo) v.getTag(R.id.item_data);
            if (info != null && !TextUtils.isEmpty(info.mAdLink)) {
                Navigator.openUrl(CommodityExchangeActivity.this.activity, info.mAdLink, info.mAdTitle);
            }
        }
    };

    /**
     * Starts true, and switchToExchangeTab clears it the first time it acts. Later empty or failed
     * loads then leave the selected tab alone.
     */
    private boolean allowAutoSwitch = true;
    /**
     * switchToExchangeTab sets this just before checking the exchange tab. onCheckedChanged then
     * clears the list instead of rebuilding product rows, and resets the flag.
     */
    private boolean needsReload = false; // 是否要重新加载推荐页

    /**
     * Receives TypeMatcher events from EventBus and uses the flag of those matching this activity
     * to start or stop banner autoplay. Events that arrive before showAdvert creates
     * bannerController are ignored.
     */
    private TypedObserver<TypeMatcher> productSelectObserver = new TypedObserver<TypeMatcher>() {
        @Override
        public void notify(TypeMatcher data) {
            handle(data);
        }

        public void handle(TypeMatcher data) {
            if (TypeMatcher.matchesSimpleName(data, CommodityExchangeActivity.this)) {
                if (null != bannerController) {
                    bannerController.setAutoPlay(data.flag);
                }
            }
        }

        @Override
        public Class<TypeMatcher> getType() {
            return TypeMatcher.class;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_goods_layout);
        // Registered before any view work and unregistered in onDestroy, so the observer lives
        // exactly as long as the activity.
        EventBus.register(productSelectObserver);
        // Order matters. Views are found first, bindView creates the lists and adapter, and
        // readExtras then rebuilds them. loadProducts reads the listType set by
        // readExtras.
        findViews();
        bindView();
        bindListeners();
        readExtras();
        loadAdvert();
        loadProducts();
        loadAdvertProducts();
    }

    /**
     * Looks up every view and sets the fixed title texts and input filters. Every later setup step
     * uses these fields, so this must run first.
     */
    private void findViews() {

        titleLeftImage = (ImageView) findViewById(R.id.titlebar_left_imageview);
        titleText = (TextView) findViewById(R.id.titlebar_text);
        titleText.setText(getResources().getString(R.string.commodity_exchange));

        ruleText = (TextView) findViewById(R.id.titlebar_right_textview);
        ruleText.setText(getResources().getString(R.string.rule));
        ruleText.setVisibility(View.VISIBLE);

        headerView = findViewById(R.id.commodity_exchange_header);
        // The tab group is found inside headerView, while its two buttons are looked up on the
        // whole activity.
        tabRadioGroup = (HomeListTitleRadioGroup) headerView.findViewById(R.id.commodity_exchange_radio_group);
        unclaimedTab = (RadioButton) findViewById(R.id.exchange_left_btn);
        exchangeTab = (RadioButton) findViewById(R.id.exchange_right_btn);
        unclaimedTab.setText(getString(R.string.exchange_no_unclaimed));
        // This check happens before bindListeners attaches the group listener, so it does not
        // reach onCheckedChanged.
        unclaimedTab.setChecked(true);

        // The code entry row starts hidden. It is shown only while the exchange tab or
        // TYPE_EXCHANGE mode is active.
        codeLayout = (LinearLayout) findViewById(R.id.ec_code_layout);
        codeLayout.setVisibility(View.GONE);

        codeEdit = (ClearEditText) findViewById(R.id.mCeCodeEdit);
        codeEdit.enableTouchClear();
        codeEdit.disableClearWhenEmpty();
        codeEdit.setFilters(new InputFilter[] {
                StringUtils.getTextFilter(), StringUtils.getInputFilter()
        });

        verifyCodeEdit = (ClearEditText) findViewById(R.id.mCeVeriCodeEdit);
        verifyCodeEdit.enableTouchClear();
        verifyCodeEdit.disableClearWhenEmpty();
        verifyCodeEdit.setFilters(new InputFilter[] {
                StringUtils.getInputFilter(), StringUtils.getTextFilter()
        });

        graphCodeImage = (ImageView) findViewById(R.id.mChangeAnotherPageImg);
        changeCodeText = (TextView) findViewById(R.id.mChangeAnotherPageText);
        submitButton = (Button) findViewById(R.id.mCeSubBtn);

        bannerContainer = (FrameLayout) findViewById(R.id.frame_banner);
        advertPager = (ScaleViewPager) findViewById(R.id.img_exchange_advertisement);
        bannerPointLayout = (LinearLayout) findViewById(R.id.exchange_banner_point);
        listView = (TListView) findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadmoreListener(this);
        scrollLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);

        // Hands the list to the scroll layout's helper; scrollToListPosition later calls
        // resetScroll on the same layout.
        scrollLayout.getHelper().setScrollableView(listView);
    }

    /**
     * Creates the empty caches and gives displayItems to the adapter. The activity registers as
     * the adapter's click, long-click and delete listener, so row buttons reach onClick,
     * onLongClick and onDeleteListener.
     */
    public void bindView() {

        listView.setOnTouchListener(this);
        recommendList = new ArrayList<ExchangeAdvertProductResult.Product>(); // 商品列表
        unclaimedList = new ArrayList<UnclaimedData>(); // 未领取兑换码列表
        dataBuffer = new ArrayList<Object>();
        unclaimedEmpty = false;
        displayItems = new ArrayList<CommodityExchangeDataInfo>();
        exchangeAdapter = new ExchangeUnclaimedAdapter(this);
        exchangeAdapter.setItems(displayItems);
        exchangeAdapter.setClickListener(this);
        exchangeAdapter.setLongClickListener(this);
        exchangeAdapter.setDeleteListener(this);
        listView.setAdapter(exchangeAdapter);
    }

    /**
     * Runs before any response has arrived, so both branches rebuild from empty caches:
     * TYPE_UNCLAIMED shows no code rows, because unclaimedEmpty is still false, and TYPE_EXCHANGE
     * shows no products. Neither branch changes which radio button is checked.
     */
    private void readExtras() {
        listType = TYPE_UNCLAIMED;
        // Without an intent, or without a typeId extra, the mode stays TYPE_UNCLAIMED.
        if (null != getIntent()) {
            listType = getIntent().getIntExtra("typeId", TYPE_UNCLAIMED);
        }
        switch (listType) {
            case TYPE_UNCLAIMED:
                // In SmartRefreshLayout, pure scroll mode turns off pull-to-refresh and load-more.
                // The code list therefore only pages while the exchange mode is active.
                refreshLayout.setEnablePureScrollMode(true);
                titleText.setText(getString(R.string.commodity_title_unclaimed));
                listMode = TYPE_UNCLAIMED;
                codeLayout.setVisibility(View.GONE);
                // 重建列表
                rebuildItemList();
                // The code fields are hidden in this mode, so any open keyboard is closed against
                // the list's window token.
                InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(listView.getWindowToken(), 0);
                break;

            case TYPE_EXCHANGE:
                refreshLayout.setEnablePureScrollMode(false);
                titleText.setText(getString(R.string.commodity_title_exchange));
                listMode = TYPE_EXCHANGE;
                codeLayout.setVisibility(View.VISIBLE);
                // 是否需要加载推荐数据
                if (needsReload) {
                    needsReload = false;
                    displayItems.clear();
                } else {
                    // 重建列表
                    rebuildRecommendList();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Bind listeners to Buttons
     */
    private void bindListeners() {
        submitButton.setOnClickListener(this);
        changeCodeText.setOnClickListener(this);
        graphCodeImage.setOnClickListener(this);
        titleLeftImage.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        // Both fields share afterTextChanged, which decides together whether the submit button is
        // enabled.
        codeEdit.addTextChangedListener(this);
        verifyCodeEdit.addTextChangedListener(this);
        // The group listener is attached last. The initial check made in findViews therefore never
        // reaches onCheckedChanged.
        tabRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Called only from the "stay" button of the success dialog. It resets the outer scroll layout,
     * then, in unclaimed mode, scrolls the list to position unclaimedPosition - 1. For example,
     * six code rows give position 5.
     */
    private void scrollToListPosition() {
        scrollLayout.resetScroll();
        if (listMode == TYPE_UNCLAIMED) {
            listView.smoothScrollToPositionFromTop(unclaimedPosition - 1, 0);
        }
    }

    /**
     * Requests the banner adverts; on success it caches and shows them, and on an error callback
     * it hides the banner area. When isCommunicationOk fails inside onUIResult, nothing changes
     * and the banner keeps its layout visibility.
     */
    private void loadAdvert() {
        ExchangeCodeAdvInfoTask task = new ExchangeCodeAdvInfoTask();
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        ApiRequest<ExchangeAdvertResult> request = new ApiRequest<ExchangeAdvertResult>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<ExchangeAdvertResult>() {

            @Override
            public void onUIResult(RootResult<ExchangeAdvertResult> result) {
                if (RootResult.isCommunicationOk(result)) {
                    // The finishing check comes after the status check, so a closing activity
                    // still ignores a good response without touching its views.
                    if (isFinishing())
                        return;
                    advertResult = result.mData;
                    showAdvert(advertResult);
                }
            }

            @Override
            public void onUIError(int errorId, String messasgeId) {
                if (isFinishing())
                    return;
                bannerContainer.setVisibility(View.GONE);
            }
        }, ExchangeAdvertResult.class);
    }

    /**
     * Shows the banner only when the response has at least one image URL, and otherwise hides the
     * whole container. Each call builds a new pager adapter and a new BannerController, replacing
     * the one productSelectObserver controls.
     */
    private void showAdvert(ExchangeAdvertResult result) {
        if (null != result && result.mExchangeImgUrl.size() > 0) {

            bannerContainer.setVisibility(View.VISIBLE);
            ruleText.setVisibility(View.VISIBLE);
            bannerAdapter = new BannerPagerAdapter(this);
            bannerAdapter.setBanners(result.mExchangeImgUrl);
            bannerAdapter.setClickListener(bannerClickListener);
            advertPager.setAdapter(bannerAdapter);
            bannerController = new BannerController(this, advertPager,
                    bannerPointLayout);
            bannerController.setBanners(result.mExchangeImgUrl);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 请求图形验证码
     */
    public void obtainGraphCheckCodeRequest(final ImageView imageView) {
        GraphCodeRequest request = new GraphCodeRequest("", imgCodeType);
        ApiRequest<ImgCode> imgCodeRequest = new ApiRequest<ImgCode>(request);
        imgCodeRequest.setActivity(activity);
        imgCodeRequest.request(new ResultCallback<ImgCode>() {

            @Override
            public void onUIResult(RootResult<ImgCode> result) {
                if (isFinishing())
                    return;
                if (RootResult.isCommunicationOk(result)) {
                    if (RootResult.isBusinessOk(result)) {
                        // The image is replaced only when the response carries image data. An
                        // empty payload keeps the previous picture.
                        if (CommonUtils.isNotEmpty((Object) result.mData.mImgCode)) {
                            Bitmap bitmap;
                            bitmap = PhoneCodeDialogBuilder
                                    .decodeImage(result.mData.mImgCode);
                            imageView.setImageBitmap(bitmap);
                        }
                        Logger.log("obtain success", "obtain success");
                    }
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int errorId, String messasgeId) {
            }
        }, ImgCode.class);
    }

    /**
     * Sends exchangeCode and verifyCode to be redeemed. refreshCode is true only for the typed
     * path, whose image code must be replaced after use. The unclaimed row path passes false with
     * an empty verifyCode. Without a network connection it shows a toast and sends nothing.
     */
    private void submitExchange(final boolean refreshCode) {
        if (!checkNetworkSilently()) {
            ToastHelper.showText(getString(R.string.network_lost_message));
            return;
        }
        showLoadingDialog();
        // The string FMAgent.onEvent returns for this activity is sent as the task's third
        // argument, next to the two codes.
        String blackBox = FMAgent.onEvent(this);
        ExchangeProductTask task = new ExchangeProductTask(exchangeCode, verifyCode, blackBox);
        ApiRequest<ExchangeProductResult> request = new ApiRequest<ExchangeProductResult>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<ExchangeProductResult>() {

            @Override
            public void onUIResult(final RootResult<ExchangeProductResult> result) {
                dismissLoadingDialog();
                // The unclaimed list is reloaded after every response, good or bad, before the
                // result is examined. Its callback dismisses the loading dialog again.
                loadProducts();
                if (refreshCode) {
                    obtainGraphCheckCodeRequest(graphCodeImage);
                }
                if (null != result && result.mSuccess == 1) {
                    // The exchanged code is dropped from the cached result at once. The loadProducts
                    // answer later replaces the whole list.
                    removeUnclaimedCode(exchangeCode);
                    showExchangeSuccess(result.mData);
                } else if (null != result) {
                    String errorCode = RootResult.getErrorCode(result);
                    // Error code "1100105" with a URL in the data opens a two-button dialog: the
                    // first button finishes this activity and the second opens that URL as a web
                    // page. Without a URL, the server's message is shown as a toast.
                    if ("1100105".equals(errorCode)) {
                        if (result.mData != null && !TextUtils.isEmpty(result.mData.mUrl)) {
                            // 通过jsonapi返回的信息，进入认证界面
                            ListButtonDialog.showTitleTwoButtons(activity,
                                    R.string.reawl_name_certify_character,
                                    R.string.abandon_exchange_character,
                                    R.string.goto_certify_character,
                                    new View.OnClickListener[] {
                                            new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    finish();
                                                }
                                            }, new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    Navigator.openWebPage(activity,
                                                            result.mData.mUrl, null, false, false, false);
                                                }
                                            }
                                    });
                        } else {
                            // 认证跳转url为空时显示jsonapi返回的提示
                            ToastHelper.showText(result.mErrorMsg);
                        }
                    } else if ("1100106".equals(errorCode)) {
                        showAlreadyInCart(result.mErrorMsg);
                    }
                    else
                    {
                        ToastHelper.showText(result.mErrorMsg);
                    }
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorId, String messasgeId) {
                dismissLoadingDialog();
                ToastHelper.showText(messasgeId);
            }
        }, ExchangeProductResult.class);
    }

    /**
     * Each resume fetches a new image code and clears both fields. Clearing runs afterTextChanged,
     * so the submit button is disabled until both fields are filled again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        obtainGraphCheckCodeRequest(graphCodeImage);
        verifyCodeEdit.setText("");
        codeEdit.setText("");
        updateBannerStopState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        updateBannerStopState();
    }

    /**
     * The message is data.mMsg, or the default cart text when data is null. The first button posts
     * the visibility flag, finishes and opens the cart. The second button closes the dialog and
     * scrolls to the code rows. resultDialog is replaced on every call, and the listeners dismiss
     * whichever dialog it holds at that moment.
     */
    private void showExchangeSuccess(ExchangeProductResult data) {
        resultDialog = new ListButtonDialog(this);
        resultDialog.setTitleText(getResources().getString(R.string.exchange_success_title));
        resultDialog.setTitleIcon(R.drawable.icon_exchage_success);
        resultDialog.setMessageCentered((null == data) ? getResources().getString(
                R.string.exchange_success_goto_cart) : data.mMsg);// 置中显示
        resultDialog.setButtonTexts(new String[] {
                getResources().getString(R.string.exchange_success_go_to_cart),
                getResources().getString(R.string.exchange_success_stay)
        });
        resultDialog.setButtonListeners(new View.OnClickListener[] {
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        postToggleVisible();
                        finish();
                        Navigator.openCart(CommodityExchangeActivity.this);
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                        scrollToListPosition();
                    }
                }
        });
        resultDialog.show();
    }

    /**
     * This dialog shares resultDialog with the success dialog. A null errorMsg falls back to the
     * default already-in-cart text. Its only button dismisses, posts the visibility flag, finishes
     * and opens the cart.
     */
    private void showAlreadyInCart(final String errorMsg) {
        resultDialog = new ListButtonDialog(this);
        resultDialog.setMessage((null == errorMsg) ? getResources().getString(
                R.string.exchange_already_in_cart) : errorMsg);
        resultDialog.setButtonTexts(new String[] {
                getResources().getString(R.string.goto_cart_ok)
        });
        resultDialog.setButtonListeners(new View.OnClickListener[] {
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                        postToggleVisible();
                        finish();
                        Navigator.openCart(CommodityExchangeActivity.this);
                    }
                }
        });
        resultDialog.show();
    }

    /**
     * Used when an unclaimed entry carries addCartTip. Only the confirm button redeems: it sets
     * the code and an empty verifyCode, then submits without refreshing the image code. The cancel
     * listener does nothing.
     */
    private void showConfirmDialog(final String addCartTip, final String code) {
        final ListButtonDialog dialog = new ListButtonDialog(this);
        dialog.setTitle(R.string.commodity_package_alter_tip);
        dialog.setMessage(addCartTip);
        dialog.setButtonTextIds(new int[] {
                R.string.commodity_package_left_tip, R.string.commodity_package_right_tip
        });
        dialog.setButtonListeners(new View.OnClickListener[] {
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {/* 取消 */
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {/* 确定 */
                        exchangeCode = code;
                        verifyCode = "";
                        submitExchange(false);
                    }
                }
        });
        dialog.show();
    }

    /**
     * Posts a ToggleFlags event with visible set to true on EventBus, just before this page
     * finishes to open the cart.
     */
    private void postToggleVisible() {
        ToggleFlags flags = new ToggleFlags();
        flags.visible = true;
        EventBus.post(flags);
    }

    /**
     * Dispatches by view id. The title bar, the image code controls and submit are fixed views,
     * while the product, unclaimed row and copy cases read their data from the clicked view's tag
     * and do nothing when that tag has another type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_imageview:
                finish();
                break;
            case R.id.titlebar_right_textview:// rule,显示兑换规则
                if (null != advertResult && !TextUtils.isEmpty(advertResult.mExchangeRulesUrl)) {
                    Navigator.openUrl(activity, advertResult.mExchangeRulesUrl, getString(R.string.rule));
                }
                break;
            case R.id.mChangeAnotherPageImg:
            case R.id.mChangeAnotherPageText:
                obtainGraphCheckCodeRequest(graphCodeImage);
                break;
            case R.id.mCeSubBtn: {
                TrackHelper.trackClick(getString(R.string.jiujiu_click_exchange),
                        getString(R.string.jiujiu_click_mine_exchange_submit));
                // 调用兑换接口..
                if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    String exchange = getResources().getString(R.string.commodity_exchange_can_not_be_empty);
                    ToastHelper.showText(exchange);
                    return;
                }
                if (TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
                    String checkCode = getResources().getString(R.string.veri_code_can_not_be_empty);
                    ToastHelper.showText(checkCode);
                    return;
                }
                exchangeCode = codeEdit.getText().toString().replaceAll(" ", "");
                verifyCode = verifyCodeEdit.getText().toString().replaceAll(" ", "");

                submitExchange(true);
            }
                break;
            case R.id.add_cart_left:
            case R.id.add_cart_right:
                if (v.getTag() != null && v.getTag() instanceof ExchangeAdvertProductResult.Product) {
                    ExchangeAdvertProductResult.Product data = (ExchangeAdvertProductResult.Product) v
                            .getTag();
                    TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_exchange),
                            getString(R.string.jiujiu_click_exchange_addcart),
                            String.valueOf(data.mProductId));
                    addCart(data.mProductId);
                }
                break;
            case R.id.rl_item_left:
            case R.id.rl_item_right:
                if (v.getTag() != null && v.getTag() instanceof ExchangeAdvertProductResult.Product) {
                    ExchangeAdvertProductResult.Product data = (ExchangeAdvertProductResult.Product) v
                            .getTag();
                    Navigator.openProductDetail(activity, data.mProductId, data.mName, data.mImgPath, true);
                }
                break;
            case R.id.item_commodity_exchange_unclaimed_list_add_cart:
                if (v.getTag() != null && v.getTag() instanceof UnclaimedData) {// 加入购物车
                    // 重置验证码
                    UnclaimedData data = (UnclaimedData) v.getTag();
                    // A non-empty addCartTip asks for confirmation first; otherwise the row's code
                    // is redeemed at once with an empty verification code.
                    if (CommonUtils.isNotEmpty((Object) data.addCartTip)) {
                        showConfirmDialog(data.addCartTip, data.mCode);
                    } else {
                        exchangeCode = data.mCode;
                        verifyCode = "";
                        submitExchange(false);
                    }
                }
                break;
            case R.id.copy_layout:
                if (v.getTag() != null && v.getTag() instanceof UnclaimedData) {
                    UnclaimedData data = (UnclaimedData) v.getTag();
                    if (null != data) {
                        DeviceUtils.copyToClipboard(data.mCode);
                    }
                }
                // The copy layout is inflated only in showCopyPopup, which sets copyPopup before
                // showing it, so copyPopup is set here. The popup is dismissed even when the tag
                // is missing.
                copyPopup.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Loads the unclaimed codes; flag is 1 when the intent asked for TYPE_UNCLAIMED and 0
     * otherwise. A response with data is cached and shown. A missing payload or a failed status
     * marks the list empty and tries the one automatic tab switch. Every path dismisses the
     * loading dialog, which also closes the dialog opened by submitExchange or deleteExchangeCode.
     */
    private void loadProducts() {
        int flag = listType == TYPE_UNCLAIMED ? 1 : 0;
        ExchangeProductTask2 task = new ExchangeProductTask2(flag);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        ApiRequest<CommodityExchangeUnclaimedListResult> request = new ApiRequest<CommodityExchangeUnclaimedListResult>(
                task);
        request.setActivity(activity);
        request.request(new ResultCallback<CommodityExchangeUnclaimedListResult>() {

            @Override
            public void onUIResult(
                    RootResult<CommodityExchangeUnclaimedListResult> result) {
                dismissLoadingDialog();

                if (RootResult.isCommunicationOk(result)) {
                    if (null != result.mData) {
                        unclaimedResult = result.mData;
                        showUnclaimedList(unclaimedResult);
                    } else {
                        unclaimedEmpty = true;
                        switchToExchangeTab();
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                } else {
                    unclaimedEmpty = true;
                    switchToExchangeTab();
                    if (null != result) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int errorId, String messasgeId) {
                dismissLoadingDialog();
                // The error callback also marks the list empty, but rebuilds instead of switching
                // directly. In unclaimed mode the rebuild shows the placeholder row and tries the
                // tab switch itself.
                unclaimedEmpty = true;
                rebuildItemList();
            }
        }, CommodityExchangeUnclaimedListResult.class);
    }

    /**
     * Requests page pageIndex of recommended products. Every outcome ends both refresh indicators,
     * and every failure lowers pageIndex so the next load-more asks for the same page. For
     * example, if the first request fails, pageIndex becomes 0 and the next load-more asks for
     * page 1 again.
     */
    private void loadAdvertProducts() {
        ExchangeCodeRecommendTask task = new ExchangeCodeRecommendTask(pageIndex);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        ApiRequest<ExchangeAdvertProductResult> request = new ApiRequest<ExchangeAdvertProductResult>(
                task);
        request.setActivity(activity);
        request.request(new ResultCallback<ExchangeAdvertProductResult>() {

            @Override
            public void onUIResult(RootResult<ExchangeAdvertProductResult> result) {
                stopRefreshing();
                if (RootResult.isCommunicationOk(result)) {
                    if (null != result.mData) {
                        advertProductResult = result.mData;
                        showAdvertProducts(advertProductResult);
                    } else {
                        pageIndex--;
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                } else {
                    pageIndex--;
                    if (null != result) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int errorId, String messasgeId) {
                stopRefreshing();
                pageIndex--;
            }
        }, ExchangeAdvertProductResult.class);
    }

    /**
     * The list reloads only after a successful call. loadProducts's callback closes the loading
     * dialog.
     */
    private void deleteExchangeCode(String code) {
        showLoadingDialog();
        ExchangeProductRemoveTask task = new ExchangeProductRemoveTask(code);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        ApiRequest<Object> request = new ApiRequest<Object>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<Object>() {

            @Override
            public void onUIResult(
                    RootResult<Object> result) {
                if (RootResult.isCommunicationOk(result)) {
                    loadProducts();
                } else {
                    dismissLoadingDialog();
                    if (null != result) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            @Override
            public void onUIError(int errorId, String messasgeId) {
                dismissLoadingDialog();
                ToastHelper.showText(messasgeId);
            }
        }, Object.class);
    }

    /**
     * showRecommend is updated before the rebuild so it applies at once. When the response has no
     * entries, unclaimedList keeps its old contents, but rebuildItemList ignores them while
     * unclaimedEmpty is true.
     */
    private void showUnclaimedList(CommodityExchangeUnclaimedListResult result) {
        showRecommend = result.isShowRecommendproduct;
        if (null == result.mUnclaimedDatas || result.mUnclaimedDatas.isEmpty()) {
            unclaimedEmpty = true;
        } else {
            unclaimedEmpty = false;
            unclaimedList.clear();
            if (null != result.mUnclaimedDatas && !result.mUnclaimedDatas.isEmpty()) {
                unclaimedList.addAll(result.mUnclaimedDatas);
            }
        }
        rebuildItemList();
    }

    /**
     * Page 1 replaces the cached products and later pages append. The topic title is set only from
     * a page with products. The rebuild runs in either mode; in exchange mode it adds product rows
     * only.
     */
    private void showAdvertProducts(ExchangeAdvertProductResult result) {
        if (pageIndex == 1) {
            recommendList.clear();
        }
        if (null != result.mExchangeProduct && !result.mExchangeProduct.isEmpty()) {
            exchangeAdapter.setTitle(result.mTopicName);
            recommendList.addAll(result.mExchangeProduct);
        }
        rebuildItemList();// 重新加载
        // Paging continues while pages remain. For example, pageIndex 2 of mPageCount 3 allows
        // another automatic load, while 3 of 3 marks load-more finished until onRefresh clears it.
        if (pageIndex < result.mPageCount) {
            refreshLayout.setEnableAutoLoadmore(true);
        } else {
            refreshLayout.setLoadmoreFinished(true);
        }
    }

    /**
     * Runs when the user taps a tab and when switchToExchangeTab checks the exchange tab. The left
     * tab rebuilds codes plus products. The right tab shows only products, or an empty list right
     * after an automatic switch; that list fills on the next rebuild, such as the next product
     * page.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.exchange_left_btn:
                // 界面索引修改
                refreshLayout.setEnablePureScrollMode(true);
                listMode = TYPE_UNCLAIMED;
                codeLayout.setVisibility(View.GONE);
                // 重建列表
                rebuildItemList();
                updateTabIndicator(unclaimedTab);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
                break;
            case R.id.exchange_right_btn:
                // 界面索引修改
                refreshLayout.setEnablePureScrollMode(false);
                listMode = TYPE_EXCHANGE;
                codeLayout.setVisibility(View.VISIBLE);
                updateTabIndicator(exchangeTab);
                // 是否需要加载推荐数据
                if (needsReload) {
                    needsReload = false;
                    displayItems.clear();
                    exchangeAdapter.setItems(displayItems);
                } else {
                    // 重建列表
                    rebuildRecommendList();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Required by TextWatcher; only afterTextChanged acts.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Called for changes in either field. Submit is enabled only when both are non-blank after
     * trimming, so a field holding only spaces counts as empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(codeEdit.getText().toString().trim())
                && !TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Adds one unit of the given product to the cart. On success, a two-button dialog appears: the
     * first button has no listener, the second opens the cart. The returned count is posted
     * through CommonUtils.postStatusEvent. A failure shows the server message or a generic error.
     */
    public void addCart(int id) {
        // 添加分类购物车(入购)
        showLoadingDialog();
        ProductPrepareParameter parameter = new ProductPrepareParameter();
        parameter.addProduct(id, 1);
        AddToCartRequest request = new AddToCartRequest(parameter);
        ApiRequest<CartNumber> addToCartRequest = new ApiRequest<CartNumber>(
                request);
        CallbackRegistry.addJsonCallback(hashCode(), request);
        addToCartRequest.request(new ResultCallback<CartNumber>() {

            @Override
            public void onUIResult(RootResult<CartNumber> result) {
                if (isFinishing())
                    return;
                dismissLoadingDialog();
                if (null != result && result.mSuccess == 1) {
                    ConfirmDialog.showTwoButtonsWithTitleRes(
                            CommodityExchangeActivity.this.activity,
                            R.string.addcart_exchange_success_title,
                            StringUtils
                                    .getString(R.string.addcart_exchange_success_dialog),
                            R.string.goto_browse,
                            R.string.goto_settlement, new View.OnClickListener[] {null,
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Navigator
                                                    .openCart(CommodityExchangeActivity.this.activity);
                                        }
                                    }

                            });
                    if (null != result.mData) {
                        CommonUtils.postStatusEvent(result.mData.mNumber);
                    }

                } else {
                    if (null != result) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }

            }

            @Override
            public void onUIError(int errorId, String messasgeId) {
                if (isFinishing())
                    return;
                dismissLoadingDialog();
            }

        }, CartNumber.class);
    }

    /**
     * Every touch on the list asks it for focus, moving focus away from the code fields. Returning
     * false leaves the event to the list's normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        listView.requestFocus();
        return false;
    }

    /**
     * Rebuilds the adapter rows. In unclaimed mode an empty state gives one row of type 1, and
     * otherwise each code gives a row of type 0 or 3. Product rows of type 2 follow in either mode
     * when showRecommend is true. unclaimedPosition is recounted from zero on each call.
     */
    private void rebuildItemList() {
        unclaimedPosition = 0;
        if (displayItems.size() > 0) {
            displayItems.clear();
        }
        if (listMode == TYPE_UNCLAIMED) {
            if (unclaimedEmpty) {
                displayItems.add(new CommodityExchangeDataInfo(1, new Object()));
                unclaimedTab.setText(getString(R.string.exchange_no_unclaimed));
                switchToExchangeTab();
            } else {
                // The count is taken from top-level entries, so a package counts once whatever its
                // size. One package of three codes plus two single codes shows 3.
                unclaimedTab.setText(getString(R.string.exchange_unclaimed,
                        unclaimedList.size()));
                for (UnclaimedData data : unclaimedList) {
                    if (data.havePackage) { // 增补分组数据
                        if (CommonUtils.isNotEmpty(data.unreceivedExchangeCodeBOList)) {
                            int i = 0;
                            // Package children are changed in place and take over the package's
                            // havePackage and addCartTip. A child list of one entry marks that
                            // child both first and last.
                            for (UnclaimedData data2 : data.unreceivedExchangeCodeBOList) {
                                // 继承数据
                                data2.havePackage = data.havePackage;
                                data2.addCartTip = data.addCartTip;
                                // 补第一个
                                if (i == 0) {
                                    data2.isFirstPackage = true;
                                    data2.packageTitle = data.packageTitle;
                                }
                                // 补最后一个
                                if (i == data.unreceivedExchangeCodeBOList.size() - 1) {
                                    data2.isLastPackage = true;
                                }
                                // Row type follows operate.canDelete: 0 for deletable codes, and 3
                                // when operate is null or does not allow deletion.
                                if (data2.operate != null && data2.operate.canDelete) {
                                    displayItems.add(new CommodityExchangeDataInfo(0, data2));
                                } else {
                                    displayItems.add(new CommodityExchangeDataInfo(3, data2));
                                }
                                i++;
                                unclaimedPosition++;
                            }
                        }
                    } else {
                        if (data.operate != null && data.operate.canDelete) {
                            displayItems.add(new CommodityExchangeDataInfo(0, data));
                        } else {
                            displayItems.add(new CommodityExchangeDataInfo(3, data));
                        }
                    }
                    unclaimedPosition++;
                }
            }
        }
        // 更新tabIndicator
        updateTabIndicator((RadioButton) tabRadioGroup
                .findViewById(tabRadioGroup.getCheckedRadioButtonId()));

        if (showRecommend) {
            for (Product product : recommendList) {
                displayItems.add(new CommodityExchangeDataInfo(2, product));
            }
        }
        exchangeAdapter.setItems(displayItems);
    }

    /**
     * Replaces the rows with product rows only. The tab text, the underline and unclaimedPosition
     * are left unchanged.
     */
    private void rebuildRecommendList() {
        if (displayItems.size() > 0) {
            displayItems.clear();
        }
        if (showRecommend) {
            for (Product product : recommendList) {
                displayItems.add(new CommodityExchangeDataInfo(2, product));
            }
        }
        exchangeAdapter.setItems(displayItems);
    }

    /**
     * Only a long press on an unclaimed row's code text opens the copy popup. Returning false
     * leaves the long press unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.item_commodity_exchange_unclaimed_list_code) {
            if (v.getTag() != null && v.getTag() instanceof UnclaimedData) {
                UnclaimedData data = (UnclaimedData) v.getTag();
                showCopyPopup(v, data);
            }
        }
        return false;
    }

    /**
     * Each call inflates a new copy view carrying the entry, so the copy click in onClick reads
     * the entry that was long-pressed. The PopupWindow itself is created once and reused.
     */
    private void showCopyPopup(View anchor, UnclaimedData data) {
        View layout = LayoutInflater.from(appContext).inflate(R.layout.copy_layout,
                null);
        layout.setTag(data);
        layout.setOnClickListener(this);
        if (null == copyPopup) {
            copyPopup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        } else {
            // 复用PopupWindow时换上本次的内容，复制的才是当前长按的兑换码
            copyPopup.setContentView(layout);
        }
        // Measuring with 0 for both specs gives the content's natural size, which positions the
        // popup before it is shown.
        layout.measure(0, 0);
        int w = layout.getMeasuredWidth();
        int h = layout.getMeasuredHeight();
        int[] location = new int[2];
        copyPopup.setTouchable(true);
        copyPopup.setOutsideTouchable(true);
        // A background drawable is set along with outside touchability, because on older platform
        // versions a PopupWindow closes on outside touches only when it has a background.
        copyPopup.setBackgroundDrawable(new BitmapDrawable());
        anchor.getLocationOnScreen(location);
        // Centres the popup over the anchor and places it just above it. With an anchor at (100,
        // 500), 200 wide, and an 80x40 popup, it shows at x = 100 + 100 - 40 = 160 and y = 500 -
        // 40 = 460.
        copyPopup.showAtLocation(anchor, Gravity.NO_GRAVITY,
                (location[0] + anchor.getWidth() / 2) - w / 2, location[1]
                        - h);
    }

    /**
     * Underlines the given tab with the nav indicator and the other tab with the transparent one.
     * Both drawables are 2dp high and as wide as the tab's text measured at 14sp. For example,
     * with scaledDensity 3, the text is measured at 42px.
     */
    private void updateTabIndicator(RadioButton tab) {
        Drawable drawable = getResources().getDrawable(R.drawable.shape_nav_indicator);
        Drawable drawable2 = getResources().getDrawable(
                R.drawable.shape_trans_indicator);
        // 用px来存储
        TextPaint paint = new TextPaint();
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 14);
        int textWidth = (int) paint.measureText(tab.getText().toString() + "");
        drawable.setBounds(0, 0, textWidth, CommonUtils.dpToPx(this, 2));
        drawable2.setBounds(0, 0, textWidth, CommonUtils.dpToPx(this, 2));
        if (tab == unclaimedTab) {
            exchangeTab.setCompoundDrawables(null, null, null, drawable2);
        } else {
            unclaimedTab.setCompoundDrawables(null, null, null, drawable2);
        }
        tab.setCompoundDrawables(null, null, null, drawable);
    }

    /**
     * 切换到兑换商品列表
     */
    private void switchToExchangeTab() {
        // 激活节点
        if (allowAutoSwitch) {
            // needsReload is set before setChecked so the onCheckedChanged call it triggers
            // already sees the flag. allowAutoSwitch is then cleared, so later calls do nothing.
            needsReload = true;
            exchangeTab.setChecked(true);
            allowAutoSwitch = false;
        }
    }

    /**
     * The adapter's delete button passes its code straight to the server delete; no confirmation
     * is shown here.
     */
    @Override
    public void onDeleteListener(String code) {
        deleteExchangeCode(code);
    }

    /**
     * Removes every top-level entry with this code from the cached response and shows the result.
     * Entries inside a package are not compared. Removing the last entry marks the list empty,
     * which can trigger the one automatic tab switch.
     */
    private void removeUnclaimedCode(String code) {
        if (null != code && null != unclaimedResult
                && null != unclaimedResult.mUnclaimedDatas) {
            Iterator<UnclaimedData> iterator = unclaimedResult.mUnclaimedDatas.iterator();
            while (iterator.hasNext()) {
                if (code.equals(iterator.next().mCode)) {
                    iterator.remove();
                }
            }
            showUnclaimedList(unclaimedResult);
        }
    }

    /**
     * The page number is raised before the request, which reads it; a failed response lowers it
     * again.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        pageIndex++;
        loadAdvertProducts();
    }

    /**
     * Clears the finished flag so paging can resume, reloads the codes, then resets pageIndex to 1
     * before the product request reads it. showAdvertProducts then replaces the cached products
     * instead of appending.
     */
    @Override
    public void onRefresh(RefreshLayout layout) {
        if (refreshLayout.isLoadmoreFinished()) {
            refreshLayout.setLoadmoreFinished(false);
        }
        loadProducts();
        pageIndex = 1;
        loadAdvertProducts();
    }

    /**
     * Ends both the refresh and the load-more indicator, since either gesture may have started the
     * request.
     */
    private void stopRefreshing() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    /**
     * Matches the registration in onCreate, so the observer stops receiving events once the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(productSelectObserver);
    }

    /**
     * Returns a fixed page name for this screen to BaseActivity.
     */
    @Override
    protected String getPageName() {
        return "Commodity_exchange";
    }
}
