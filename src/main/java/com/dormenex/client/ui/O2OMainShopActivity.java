/*
 * Runs one store's page: it shows the store header, a horizontal strip of categories, and one
 * product-list fragment for the selected category, with sort buttons and a cart bar at the bottom.
 * onCreate reads the store id and the starting category from the intent, registers three event-bus
 * observers, and requests the store index, which is then bound by bindCateLeftPage. Picking a
 * category swaps in a new ShopProductFragment that gets the category, sort key and store id as
 * arguments. The sort buttons store the key in orderBy and post it on the bus. Cart price events
 * refresh the bottom bar. Location and address events save the position to UserSession and reload
 * the index, which can switch to another store and load its categories again.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CartInfoRequest;
import com.dormenex.api.request.IndexRequest;
import com.dormenex.api.request.StoreIndexRequest;
import com.dormenex.api.result.CartO2oDataResult;
import com.dormenex.api.result.O2OHomeHeaderResult;
import com.dormenex.api.result.O2OMainShopCateLeftPageResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CateAdapter;
import com.dormenex.client.bean.O2OCartAllProductNumBean;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.fragment.BaseFragment;
import com.dormenex.client.fragment.O2OMainHomeFragment;
import com.dormenex.client.fragment.ShopProductFragment;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.AddressMapLocationResult;
import com.dormenex.client.observer.bean.O2oTabType;
import com.dormenex.client.observer.bean.PriceInfo;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.observer.bean.TitleHolder;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.login.ShareChannel;
import com.dormenex.client.pay.SocialPlatformFactory;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommentNavigator;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.AppBarStateChangeListener;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.O2OShopCartDialog;
import com.dormenex.client.widget.popmenu.MainStorePopup;
import com.elderio.ui.R;

import java.util.List;
import com.renrovel.apptrack.TrackHelper;

/**
 * 到家门店页
 */
public class O2OMainShopActivity extends BaseActivity implements View.OnClickListener, CateAdapter.OnTabChangeListener {
    /**
     * Sort key set by toggleRightSort on odd-numbered taps of the right sort button. It is posted
     * on the bus and passed to new fragments as "orderBy".
     */
    public static final String UP_PRICE = "2:1";
    /**
     * Sort key set by toggleRightSort on even-numbered taps of the right sort button.
     */
    public static final String DOWN_PRICE = "2:0";
    /**
     * 1:0 默认按商品销量降序排序
     */
    public static final String DOWN_SALE_VOLUME_SHOP = "1:0";

    /**
     * Both transaction fields are replaced on every changeTab call; neither is read anywhere else.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Activity hostActivity;
    private int departmentId;
    /**
     * Last successful store-index payload. A null payload on success leaves this and the UI
     * unchanged.
     */
    private O2OMainShopCateLeftPageResult cateLeftPage;
    private List<O2OMainShopCateLeftPageResult.CateListItem> cateList;
    private String categoryName;
    /**
     * Id of the selected category, kept as a string. An empty or "0" value (or null, if the intent
     * lacks the extra) tells bindCateLeftPage to select the first category.
     */
    private String cateType = "0";
    /**
     * Category id handed to changeTab when a listed category does not match the requested
     * cateType.
     */
    private String unselectedId = "-1";
    private CateAdapter cateAdapter;
    private LinearLayoutManager layoutManager;

    private LinearLayout searchLay;
    private TextView shopNameText;
    private TextView deliverTimeText;
    private LinearLayout servicesLay;
    private TextView servicesText;
    private ImageView storeImage;
    private ImageView backImage;
    private FrameLayout moreLay;
    private ImageView moreImage;
    private LinearLayout shopHeader;
    private LinearLayout leftSortLay;
    private TextView leftSortText;
    private ImageView leftSortUp;
    private ImageView leftSortDown;
    private LinearLayout rightSortLay;
    private TextView rightSortText;
    private ImageView rightSortUp;
    private ImageView rightSortDown;
    private ImageView cartBackground;
    private TextView totalPriceText;
    private TextView goToPayText;
    private TextView cartCountText;
    /**
     * Label from the latest PriceInfo. When it is non-empty, the pay button shows it as a toast
     * instead of opening settlement.
     */
    private String cartTip;
    /**
     * From the intent; when true, the back button navigates to the main screen's home tab instead
     * of just finishing.
     */
    private boolean isMain;
    /**
     * From the intent; gates both the float window's visibility and the wiring of its order-list
     * click in initListeners.
     */
    private boolean showFloatWindow;
    private View floatWindow;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private LinearLayout toolLay;
    private ImageView positionImage;
    private ImageView searchImage;
    /**
     * Current sort key. resetLeftSort, ChangeTab and toggleRightSort write it, and changeTab
     * copies it into each new fragment's arguments.
     */
    private String orderBy;
    private RecyclerView cateRecyclerView;
    private LinearLayout serviceInfoLay;
    /**
     * Fragment now in the product frame. changeTab ends its page tracking before replacing it.
     */
    private BaseFragment currentFragment;
    /**
     * Item count from the latest PriceInfo, passed on to the more-menu popup and to the shop
     * detail screen.
     */
    private int cartQuantity;
    /**
     * Store image URL from the index. A share only starts when it is non-empty, and the image is
     * loaded as the share thumbnail.
     */
    private String storeImg;

    /**
     * Intent extra key read in onCreate into showFloatWindow.
     */
    public static final String KEY_SHOW_FLOAT_WINDOW = "SHOW_FLOAT_WINDOW";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2o_activity_mian_shop);
        // Observers are registered before any request starts, so cart or location events that
        // arrive during loading are not missed. onDestroy unregisters the same three.
        EventBus.register(cartObserver);
        EventBus.register(addressObserver);
        EventBus.register(locationObserver);

        TrackHelper.trackPageName(getString(R.string.jiujiu_click_o2o_store_main_page));
        this.hostActivity = this;
        // departmentId defaults to 0 when the extra is absent, and isMain and showFloatWindow
        // default to false.
        if (getIntent() != null) {
            departmentId = getIntent().getIntExtra("departmentId", 0);
            cateType = getIntent().getStringExtra("cateType");
            isMain = getIntent().getBooleanExtra("isMain", false);
            showFloatWindow = getIntent().getBooleanExtra(KEY_SHOW_FLOAT_WINDOW, false);
        }
        // The order matters: findViews must fill the view fields before initListeners uses them.
        // findViews also calls resetLeftSort, so orderBy already holds the sales sort before
        // loadCateLeftPage can create the first fragment.
        findViews();
        initListeners();
        loadCateLeftPage();

    }


    /**
     * Looks up every view, sets the initial sort state, and attaches the app-bar listener.
     * loadData calls it again before each index request, which looks the views up again and adds a
     * further offset listener.
     */
    private void findViews() {

        appBarLayout = (AppBarLayout) findViewById(R.id.mAppBarLayout);
        toolbar = (Toolbar) findViewById(R.id.mO2OMainStoreToolbar);
        toolLay = (LinearLayout) findViewById(R.id.o2o_main_shop_tool_lay);
        positionImage = (ImageView) findViewById(R.id.o2o_main_shop_position);
        searchImage = (ImageView) findViewById(R.id.o2o_main_shop_search);

        // 头部
        shopNameText = (TextView) findViewById(R.id.o2o_main_shop_name);
        deliverTimeText = (TextView) findViewById(R.id.o2o_main_shop_time);
        servicesLay = (LinearLayout) findViewById(R.id.o2o_main_shop_sevices_lay);
        servicesText = (TextView) findViewById(R.id.o2o_main_shop_sevices);
        serviceInfoLay = (LinearLayout) findViewById(R.id.mShopServiceInfo);
        //图片
        storeImage = (ImageView) findViewById(R.id.o2o_main_list_img);
        backImage = (ImageView) findViewById(R.id.o2o_main_shop_back);
        moreLay = (FrameLayout) findViewById(R.id.mO2OMainStoreMore);
        moreImage = (ImageView) findViewById(R.id.mO2OMainStoreMoreImg);
        shopHeader = (LinearLayout) findViewById(R.id.mO2OShopHeader);
        cateRecyclerView = (RecyclerView) findViewById(R.id.o2o_shop_side);
        searchLay = (LinearLayout) findViewById(R.id.o2o_main_shop_search_lay);
        //排序
        leftSortLay = (LinearLayout) findViewById(R.id.o2o_main_shop_leftsort_lay);
        leftSortText = (TextView) findViewById(R.id.o2o_main_shop_leftsort_tv);
        leftSortUp = (ImageView) findViewById(R.id.o2o_main_shop_leftsort_up);
        leftSortDown = (ImageView) findViewById(R.id.o2o_main_shop_leftsort_down);
        rightSortLay = (LinearLayout) findViewById(R.id.o2o_main_shop_rightsort_lay);
        rightSortText = (TextView) findViewById(R.id.o2o_main_shop_rightsort_tv);
        rightSortUp = (ImageView) findViewById(R.id.o2o_main_shop_rightsort_up);
        rightSortDown = (ImageView) findViewById(R.id.o2o_main_shop_rightsort_down);
        //底部

        cartBackground = (ImageView) findViewById(R.id.o2o_shop_cart_bg);
        totalPriceText = (TextView) findViewById(R.id.o2o_shop_cart_totalPrice);
        goToPayText = (TextView) findViewById(R.id.o2o_shop_cart_gotopay);
        cartCountText = (TextView) findViewById(R.id.o2o_shop_cart_count2);

        floatWindow = findViewById(R.id.mActivityFloatWindowId);
        // Sets the default sales sort on the buttons and in orderBy, and posts it on the bus
        // before any fragment is attached.
        resetLeftSort();

        // Swaps the icon colors and toggles between the tool row and the search bar as the header
        // collapses.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态

                    backImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_back_white));
                    moreImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_o2o_main_store_more_white));
                    searchLay.setVisibility(View.GONE);
                    toolLay.setVisibility(View.VISIBLE);
                } else if (state == State.COLLAPSED) {
                    backImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_back_grey));
                    moreImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_o2o_main_store_more_gray));
                    toolLay.setVisibility(View.GONE);
                    searchLay.setVisibility(View.VISIBLE);

                } else {
                    // Every state other than EXPANDED and COLLAPSED (the in-between scroll) gets
                    // the same white icons and tool row as EXPANDED. Only a fully collapsed bar
                    // shows the grey icons and the search bar.
                    backImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_back_white));
                    moreImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_o2o_main_store_more_white));
                    searchLay.setVisibility(View.GONE);
                    toolLay.setVisibility(View.VISIBLE);
                }

            }
        });


    }

    private void initListeners() {

        searchLay.setOnClickListener(this);
        leftSortLay.setOnClickListener(this);
        rightSortLay.setOnClickListener(this);
        backImage.setOnClickListener(this);
        goToPayText.setOnClickListener(this);
        totalPriceText.setOnClickListener(this);
        moreLay.setOnClickListener(this);
        shopHeader.setOnClickListener(this);
        positionImage.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        // The order-list button inside the float window is only wired when the window is shown, so
        // its case in onClick only fires in that mode.
        if (showFloatWindow) {
            floatWindow.setVisibility(View.VISIBLE);
            findViewById(R.id.mGogoOrderList).setOnClickListener(this);
        }

    }

    /**
     * Requests the store index for the current departmentId and binds it. It is called from
     * onCreate and again from handleHeaderResult after the store changes.
     */
    private void loadCateLeftPage() {
        showLoadingDialog();
        StoreIndexRequest request = new StoreIndexRequest(departmentId);
        new ApiRequest<>(request).request(new ResultCallback<O2OMainShopCateLeftPageResult>() {
            @Override
            public void onUIResult(RootResult<O2OMainShopCateLeftPageResult> data) {
                dismissLoadingDialog();
                // mSuccess == 1 means success. Any other value shows the server's mErrorMsg, and a
                // null response only dismisses the loading dialog.
                if (data != null && data.mSuccess == 1) {
                    cateLeftPage = data.mData;
                    // cateList is taken from the payload here, before binding, because
                    // bindCateLeftPage reads the field rather than its argument's list.
                    if (cateLeftPage != null) {
                        cateList = cateLeftPage.mCateList;
                        bindCateLeftPage(cateLeftPage);
                    }
                } else if (data != null) {
                    ToastHelper.showText(data.mErrorMsg);
                }
            }

            // On a transport error a generic toast is shown and the loading dialog is dismissed.
            @Override
            public void onUIError(int error, String tips) {
                ToastHelper.showText("服务异常");
                dismissLoadingDialog();
            }
        }, O2OMainShopCateLeftPageResult.class);
    }

    /**
     * Fills the header from the store detail, then builds the category strip and selects a
     * category. It needs cateList to be non-null, because size() is called on it without a check.
     */
    private void bindCateLeftPage(O2OMainShopCateLeftPageResult data) {
        // When mStoreDetail is null, the whole header, including the store name and image, is left
        // as it was, but the categories are still bound.
        if (data.mStoreDetail != null) {
            shopNameText.setText(data.mStoreName);
            storeImg = data.mStoreImg;
            ImageDisplayHelper.displayImageWithDefaultIcon(storeImage, data.mStoreImg);
            // Each row is hidden when its text is empty. The delivery-time text is still formatted
            // into its string resource in that case.
            deliverTimeText.setVisibility(TextUtils.isEmpty(data.mStoreDetail.mDeliverTime) ? View.GONE : View.VISIBLE);
            deliverTimeText.setText(getString(R.string.o2o_main_delivery_starttime, data.mStoreDetail.mDeliverTime));
            servicesLay.setVisibility(TextUtils.isEmpty(data.mStoreDetail.mDeliverSevices) ? View.GONE : View.VISIBLE);
            servicesText.setText(data.mStoreDetail.mDeliverSevices);


            // A null score list leaves the existing rows untouched. A non-null list is rebuilt
            // from scratch, so a refresh does not duplicate rows.
            if (data.mStoreDetail.mStoreScores != null) {
                serviceInfoLay.removeAllViews();
                // An empty list hides the whole score row after clearing it.
                if (data.mStoreDetail.mStoreScores.size() > 0) {
                    for (int i = 0; i < data.mStoreDetail.mStoreScores.size(); i++) {
                        View serviceItem = LayoutInflater.from(hostActivity).inflate(R.layout.item_o2o_shop_store_scores_item, serviceInfoLay, false);
                        TextView mServiceName = (TextView) serviceItem.findViewById(R.id.mServiceName);
                        TextView mServiceFraction = (TextView) serviceItem.findViewById(R.id.mServiceFraction);
                        mServiceName.setText(data.mStoreDetail.mStoreScores.get(i).mName);
                        mServiceFraction.setText(String.valueOf(StringUtils.round(data.mStoreDetail.mStoreScores.get(i).mScore, 1)));
                        // The icon depends on the score type: 1 gives the store-service icon, 2
                        // gives the distribution icon, and any other value shows the name with no
                        // icon. The score is shown as the result of StringUtils.round(score, 1).
                        Drawable d_start = 1 == data.mStoreDetail.mStoreScores.get(i).mType ?
                                getResources().getDrawable(R.drawable.icon_store_service) :
                                2 == data.mStoreDetail.mStoreScores.get(i).mType ?
                                        getResources().getDrawable(R.drawable.icon_distribution_service) :
                                        null;
                        mServiceName.setCompoundDrawablesWithIntrinsicBounds(d_start, null, null, null);
                        mServiceName.setCompoundDrawablePadding(4);
                        serviceInfoLay.addView(serviceItem);
                    }
                } else {
                    serviceInfoLay.setVisibility(View.GONE);
                }

            }

        }

        // A new adapter and layout manager are built on every bind. moveToMiddle depends on this
        // layout manager being the horizontal one set here.
        cateAdapter = new CateAdapter(activity, cateList);
        cateAdapter.setTabListener(this);
        cateRecyclerView.setAdapter(cateAdapter);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cateRecyclerView.setLayoutManager(layoutManager);
        // With no requested category, the first item is checked and shown. An empty list selects
        // nothing and attaches no fragment.
        if (TextUtils.isEmpty(cateType) || "0".equals(cateType)) {
            if (cateList.size() > 0) {
                cateList.get(0).mIsCheck = true;
                cateType = String.valueOf(cateList.get(0).mId);
                categoryName = cateList.get(0).mName;
                changeTab(cateType, categoryName);
            }
        } else {
            // Looks for the requested id. Each earlier non-matching item is unchecked and also
            // triggers changeTab("-1", ""), so a fragment is replaced for each one before the
            // match. Example: requested "12" with ids 5 and 12 replaces the fragment with "-1",
            // then with "12", and checks position 1. With no match at all, the last fragment shown
            // uses "-1".
            for (int i = 0; i < cateList.size(); i++) {
                if (cateType.equals(String.valueOf(cateList.get(i).mId))) {
                    cateList.get(i).mIsCheck = true;
                    cateType = String.valueOf(cateList.get(i).mId);
                    categoryName = cateList.get(i).mName;
                    changeTab(cateType, categoryName);
                    cateAdapter.setCheckedPosition(i);
                    break;
                } else {
                    cateList.get(i).mIsCheck = false;
                    changeTab(unselectedId, "");
                }
            }
        }

        // A single refresh after the loop makes the adapter pick up every mIsCheck change made
        // above.
        cateAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getPageName() {
        return null;
    }
    /**
     * Receives cart price updates from the bus. A null PriceInfo is ignored.
     */
    private TypedObserver<PriceInfo> cartObserver = new TypedObserver<PriceInfo>() {
        @Override
        public void notify(PriceInfo info) {
            if (info != null) {
                updateCartSummary(info);
            }
        }

        @Override
        public Class<PriceInfo> getType() {
            return PriceInfo.class;
        }

    };
    /**
     * Reacts to an address picked on the map, but only to results whose allowed type is
     * O2OMainHomeFragment, and only while the activity is not finishing.
     */
    private TypedObserver<AddressMapLocationResult> addressObserver = new TypedObserver<AddressMapLocationResult>() {
        @Override
        public void notify(final AddressMapLocationResult result) {
            //不匹配当前类型，则忽略
            if (!AddressMapLocationResult.isTypeAllowed(result, O2OMainHomeFragment.class)) {
                return;
            }

            // 视图销毁了，就不响应了
            if (isFinishing()) {
                return;
            }
            // Only coordinates where both latitude and longitude are above 0 are acted on. A
            // result with 0 or negative values is dropped without reloading.
            if (result.location.getLatitude() > 0 && result.location.getLongitude() > 0) {
                // The Handler is created on the thread that calls notify, so the reload runs on
                // that thread's looper 200 ms later. It saves the picked place, reloads the index,
                // and posts a cart-count refresh event.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        saveLocation(result.keyword, result.title, String.valueOf(result.location.getLatitude()), String.valueOf(result.location.getLongitude()));
                        loadData(true, true, false);
                        EventBus.post(new O2OCartAllProductNumBean(true));
                    }
                };
                handler.postDelayed(r, 200);
            }
        }

        @Override
        public Class<AddressMapLocationResult> getType() {
            return AddressMapLocationResult.class;
        }
    };
    /**
     * Reacts to a location fix. A null fix, or one whose latitude or longitude is not above 0, is
     * ignored.
     */
    private TypedObserver<AMapLocation> locationObserver = new TypedObserver<AMapLocation>() {
        @Override
        public void notify(AMapLocation location) {
            if (location == null || !(location.getLatitude() > 0 && location.getLongitude() > 0)) {
                return;
            }
            // Every branch reloads the index with the same flags; they differ only in which
            // location is saved first.
            if (!TextUtils.isEmpty(UserSession.getLocationCityCode())) {
                if (!TextUtils.isEmpty(UserSession.getCurrentCityCode())) {
                    // When a stored location city and a current city both exist and the fix's city
                    // code differs from the current city, the previously stored location values
                    // are written back instead of the fix. In every other case the new fix is
                    // saved.
                    if (!String.valueOf(location.getCityCode()).equals(UserSession.getCurrentCityCode())) {
                        saveLocation(UserSession.getLocationName(), UserSession.getLocationCityCode(), UserSession.getLocationLatitude(), UserSession.getLocationLongitude());
                        loadData(true, true, true);
                    } else {
                        saveLocation(location.getAoiName(), location.getCityCode(), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                        loadData(true, true, true);
                    }
                } else {
                    saveLocation(location.getAoiName(), location.getCityCode(), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                    loadData(true, true, true);
                }
            } else {
                saveLocation(location.getAoiName(), location.getCityCode(), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                loadData(true, true, true);
            }
            // Posted after every reload, asking for the cart product count to be refreshed.
            EventBus.post(new O2OCartAllProductNumBean(true));
        }

        @Override
        public Class<AMapLocation> getType() {
            return AMapLocation.class;
        }
    };


    /**
     * Updates the cart bar from a PriceInfo. The quantity controls the count badge; the price
     * controls the total, the pay button and the final background.
     */
    private void updateCartSummary(PriceInfo info) {
        cartTip = info.label;
        cartQuantity = info.quantity;
        // The background set in the else branch is always overwritten below, because every price
        // branch sets it again. So the price alone decides the final image.
        if (info.quantity > 0) {
            cartCountText.setVisibility(View.VISIBLE);
            cartCountText.setText("" + info.quantity);
        } else {
            cartBackground.setImageResource(R.drawable.bg_shop_main_cart);
            cartCountText.setVisibility(View.GONE);
        }
        // A total above zero enables paying. A zero or null price hides the total and disables the
        // button. Example: quantity 3 with price 0 shows the badge "3", but paying stays disabled.
        if (info.price != null) {
            if (info.price.doubleValue() > 0) {
                totalPriceText.setVisibility(View.VISIBLE);
                totalPriceText.setText(PriceFormatter.formatRmbSymbolSmallDecimal(info.price));
                // A non-empty cart gets the filled background.
                cartBackground.setImageResource(R.drawable.bg_shop_main_carts);
                goToPayText.setEnabled(true);
            } else {
                totalPriceText.setVisibility(View.GONE);
                cartBackground.setImageResource(R.drawable.bg_shop_main_cart);
                goToPayText.setEnabled(false);
            }
        } else {
            totalPriceText.setVisibility(View.GONE);
            cartBackground.setImageResource(R.drawable.bg_shop_main_cart);
            goToPayText.setEnabled(false);
        }

    }


    /**
     * Adapter callback for a tapped category. It resets the sort buttons to the sales sort, opens
     * the category, and scrolls the strip. Unlike resetLeftSort, it neither clears mCountClick nor
     * posts the sort key; the new fragment gets orderBy through its arguments instead.
     */
    @Override
    public void ChangeTab(O2OMainShopCateLeftPageResult.CateListItem item, View view, int pos) {
        rightSortText.setTextColor(hostActivity.getResources().getColor(R.color.gray_33));
        rightSortUp.setImageResource(R.drawable.icon_o2o_price_gray_up);
        rightSortDown.setImageResource(R.drawable.icon_o2o_price_gray_down);
        leftSortUp.setVisibility(View.GONE);
        leftSortDown.setVisibility(View.GONE);
        leftSortText.setTextColor(hostActivity.getResources().getColor(R.color.gray_33));
        leftSortText.setBackgroundResource(R.drawable.icon_o2o_main_shop_tab_yes);
        rightSortText.setBackgroundResource(R.drawable.icon_o2o_main_shop_tab_no);
        // Set before changeTab so that the new fragment's "orderBy" argument is the sales sort.
        orderBy = DOWN_SALE_VOLUME_SHOP;
        cateType = String.valueOf(item.mId);
        categoryName = item.mName;
        changeTab(cateType, categoryName);
        // view and pos come from the adapter; moveToMiddle needs pos to be among the currently
        // visible children.
        moveToMiddle(view, pos);
    }

    /**
     * Replaces the product frame with a new ShopProductFragment for the given category. The
     * fragment is created and committed each time, even for the same category.
     */
    public void changeTab(String CateType, String categoryName) {
        // Page tracking for the outgoing fragment is closed before it is replaced.
        if (currentFragment != null) {
            currentFragment.trackPageEnd();
        }
        // A new transaction is needed for each commit, since a committed transaction cannot be
        // reused.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", CateType);
        bundle.putString("categoryName", categoryName);
        bundle.putString("orderBy", orderBy);
        bundle.putInt("departmentId", departmentId);
        // The arguments carry the category id and name, the current orderBy, and departmentId, so
        // later sort changes reach an existing fragment only through the bus.
        currentFragment = new ShopProductFragment();
        currentFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.o2o_shop_frame, currentFragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Order-list button in the float window: it goes through the login gate and opens the
            // main O2O screen's order tab once login completes.
            case R.id.mGogoOrderList:
                LoginGate.startLogin(ActivityStackHelper.currentActivity(), new LoginGate.RedirectCallback() {
                    @Override
                    public void onComplete() {
                        Navigator.toO2oMain(activity, O2oTabType.ORDER);
                    }
                });
                break;

            // Cart entry: opens the cart for this store, or the login screen for a guest.
            case R.id.mO2OMainStoreCart:
                // Guarded by CommonUtils.isClickAllowed(1000L); when not logged in, the user is
                // sent to login instead of the cart.
                if (CommonUtils.isClickAllowed(1000L)) {
                    if (UserSession.isLoggedIn()) {
                        Navigator.toO2oCart((Context) activity, departmentId);
                    } else {
                        Navigator.toLogin(activity, 0);
                    }
                }
                break;
            case R.id.o2o_main_shop_search_lay:
            // Both the collapsed search bar and the expanded search icon open search for this
            // store, throttled to one tap per second.
            case R.id.o2o_main_shop_search: {
                if (CommonUtils.isClickAllowed(1000L)) {
                    Navigator.toO2oSearch(activity, departmentId, true);
                }
                break;
            }
            // The more menu receives the current cart count, and it is given this activity as its
            // click listener, so its clicks come back through this same switch.
            case R.id.mO2OMainStoreMore:
                MainStorePopup popup = new MainStorePopup(this, cartQuantity);
                popup.setClickListener(this);
                popup.showAsDropDown(v, 0, 0);
                break;
            // Share: runs only when a store image URL exists. The image is loaded off the UI
            // thread, and the share starts once it is ready.
            case R.id.mO2OMainStoreShare:
                if (!TextUtils.isEmpty(storeImg)) {
                    // The loading dialog opens in onPreExecute and closes either in
                    // dismissAndShare or in onCancelled.
                    new AsyncTask<String, Void, Bitmap>() {

                        @Override
                        protected Bitmap doInBackground(String... params) {
                            return loadBitmap(params);
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            dismissAndShare(bitmap);
                        }

                        @Override
                        protected void onPreExecute() {
                            showLoadingDialog();
                        }

                        @Override
                        protected void onCancelled() {
                            super.onCancelled();
                            dismissLoadingDialog();
                        }

                        // Runs on the UI thread from onPostExecute. It shares even when the bitmap
                        // is null, in which case the share has no thumbnail.
                        protected void dismissAndShare(Bitmap bitmap) {
                            dismissLoadingDialog();
                            shareStore(bitmap);
                        }

                        protected Bitmap loadBitmap(String... params) {
                            return ImageDisplayHelper.loadBitmapSync(params[0]);
                        }
                    }.execute(storeImg);
                }
                break;

            // The back icon either goes to the main home tab (when the page was opened with
            // isMain) or closes this screen.
            case R.id.o2o_main_shop_back:
                if (isMain) {
                    Navigator.toMain(activity, TabType.HOME);
                } else {
                    finish();
                }
                break;
            // The left sort button always returns to the default sales sort; tapping it again
            // gives the same result.
            case R.id.o2o_main_shop_leftsort_lay:
                resetLeftSort();
                break;
            // Each tap on the right sort button flips between ascending and descending price.
            case R.id.o2o_main_shop_rightsort_lay:
                toggleRightSort();
                break;
            // Tapping the total opens the quick cart dialog after fetching the cart for this
            // store.
            case R.id.o2o_shop_cart_totalPrice:
                TrackHelper.trackClick(getString(R.string.jiujiu_click_o2o_tab), getString(R.string.jiujiu_click_o2o_tab_fast_cart));
                showCart(departmentId);
                break;
            // A guest is sent to login. A logged-in user sees the cart tip if there is one, or
            // otherwise goes to settlement for this store.
            case R.id.o2o_shop_cart_gotopay:
                if (CommonUtils.isClickAllowed(1000L)) {
                    if (UserSession.isLoggedIn()) {
                        if (!TextUtils.isEmpty(cartTip)) {
                            ToastHelper.showText(cartTip);
                        } else {
                            Navigator.toO2oSettlement(activity, String.valueOf(departmentId), true);
                        }
                    } else {
                        Navigator.toLogin(activity, 0);
                    }
                }
                break;
            // The header opens store details and passes the current cart count on.
            case R.id.mO2OShopHeader:
                Navigator.toShopDetail(activity, departmentId, cartQuantity);
                break;
            // Opens the address picker prefilled with the session's address name. The picked
            // address comes back through addressObserver.
            case R.id.o2o_main_shop_position:
                CommentNavigator.openAddressSelect(hostActivity, UserSession.getAddressName());
                break;
            default:
                break;
        }
    }

    /**
     * Builds the share content for this store and hands it to the platform share handler. If the
     * factory returns no handler, a toast is shown and nothing is shared.
     */
    private void shareStore(Bitmap bitmap) {

        SocialPlatformFactory factory = new SocialPlatformFactory();
        ShareChannel handler = factory.createShareHandler();
        if (handler == null) {
            ToastHelper.showText(AppContext.getInstance().getResources().getString(R.string.not_support_share_platform));
            return;
        }
        ShareChannel.ShareContent shareData = new ShareChannel.ShareContent();
        shareData.imageShare = true;
        shareData.webShare = true;
        shareData.title = "发现了一个神奇店铺，快来和我一起寻宝吧！";
        shareData.description = "发现了一个神奇店铺，快来和我一起寻宝吧！";
        shareData.url = "https://shop.example";
        shareData.text = storeImg;
        // The thumbnail is only set from a usable bitmap and is scaled to 120×120.
        if (bitmap != null && !bitmap.isRecycled()) {
            shareData.thumbnail = Bitmap.createScaledBitmap(bitmap, 120, 120, true);

        }
        if (CommonUtils.isNotEmpty(storeImg)) {
            shareData.text = storeImg;
        }

        // imageUrl carries a page path that includes this store's departmentId.
        shareData.imageUrl = "pages/shop/shop?departmentId=" + departmentId;
        handler.share(activity, shareData, null);
    }

    /**
     * Fetches the cart for the given store and shows it in a dialog. The only caller passes the
     * departmentId field, so the dialog's O2OMainShopActivity.this.departmentId has the same
     * value.
     */
    private void showCart(int departmentId) {
        showLoadingDialog();
        CartInfoRequest request = new CartInfoRequest(departmentId);
        ApiRequest apiRequest = new ApiRequest<>(request);
        // Passing the activity gives the request a context before it starts.
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CartO2oDataResult>() {
            @Override
            public void onUIResult(RootResult<CartO2oDataResult> data) {
                dismissLoadingDialog();
                if (data != null && data.mSuccess == 1) {
                    // On success the dialog shows mData. A failure with a response shows its error
                    // message, and a transport error only closes the loading dialog.
                    O2OShopCartDialog.showCart(activity, O2OMainShopActivity.this.departmentId, data.mData);
                } else if (data != null) {
                    ToastHelper.showText(data.mErrorMsg);
                }
            }

            @Override
            public void onUIError(int error, String tips) {
                dismissLoadingDialog();
            }
        }, CartO2oDataResult.class);
    }

    /**
     * Wraps a sort key in TitleHolder.title and posts it on the event bus.
     */
    private void postTitle(String sortId) {
        TitleHolder tab = new TitleHolder();
        tab.title = sortId;
        EventBus.post(tab);
    }

    /**
     * Sets the default sales sort: both arrows on the price button turn grey, the left button gets
     * the selected tab background, and the right-button tap counter resets.
     */
    private void resetLeftSort() {
        rightSortText.setTextColor(hostActivity.getResources().getColor(R.color.gray_33));
        rightSortUp.setImageResource(R.drawable.icon_o2o_price_gray_up);
        rightSortDown.setImageResource(R.drawable.icon_o2o_price_gray_down);
        leftSortUp.setVisibility(View.GONE);
        leftSortDown.setVisibility(View.GONE);
        leftSortText.setTextColor(hostActivity.getResources().getColor(R.color.gray_33));
        leftSortText.setBackgroundResource(R.drawable.icon_o2o_main_shop_tab_yes);
        rightSortText.setBackgroundResource(R.drawable.icon_o2o_main_shop_tab_no);
        orderBy = DOWN_SALE_VOLUME_SHOP;
        // Resetting the counter means the next right-button tap is odd and starts again at
        // ascending price.
        mCountClick = 0;
        postTitle(orderBy);
    }

    /**
     * Counts right sort taps; its parity picks the direction. ChangeTab leaves it alone, so the
     * direction keeps alternating across category changes.
     */
    public int mCountClick;

    /**
     * Selects the price sort and flips its direction on each call: odd counts give UP_PRICE with a
     * red up arrow, and even counts give DOWN_PRICE with a red down arrow. Example: first tap is 1
     * (ascending), second is 2 (descending).
     */
    private void toggleRightSort() {
        leftSortText.setTextColor(hostActivity.getResources().getColor(R.color.gray_33));
        leftSortUp.setVisibility(View.GONE);
        leftSortDown.setVisibility(View.GONE);
        mCountClick++;
        rightSortText.setTextColor(hostActivity.getResources().getColor(R.color.gray_33));
        rightSortText.setBackgroundResource(R.drawable.icon_o2o_main_shop_tab_yes);
        leftSortText.setBackgroundResource(R.drawable.icon_o2o_main_shop_tab_no);
        if (mCountClick % 2 != 0) {
            orderBy = UP_PRICE;
            rightSortUp.setImageResource(R.drawable.icon_o2o_price_red_up);
            rightSortDown.setImageResource(R.drawable.icon_o2o_price_gray_down);

        } else {
            orderBy = DOWN_PRICE;
            rightSortUp.setImageResource(R.drawable.icon_o2o_price_gray_up);
            rightSortDown.setImageResource(R.drawable.icon_o2o_price_red_down);

        }
        postTitle(orderBy);
    }

    /**
     * Scrolls the category strip so that the tapped item ends up horizontally centered. Example: a
     * visible strip 1000 wide and an item 200 wide give moveX 800. With the first visible position
     * 3 and pos 5, child 2 has left 600, so the strip scrolls by 600 − 400 = 200 and the item
     * lands at 400–600.
     */
    public void moveToMiddle(View itemView, int pos) {
        int tagWidth = itemView.getWidth();
        Rect tabRect = new Rect();
        cateRecyclerView.getGlobalVisibleRect(tabRect);
        // moveX is the strip width left over beside the item; half of it is the gap on each side
        // once the item is centered.
        int moveX = tabRect.right - tabRect.left - tagWidth;
        int left = layoutManager.findFirstVisibleItemPosition();
        // pos is an adapter position, but getChildAt takes a visible-child index, hence the
        // subtraction of the first visible position.
        int newLeft = cateRecyclerView.getChildAt(pos - left).getLeft() - moveX / 2;
        cateRecyclerView.smoothScrollBy(newLeft, 0);
    }

    /**
     * Undoes the three registrations made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(cartObserver);
        EventBus.unregister(addressObserver);
        EventBus.unregister(locationObserver);
    }

    /**
     * Requests the home index, and on success handleHeaderResult may switch this page to another
     * store. It is called from both location observers after they save a position.
     */
    private void loadData(boolean loadHome, final boolean applyHome, boolean checkCityChanged) {
        findViews();
        showLoadingDialog();
        String lat = "";
        String lng = "";
        String currentAdd = "";
        IndexRequest indexRequest = new IndexRequest(loadHome, currentAdd, lat, lng);
        // The request is registered with CallbackRegistry under the activity's hash code before it
        // is sent.
        CallbackRegistry.addJsonCallback(activity.hashCode(), indexRequest);
        new ApiRequest<>(indexRequest).request(new ResultCallback<O2OHomeHeaderResult>() {
            @Override
            public void onUIResult(RootResult<O2OHomeHeaderResult> data) {
                dismissLoadingDialog();
                // Success needs both mSuccess == 1 and a non-null payload. A response that fails
                // this shows its error message, and a null response only closes the dialog.
                if (data != null && data.mSuccess == 1 && data.mData != null) {
                    handleHeaderResult(data.mData, applyHome);
                } else if (data != null) {
                    ToastHelper.showText(data.mErrorMsg);
                }
            }

            @Override
            public void onUIError(int error, String tips) {
                ToastHelper.showText("服务异常");
                dismissLoadingDialog();
            }
        }, O2OHomeHeaderResult.class);
    }

    /**
     * Switches the page to the store named in the index response, or shows a toast that there is
     * no store.
     */
    private void handleHeaderResult(O2OHomeHeaderResult data, boolean applyHome) {
        if (data.mDepartment != null && data.mDepartment.mAddress != null) {
            // Only a positive department id counts as a store. 0 or a negative id falls through to
            // the toast.
            if (data.mDepartment.mDepartmentID > 0) {
                // The session's current address values are copied as the store location before the
                // page switches stores.
                saveStoreInfo(UserSession.getAddressName(), UserSession.getAddressCityCode(), UserSession.getAddressLatitude(), UserSession.getAddressLongitude());
                departmentId = data.mDepartment.mDepartmentID;
                // Resetting cateType to "0" makes bindCateLeftPage select the new store's first
                // category instead of searching for the old id.
                cateType = "0";
                loadCateLeftPage();
            } else {
                ToastHelper.showTextNoCheck("当前无门店信息");
            }

        } else {
            ToastHelper.showTextNoCheck("当前无门店信息");
        }
    }

    /**
     * Writes a location name, city code and coordinates to the UserSession location fields. Both
     * observers read these fields back.
     */
    private void saveLocation(String name, String cityCode, String lat, String lng) {
        UserSession.setLocationName(name);
        UserSession.setLocationCityCode(cityCode);
        UserSession.setLocationLatitude(lat);
        UserSession.setLocationLongitude(lng);
    }

    /**
     * Writes the store location to the UserSession shop fields, which are separate from the
     * location fields written by saveLocation.
     */
    private void saveStoreInfo(String name, String cityCode, String lat, String lng) {
        UserSession.setShopAddressName(name);
        UserSession.setShopCityCode(cityCode);
        UserSession.setShopLatitude(lat);
        UserSession.setShopLongitude(lng);
    }
}
