/*
 * Shows one product in a pager of pages and sets the bottom bar of purchase, collect and service
 * buttons from the product data. onCreate reads three config flags, the shieldBuy extra and the
 * views in a fixed order, builds the pages, wires the listeners and registers seven EventBus
 * observers, and onDestroy unregisters the same seven. Product data, tab switches, buy quantities
 * and purchase requests arrive as events, and four of the observers drop any event whose carried
 * hash code differs from activity.hashCode(), so several open detail screens do not act on each
 * other's events. Each accepted product event stores productDetail and calls refreshProductView,
 * which chooses which bottom buttons are visible and enabled from the static buy type and the
 * store detail codes. Button taps then start network requests for collecting, adding to cart,
 * seckill and arrival reminders, or move on to order confirmation, sharing or online chat.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AddCollection;
import com.dormenex.api.request.AddToCartRequest;
import com.dormenex.api.request.ArrivalNoticeRequest;
import com.dormenex.api.request.DelCollectionRequest;
import com.dormenex.api.request.ProductDetailNavigation;
import com.dormenex.api.parameter.ProductPrepareParameter;
import com.dormenex.api.result.CartNumber;
import com.dormenex.api.result.CartResult;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.MessageCenterQueryResult;
import com.dormenex.api.result.PreSellParam;
import com.dormenex.api.result.ProArriveRemindResult;
import com.dormenex.api.result.ProductDetailNaviListResult;
import com.dormenex.api.result.ProductDetailResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.animation.DetailTransition;
import com.dormenex.client.bean.ProductBuyNowInfo;
import com.dormenex.client.bean.WapCallShareInfo;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.fragment.BaseFragment;
import com.dormenex.client.fragment.ProductCommentFragment2;
import com.dormenex.client.fragment.ProductDetailFragment;
import com.dormenex.client.fragment.ProductDetailFragment2;
import com.dormenex.client.login.ShareChannel;
import com.dormenex.client.pay.WeChatShare;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.AnnounceRefresh;
import com.dormenex.client.observer.bean.EnabledEvent;
import com.dormenex.client.observer.bean.ProductDetailRequest;
import com.dormenex.client.observer.bean.RangeEvent;
import com.dormenex.client.observer.bean.SelectionText;
import com.dormenex.client.observer.bean.SizeEvent;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.ConfigManager;
import com.dormenex.client.util.MessageCenterUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.XiaoNengHelper;
import com.dormenex.client.widget.CustomerServicePopup;
import com.dormenex.client.widget.ProductDetailNaviPopup;
import com.dormenex.client.widget.ShareDialog;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.BuyNowDialog;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.ijkplayer.FullScreenListener;
import com.dormenex.client.widget.ijkplayer.VideoPlayerController;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 商品详情
 */
public class ProductDetailActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, FullScreenListener {


    private ImageView titleLeftIcon;
    private ImageView shareIcon;
    private ShareChannel resultHandler;
    private ImageView moreMenuIcon;
    /**
     * Created in findViews and filled from naviList each time the more icon is tapped, so its
     * items reflect the latest successful loadNaviList result.
     */
    private ProductDetailNaviPopup quickLinksMenu;
    private ImageView collectIcon;
    private TextView collectText;
    private RadioGroup tabGroup;
    private RadioButton infoTab;
    private RadioButton detailTab;
    private RadioButton commentsTab;
    private ViewPager viewPager;
    private FrameLayout cartLayout;
    private TextView putCartButton;
    private TextView buyButton;
    private LinearLayout collectLayout;
    /**
     * One button shared by every state other than normal purchase and active seckill.
     * refreshProductView sets its text and, when the server text is present, tags it with the
     * StoreDetail under R.id.item_data, and onClick dispatches on that tag's code.
     */
    private TextView otherStateButton;
    private TextView lockText;
    /**
     * Visible only in the code 4 branches of refreshProductView, next to the arrival reminder
     * button; every other branch hides it.
     */
    private LinearLayout lockLayout;
    private LinearLayout mainLayout;
    private LinearLayout customerServiceLayout;
    private ImageView customerServiceIcon;
    private TextView customerServiceText;
    /**
     * Shown and enabled only when seckill mode is on and the seckill store detail has code 7.
     * Every other branch hides and disables it.
     */
    private TextView seckillButton;
    /**
     * Hidden until a selected SelectionText arrives. showNotice then replaces its click listener
     * with one that opens the notice hint.
     */
    private RelativeLayout noticeLayout;
    private TextView noticeText;
    /**
     * Built lazily by ensurePopup on the first customer service tap and reused afterwards, so its
     * show and dismiss state persists between taps.
     */
    private CustomerServicePopup popupMenu;
    /**
     * Filled once by setupPages. Index 0 is always a ProductDetailFragment2, which getQuantity
     * casts without checking, followed by the optional detail and comment pages.
     */
    private List<BaseFragment> fragments;
    /**
     * Read from the shieldBuy intent extra. setupListeners hides the buy button when it is set,
     * and refreshProductView hides it again after every refresh, because the purchase branches
     * there can make it visible.
     */
    private boolean shieldBuy = false;//是否屏蔽买买买

    // 是否收藏该商品、是否显示详情、评论、视频
    private boolean collected, detailsEnabled, commentEnabled,videoEnabled;
    /**
     * Set when a VideoPlayerController event arrives. onBackPressed asks it first so an active
     * player can consume the back key.
     */
    private VideoPlayerController videoPlayer;
    /**
     * Compared with mBelongType in refreshProductView and onClick; together with an empty shop URL
     * it decides whether the collect slot collects the product or opens the shop.
     */
    public static final int BELONG_TYPE_ZIYING = 1; // 自营
    /**
     * Null until the first accepted product event. Most handlers return early while it is null,
     * but checkProductState dereferences it directly, so its callers run only after data has
     * arrived.
     */
    private ProductDetailResult productDetail;

    /**
     * Passed to Navigator.toOrderConfirm as the mode when buying immediately; gotoCart passes -1
     * otherwise.
     */
    public static int ISBUYIMMEDIATELY = 1; // 立即购买
    /**
     * Static, so one value is shared by every instance of this activity. setBuyType writes it and
     * buySeckillType compares it with 1 to choose the seckill layout.
     */
    private static int buyType;

    /**
     * Handles a request to add the product to the cart. position carries the hash code of the
     * target activity and count the quantity to add.
     */
    private TypedObserver<ProductDetailRequest> stateListener= new TypedObserver<ProductDetailRequest>() {

        @Override
        public void notify(ProductDetailRequest v) {
            handleDetailRequest(v);
        }

        // When the request carries product data, that data replaces productDetail and the view is
        // refreshed before the cart step, so checkProductState and addToCart see the new product.
        public void handleDetailRequest(final ProductDetailRequest request) {
            if (request != null) {
                // Events aimed at another open detail screen are ignored here.
                if (request.position != activity.hashCode()) {
                    return;
                }
                if (request.detail != null) {
                    productDetail = request.detail;
                    if (request.detail.mJiuZhangSource != null) {
                        // A fresh JiuZhangSource replaces the old one when the product has none,
                        // so tracking never reuses the previous product's source.
                        trackSource = request.detail.mJiuZhangSource;
                    }else {
                        trackSource = new JiuZhangSource();
                    }
                    ozprm = productDetail.mPageOzprm;
                    refreshProductView();
                }
                // Runs even when request.detail is null, using the productDetail already held. The
                // cart add happens only through the success callback, so it is skipped while a
                // real name check is pending.
                checkProductState(new RealNameVerifyDialog.OnVerifySuccessListener() {

                    @Override
                    public void onSuccess() {
                        addToCart(request.count);
                    }
                });
            }
        }

        @Override
        public Class<ProductDetailRequest> getType() {
            return ProductDetailRequest.class;
        }
    };

    /**
     * Receives the page's video player so this activity can forward back presses to it and react
     * to full screen changes.
     */
    private TypedObserver<VideoPlayerController> playerListener  =new TypedObserver<VideoPlayerController>() {

        @Override
        public void notify(VideoPlayerController v) {
            handlePlayer(v);
        }

        public void handlePlayer(VideoPlayerController player) {
            if (player != null) {
                videoPlayer = player;
                // Makes the player call onToggle, which hides mainLayout in full screen and shows
                // it again afterwards.
                videoPlayer.setFullScreenListener(ProductDetailActivity.this);
            }
        }

        @Override
        public Class<VideoPlayerController> getType() {
            return VideoPlayerController.class;
        }
    };
    /**
     * Handles a buy-now quantity. rangeStart carries the target activity's hash code and rangeEnd
     * the quantity to buy.
     */
    private TypedObserver<RangeEvent> quantityListener = new TypedObserver<RangeEvent>() {

        @Override
        public void notify(RangeEvent v) {
            handleRange(v);
        }

        public void handleRange(final RangeEvent range) {
            if (range != null) {
                if (range.rangeStart != activity.hashCode()) {
                    return;
                }
                if (trackSource == null) {
                    trackSource = new JiuZhangSource();
                }
                // The quantity is stored as a string on the tracking source before the purchase,
                // so the instantCarry event sent by gotoCart reports it; for example a rangeEnd of
                // 3 stores "3".
                trackSource.mQuantity = String.valueOf(range.rangeEnd);
                checkProductState(new RealNameVerifyDialog.OnVerifySuccessListener() {
                    @Override
                    public void onSuccess() {
                        // Only runs after checkProductState passes, so a product that needs real
                        // name verification shows the dialog instead of buying.
                        buyNow(range.rangeEnd);
                    }
                });
            }
        }

        @Override
        public Class<RangeEvent> getType() {
            return RangeEvent.class;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.onEvent("page_product_detail");
        setContentView(R.layout.activity_product_details);
        // Seven observers are registered here and the same seven are unregistered in onDestroy; a
        // new observer must be added to both lists.
        EventBus.register(productListener);
        EventBus.register(tabListener);
        EventBus.register(stateListener);
        EventBus.register(quantityListener);
        EventBus.register(messageListener);
        EventBus.register(noticeListener);
        EventBus.register(playerListener);
        // The three config reads must come before setupPages. It reads commentEnabled,
        // detailsEnabled and videoEnabled to decide which pages exist and whether the first page
        // shows video.
        initCommentConfig();
        initDetailsConfig();
        initVideoConfig();
        // shieldBuy must be read before setupListeners, which uses it to hide the buy button.
        readExtras();
        // This looks up the views. setupPages and setupListeners dereference them, so
        // it must run before both.
        findViews();
        setupPages();
        setupListeners();
        // linkId is reported only when positive, with its value as the event label.
        if (linkId > 0) {
            AnalyticsHelper.onEventWithLabel("product_detail_link",
                    String.valueOf(linkId));
        }
        getWindow().getDecorView().setBackgroundColor(
                getResources().getColor(R.color.black));
        // Starts a message center query whose result reaches messageListener and sets the dot on
        // the more menu icon.
        MessageCenterUtils.refreshMessageCenter();
        // The quick-links list loads in the background; until it succeeds the more menu tap shows
        // nothing.
        loadNaviList();
        XiaoNengHelper.onActivityReady(this);
    }

    /**
     * Handles requests from other screens to switch tabs in this activity.
     */
    private TypedObserver<SizeEvent> tabListener = new TypedObserver<SizeEvent>() {
        @Override
        public void notify(SizeEvent v) {
            handleSize(v);
        }

        public void handleSize(final SizeEvent event) {
            if (event != null) {
                // width carries the owning activity's hash code, and height is the tab to show,
                // with 2 meaning the comments page.
                if (event.width != activity.hashCode()) {
                    return;
                }
                // switchTab indexes fragments and viewPager, which setupPages has already built by
                // the time any event can arrive after onCreate.
                switchTab(event);
            }
        }

        @Override
        public Class<SizeEvent> getType() {
            return SizeEvent.class;
        }
    };


    /**
     * Maps the requested tab to a pager position and, for the comments tab, passes the payload on
     * as a label filter. For example with the detail page off, height 2 becomes page 1; with it
     * on, height 2 stays 2.
     */
    private void switchTab(SizeEvent event) {
        int page = event.height == 2 ? commentsPage() : event.height;
        viewPager.setCurrentItem(page);
        if (event.height == 2) {
            // The size check keeps the cast from running when the comment page was not added: with
            // both optional pages off there is one page, so page 1 fails the check.
            if (fragments != null && fragments.size() > page) {
                ProductCommentFragment2 fragment = (ProductCommentFragment2) fragments
                        .get(page);
                if (fragment != null) {
                    // The payload must be an Integer, otherwise this cast throws.
                    Integer tag = (Integer) event.payload;
                    fragment.filterByLabel(tag);
                }
            }
        }
    }

    /**
     * Receives loaded product data. mHashCode names the target activity, so only the screen that
     * asked for this product takes it.
     */
    private TypedObserver<ProductDetailResult> productListener =new TypedObserver<ProductDetailResult>() {

        @Override
        public void notify(ProductDetailResult v) {
            handleProductResult(v);
        }

        public void handleProductResult(ProductDetailResult result) {
            if (result != null) {
                if (result.mHashCode != activity.hashCode()) {
                    return;
                }
                productDetail = result;
                if (result.mJiuZhangSource != null) {
                    trackSource = result.mJiuZhangSource;
                }else {
                    trackSource=new JiuZhangSource();
                }
                // ozprm is the tracking value passed to every TrackHelper click call in this
                // activity, so it follows whichever product was loaded last.
                ozprm = productDetail.mPageOzprm;
                refreshProductView();
            }
        }

        @Override
        public Class<ProductDetailResult> getType() {
            return ProductDetailResult.class;
        }
    };

    /**
     * Not filtered by hash code, so every open detail screen updates its more icon from the same
     * result.
     */
    private TypedObserver<MessageCenterQueryResult> messageListener = new TypedObserver<MessageCenterQueryResult>() {

        @Override
        public void notify(MessageCenterQueryResult v) {
            handleMessageCount(v);
        }

        public void handleMessageCount(MessageCenterQueryResult result) {
            // A null result or a count of 0 shows the plain icon. hasNewMessage is read later when
            // the quick-links menu opens.
            if (result != null && result.mCount > 0) {
                moreMenuIcon
                        .setImageResource(R.drawable.icon_product_detail_menu_more_red);
                hasNewMessage = true;
            } else {
                moreMenuIcon
                        .setImageResource(R.drawable.icon_product_detail_menu_more_default);
                hasNewMessage = false;
            }
        }

        @Override
        public Class<MessageCenterQueryResult> getType() {
            return MessageCenterQueryResult.class;
        }
    };

    /**
     * The observers stay registered until destruction, so events that arrive while the activity is
     * in the background still update its fields and views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(productListener);
        EventBus.unregister(tabListener);
        EventBus.unregister(stateListener);
        EventBus.unregister(quantityListener);
        EventBus.unregister(messageListener);
        EventBus.unregister(noticeListener);
        EventBus.unregister(playerListener);
    }

    /**
     * A missing extra reads as false, leaving purchase buttons allowed.
     */
    private void readExtras() {
        Intent intent = getIntent();
        shieldBuy = intent.getBooleanExtra("shieldBuy", false);
    }

    /**
     * Every view field used elsewhere is assigned here; a view missing from the layout leaves its
     * field null and fails later on first use.
     */
    private void findViews() {
        titleLeftIcon = (ImageView) findViewById(R.id.titile_left_imageview);
        shareIcon = (ImageView) findViewById(R.id.titile_share);
        moreMenuIcon = (ImageView) findViewById(R.id.more_menu);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        tabGroup = (RadioGroup) findViewById(R.id.product_tab);
        infoTab = (RadioButton) findViewById(R.id.product_tab_info);
        detailTab = (RadioButton) findViewById(R.id.product_tab_detail);
        commentsTab = (RadioButton) findViewById(R.id.product_tab_comments);

        customerServiceLayout = (LinearLayout) findViewById(R.id.customer_service);
        customerServiceIcon = (ImageView) findViewById(R.id.iv_customer_service);
        customerServiceText = (TextView) findViewById(R.id.tv_customer_service);

        putCartButton = (TextView) findViewById(R.id.product_put_cart);
        buyButton = (TextView) findViewById(R.id.product_buy);
        cartLayout = (FrameLayout) findViewById(R.id.product_detail_cart);
        collectText = (TextView) findViewById(R.id.product_detail_collect);
        seckillButton = (TextView) findViewById(R.id.immediately_seckill);
        collectIcon = (ImageView) findViewById(R.id.collection_icon);
        collectLayout = (LinearLayout) findViewById(R.id.product_detail_collect_layout);
        otherStateButton = (TextView) findViewById(R.id.other_state_btn);
        lockText = (TextView) findViewById(R.id.product_detail_lock_tv);
        lockLayout = (LinearLayout) findViewById(R.id.product_detail_lock_ll);
        noticeLayout = (RelativeLayout) findViewById(R.id.product_detail_notice);
        noticeText = (TextView) findViewById(R.id.product_detail_notice_tv);

        mainLayout = (LinearLayout) findViewById(R.id.ll_product_detail_main);

        // Created here so onClick can show it without a null check beyond the one it already does.
        quickLinksMenu = new ProductDetailNaviPopup(this);
    }

    /**
     * Builds the page list from the config flags read earlier and installs an adapter over it.
     */
    private void setupPages() {

        fragments = new ArrayList<BaseFragment>();
        BaseFragment detailFragment = new ProductDetailFragment2();
        // The intent's extras, with isShowVideo added, become the first fragment's arguments, so
        // that fragment sees every extra the activity was started with.
        Bundle bundle = getIntent().getExtras();
        bundle.putBoolean("isShowVideo",videoEnabled);
        detailFragment.setArguments(bundle);
        // Page order is fixed. The info page is always at index 0, then the detail page, then the
        // comment page, each added only when its config allows. getQuantity casts index 0 to
        // ProductDetailFragment2. switchTab, onPageSelected and onCheckedChanged use positions 0,
        // 1 and 2 for info, detail and comments, or 1 for comments when the detail page is absent.
        fragments.add(setSharedElemenAnimaiton(detailFragment));

        if (isDetailsEnabled()) {
            fragments.add(new ProductDetailFragment());
        } else {
            // Hiding the tab is what keeps the user from selecting a detail page that does not
            // exist; the tab positions shift as commentsPage and onPageSelected describe.
            detailTab.setVisibility(View.GONE);
        }
        if (isCommentEnabled()) {
            fragments.add(new ProductCommentFragment2());
        } else {
            commentsTab.setVisibility(View.GONE);
        }
        // getCount and getItem read the fragments list directly, so the adapter always serves the
        // instances kept in that list.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(
                getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

        };
        viewPager.setAdapter(adapter);
        // Setting the limit to the page count keeps every page alive, so switching tabs does not
        // rebuild them and getQuantity can read page 0 at any time.
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    private void setupListeners() {
        //进来界面加入和购买按钮不能直接点击,
        putCartButton.setEnabled(false);
        // Both stay disabled until refreshProductView finds a purchasable state, so nothing can be
        // bought before product data arrives.
        buyButton.setEnabled(false);
        viewPager.setOnPageChangeListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        titleLeftIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        moreMenuIcon.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        putCartButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        otherStateButton.setOnClickListener(this);
        seckillButton.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        // The notice bar gets the activity as its listener here, but onClick has no case for its
        // id, so a tap does nothing until showNotice installs its own listener.
        noticeLayout.setOnClickListener(this);

        // The chat entry needs both the helper to be enabled and at least API level 14.
        if (XiaoNengHelper.isEnabled() && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            customerServiceLayout.setVisibility(View.VISIBLE);
        } else {
            customerServiceLayout.setVisibility(View.GONE);
        }

        // Share stays visible unless the config explicitly disables it.
        if (isShareEnabled()){
            shareIcon.setVisibility(View.VISIBLE);
        }else {
            shareIcon.setVisibility(View.GONE);
        }

        // 如果是屏蔽买买买方式进入则隐藏
        if (shieldBuy) {
            buyButton.setVisibility(View.GONE);
        } else {
            buyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing config entry counts as enabled; only an entry whose isEnable returns false hides
     * share.
     */
    private boolean isShareEnabled() {
        ConfigResult.JXConfigInfo jxYmFenXiang = ConfigManager.getConfig().mYmFenXiang;
        return jxYmFenXiang == null || jxYmFenXiang.isEnable();
    }

    /**
     * 读取是否显示详情页签的配置
     */
    private void initDetailsConfig() {
        // Same rule as share: the page is dropped only when the config exists and is disabled.
        ConfigResult.JXConfigInfo jxXqdetails=  ConfigManager.getConfig().mXqdetails;
        if (jxXqdetails != null && !jxXqdetails.isEnable())
            detailsEnabled = false;
        else
            detailsEnabled = true;
    }

    /**
     * 读取是否显示评论页签的配置
     */
    private void initCommentConfig() {
        // An absent comment config keeps the comments page.
        ConfigResult.JXConfigInfo jxXqcomment=  ConfigManager.getConfig().mXqcomment;
        if (jxXqcomment != null && !jxXqcomment.isEnable())
            commentEnabled = false;
        else
            commentEnabled = true;
    }

    /**
     * 初始化视频
     */
    private void initVideoConfig(){
        // The result is passed to the first page as isShowVideo by setupPages.
        ConfigResult.JXConfigInfo jxProductVideo=  ConfigManager.getConfig().mShowVideo;
        if (jxProductVideo != null && !jxProductVideo.isEnable())
            videoEnabled = false;
        else
            videoEnabled = true;
    }

    /**
     * The activity is passed as the popup's click listener, so taps on its pre-sale and after-sale
     * entries arrive in onClick under customer_pre and customer_after.
     */
    private void ensurePopup() {
        if (popupMenu == null) {
            popupMenu = new CustomerServicePopup(this, this);
        }
    }

    private boolean isDetailsEnabled() {
        return detailsEnabled;
    }

    private boolean isCommentEnabled() {
        return commentEnabled;
    }

    /**
     * Position of the comments page. It is 2 after info and detail, or 1 when the detail page was
     * not added.
     */
    private int commentsPage() {
        return isDetailsEnabled() ? 2 : 1;
    }

    /**
     * Read on every refresh, so a config change applies the next time product data arrives.
     */
    private boolean isBuyNowEnabled() {
        ConfigResult.JXConfigInfo jxBuyNow=  ConfigManager.getConfig().mBuynow;
        return jxBuyNow == null || jxBuyNow.isEnable();
    }

    /**
     * Sets the whole bottom bar from productDetail. Each purchase branch sets the visibility of
     * every purchase button itself, because any earlier refresh may have left a different button
     * showing.
     */
    private void refreshProductView() {
        if (productDetail == null)
            return;

        // toggleCollect reads this to choose between adding and removing, and its callbacks flip
        // it after a successful request.
        collected = productDetail.mAlreadyCollection;

        //商品的购买状态
        if (buySeckillType()) { //秒杀
            // Code 7 on the seckill store detail opens the branch the existing comment marks as
            // having a seckill channel.
            boolean onSeckill = (productDetail.mProMiaoShaInfo.mStoreDetail != null && productDetail.mProMiaoShaInfo.mStoreDetail.mCode == 7);
            if (onSeckill) { //有秒杀通道
                seckillButton.setEnabled(true);
                seckillButton.setText(productDetail.mProMiaoShaInfo.mStoreDetail.mText);
                seckillButton.setVisibility(View.VISIBLE);
                buyButton.setEnabled(false);
                buyButton.setVisibility(View.GONE);
                putCartButton.setEnabled(false);
                putCartButton.setVisibility(View.GONE);
                otherStateButton.setVisibility(View.GONE);
                lockLayout.setVisibility(View.GONE);
            } else if (productDetail.mStoreDetail != null &&  productDetail.mStoreDetail.mCode == 4) {
                seckillButton.setEnabled(false);
                seckillButton.setVisibility(View.GONE);
                putCartButton.setEnabled(false);
                buyButton.setEnabled(false);
                putCartButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                otherStateButton.setVisibility(View.VISIBLE);
                lockLayout.setVisibility(View.VISIBLE);
                if (productDetail.mStoreDetail != null
                        && !TextUtils.isEmpty(productDetail.mStoreDetail.mText)) {
                    otherStateButton.setText(productDetail.mStoreDetail.mText);
                    // The tag is what onClick reads; a tag with code 4 sends the tap to
                    // requestArrivalReminder.
                    otherStateButton.setTag(R.id.item_data, productDetail.mStoreDetail);
                } else {
                    // With no server text no tag is set on this refresh, so the button carries
                    // only the default reminder text.
                    otherStateButton
                            .setText(getString(R.string.product_detail_arrival_reminder));
                }
                otherStateButton.setBackgroundResource(R.color.yellow_ffb);
                otherStateButton.setTextColor(getResources().getColor(R.color.white));
            }else { //暂无通道
                seckillButton.setEnabled(false);
                seckillButton.setVisibility(View.GONE);
                putCartButton.setEnabled(false);
                buyButton.setEnabled(false);
                putCartButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                otherStateButton.setVisibility(View.VISIBLE);
                lockLayout.setVisibility(View.GONE);
                // In this branch the tag comes from the seckill store detail, not the product
                // level one, so onClick dispatches on the seckill code.
                if (productDetail.mProMiaoShaInfo.mStoreDetail != null
                        && !TextUtils.isEmpty(productDetail.mProMiaoShaInfo.mStoreDetail.mText)) {
                    otherStateButton.setTag(R.id.item_data, productDetail.mProMiaoShaInfo.mStoreDetail);
                    otherStateButton.setText(productDetail.mProMiaoShaInfo.mStoreDetail.mText);
                } else {
                    otherStateButton.setText(getString(R.string.product_detail_sale_no));
                }
            }
        } else {
            // A presale product shows only the state button, using the product level store detail
            // text.
            if(productDetail.isPreSellProduct()){
                seckillButton.setEnabled(false);
                seckillButton.setVisibility(View.GONE);
                putCartButton.setEnabled(false);
                buyButton.setEnabled(false);
                putCartButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                otherStateButton.setVisibility(View.VISIBLE);
                lockLayout.setVisibility(View.GONE);
                if (productDetail.mStoreDetail != null && !TextUtils.isEmpty(productDetail.mStoreDetail.mText)) {
                    otherStateButton.setText(productDetail.mStoreDetail.mText);
                    otherStateButton.setTag(R.id.item_data, productDetail.mStoreDetail);
                    // Code 9 marks the presale button; it turns red with white text, and onClick
                    // sends its tap to order confirmation with a presale parameter.
                    if(productDetail.mStoreDetail.mCode == 9){
                        otherStateButton.setBackgroundColor(CommonUtils.getColorById(R.color.red_fc));
                        otherStateButton.setTextColor(CommonUtils.getColorById(R.color.white));
                    }
                } else {
                    otherStateButton.setText(getString(R.string.product_detail_sale_no));
                }

            } else if (productDetail.mStoreDetail != null && productDetail.mStoreDetail.mCode == 1) { //正常可下单
                seckillButton.setEnabled(false);
                seckillButton.setVisibility(View.GONE);
                putCartButton.setEnabled(true);
                putCartButton.setVisibility(View.VISIBLE);
                if (isBuyNowEnabled()) {
                    buyButton.setEnabled(true);
                    buyButton.setVisibility(View.VISIBLE);
                } else {
                    buyButton.setEnabled(false);
                    buyButton.setVisibility(View.GONE);
                }
                otherStateButton.setVisibility(View.GONE);
                lockLayout.setVisibility(View.GONE);
                if (productDetail.mStoreDetail != null
                        && !TextUtils.isEmpty(productDetail.mStoreDetail.mText)) {
                    // The add-to-cart label comes from the server text; without it the buttons
                    // fall back to the sold out label below.
                    putCartButton.setText(productDetail.mStoreDetail.mText);
                } else {
                    // 没有按钮文案时按无货处理
                    putCartButton.setEnabled(false);
                    buyButton.setEnabled(false);
                    putCartButton.setText(getString(R.string.product_detail_sale_no));
                }
            } else if (productDetail.mStoreDetail != null && productDetail.mStoreDetail.mCode == 4) {//不能购买
                seckillButton.setEnabled(false);
                seckillButton.setVisibility(View.GONE);
                putCartButton.setEnabled(false);
                buyButton.setEnabled(false);
                putCartButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                otherStateButton.setVisibility(View.VISIBLE);
                lockLayout.setVisibility(View.VISIBLE);
                if (productDetail.mStoreDetail != null
                        && !TextUtils.isEmpty(productDetail.mStoreDetail.mText)) {
                    otherStateButton.setText(productDetail.mStoreDetail.mText);
                    otherStateButton.setTag(R.id.item_data, productDetail.mStoreDetail);
                } else {
                    otherStateButton
                            .setText(getString(R.string.product_detail_arrival_reminder));
                }
                otherStateButton.setBackgroundResource(R.color.yellow_ffb);
                otherStateButton.setTextColor(getResources().getColor(R.color.white));
            } else {//不能购买
                seckillButton.setEnabled(false);
                seckillButton.setVisibility(View.GONE);
                putCartButton.setEnabled(false);
                buyButton.setEnabled(false);
                putCartButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                otherStateButton.setVisibility(View.VISIBLE);
                lockLayout.setVisibility(View.GONE);
                if (productDetail.mStoreDetail != null
                        && !TextUtils.isEmpty(productDetail.mStoreDetail.mText)) {
                    otherStateButton.setText(productDetail.mStoreDetail.mText);
                    otherStateButton.setTag(R.id.item_data, productDetail.mStoreDetail);
                    if(productDetail.mStoreDetail.mCode == 9){
                        otherStateButton.setBackgroundColor(CommonUtils.getColorById(R.color.red_fc));
                        otherStateButton.setTextColor(CommonUtils.getColorById(R.color.white));
                    }
                } else {
                    otherStateButton.setText(getString(R.string.product_detail_sale_no));
                }
            }
        }

        //加入收藏和客服
        if (productDetail.mBelongType == BELONG_TYPE_ZIYING || (productDetail.mBelongType != BELONG_TYPE_ZIYING && StringUtils.isEmpty(productDetail.mShopUrl))) { //自营商品
            if (productDetail.mAlreadyCollection) {
                collectIcon.setImageResource(R.drawable.icon_product_collect_checked);
                collectText.setText(getString(R.string.product_detail_collect_ok));
            } else {
                collectIcon.setImageResource(R.drawable.icon_product_collect);
                collectText.setText(getString(R.string.product_detail_collect));
            }
            // A product that is not self-run but has no shop URL keeps the collect button yet
            // switches customer service to the contact seller label.
            if (productDetail.mBelongType != BELONG_TYPE_ZIYING) {
                customerServiceIcon.setImageResource(R.drawable.icon_contact_seller);
                customerServiceText.setText(R.string.product_contact_seller);
            }
        } else { //店铺商品
            customerServiceIcon.setImageResource(R.drawable.icon_contact_seller);
            customerServiceText.setText(R.string.product_contact_seller);
            collectIcon.setImageResource(R.drawable.icon_store);
            collectText.setText(getString(R.string.product_store));
        }

        // Applied after the purchase branches, which may have shown the buy button, so the
        // shieldBuy entry always ends with it hidden.
        if (shieldBuy) {
            buyButton.setEnabled(false);
            buyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Broadcasts the new collect state so other subscribers can follow the change made here.
     */
    private void postCollectState(boolean collect) {
        EnabledEvent event = new EnabledEvent();
        event.enabled = collect;
        EventBus.post(event);
    }

    // 加入、取消收藏
    private void toggleCollect() {
        if (productDetail == null) {
            return;
        }
        // 如果未登陆, 则登陆
        if (!UserSession.isLoggedIn()) {
            Navigator.toLogin(activity, 0);
            return;
        }
        if (!collected) {// 加入收藏
            AddCollection request = new AddCollection(
                    String.valueOf(productDetail.mProId), 2);
            CallbackRegistry.addJsonCallback(this.hashCode(), request);

            ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(
                    request);
            apiRequest.setActivity(activity);

            ResultCallback<EmptyResult> callback = new ResultCallback<EmptyResult>() {

                @Override
                public void onUIResult(RootResult<EmptyResult> response) {
                    // A response that arrives after the activity starts finishing is dropped
                    // before any view is touched.
                    if (isFinishing()) {
                        return;
                    }

                    // mSuccess 1 is success; any other value shows the server error message and
                    // changes nothing.
                    if (response.mSuccess == 1) {
                        postCollectState(true);
                        collectText.setText(getString(R.string.product_detail_collect_ok));

                        ToastHelper.showResIdShort(R.string.product_collect_success);

                        collected = true;
                        CommonUtils.animateScaleAndSetImage(collectIcon,
                                R.drawable.icon_product_collect_checked);

                        // A new source holding only the product id is tracked, separate from
                        // trackSource.
                        JiuZhangSource jiuZhangSource = new JiuZhangSource();
                        jiuZhangSource.mItemId = String
                                .valueOf(productDetail.mProId);
                        StatisticsReporter.trackEvent("addCollect",jiuZhangSource);
                    } else {
                        ToastHelper.showText(response.mErrorMsg);
                    }
                }

                // Transport errors are dropped without any message to the user.
                @Override
                public void onUIError(int errorCode, String message) {
                    if (isFinishing()) {
                        return;
                    }
                }
            };
            apiRequest.request(callback, EmptyResult.class);
        } else {// 移除收藏
            DelCollectionRequest request = new DelCollectionRequest(
                    String.valueOf(productDetail.mProId));
            CallbackRegistry.addJsonCallback(this.hashCode(), request);

            ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(request);
            apiRequest.setActivity(activity);

            ResultCallback<EmptyResult> callback = new ResultCallback<EmptyResult>() {

                @Override
                public void onUIResult(RootResult<EmptyResult> response) {
                    if (isFinishing()) {
                        return;
                    }
                    if (response.mSuccess == 1) {
                        postCollectState(false);
                        collectText.setText(getString(R.string.product_detail_collect));

                        ToastHelper.showResIdShort(
                                R.string.product_cancelcollect_success
                                );

                        collected = false;
                        CommonUtils.animateScaleAndSetImage(collectIcon,
                                R.drawable.icon_product_collect);

                        JiuZhangSource jiuZhangSource = new JiuZhangSource();
                        jiuZhangSource.mItemId = String
                                .valueOf(productDetail.mProId);
                        StatisticsReporter.trackEvent("delCollect",jiuZhangSource);
                    } else {
                        ToastHelper.showText(response.mErrorMsg);
                    }
                }

                @Override
                public void onUIError(int errorCode, String message) {
                    if (isFinishing()) {
                        return;
                    }
                }
            };
            apiRequest.request(callback, EmptyResult.class);
        }
    }

    /**
     * Dispatches every click the activity listens to, including taps from the customer service
     * popup, which also passes this activity as its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.customer_service: // 客服
            showCustomerService();
            break;

        // Only reachable from the popup, which showCustomerService opens only when productDetail
        // is non-null.
        case R.id.customer_pre: // 售前
            startOnlineChat(productDetail.mServiceGroupID);
            break;

        case R.id.customer_after: // 售后
            startOnlineChat(productDetail.mReceiveGroupIdAfter);
            break;

        case R.id.titile_left_imageview:
            onBackPressed();
            break;

        case R.id.titile_share:
            AnalyticsHelper.onEvent("click_product_share");
            // Sharing needs a non-empty share URL; without product data or a URL only a toast is
            // shown.
            if (productDetail != null && !TextUtils.isEmpty(productDetail.mProductShareUrl)) {
                if (trackSource == null) {
                    trackSource = new JiuZhangSource();
                }
                // The selected quantity from the first page is recorded before the share is
                // tracked.
                trackSource.mQuantity = getQuantity() + "";
                StatisticsReporter.trackCustomEvent("share",trackSource);

                TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product), getString(R.string.jiujiu_click_product_share), ozprm);
                // With no images nothing happens after the tracking calls; the share dialog opens
                // only once the first image has loaded.
                if (CommonUtils.isNotEmpty(productDetail.mImageList) && productDetail.mImageList.size()>0){
                    // Loads the first image's small version off the main thread behind a loading
                    // dialog, then opens the share dialog with the result.
                    new AsyncTask<String, Void, Bitmap>() {

                         protected void onPreExecute() {
                             showLoadingDialog();
                        }

                        protected Bitmap doInBackground(String... params) {
                            return loadBitmap(params);
                        }

                        @Override
                        protected void onPostExecute(Bitmap result) {
                            deliverBitmap(result);
                        }

                        // A cancelled load only closes the loading dialog; the share dialog does
                        // not open.
                        @Override
                        protected void onCancelled() {
                            super.onCancelled();
                            dismissLoadingDialog();
                        }

                        protected void deliverBitmap(Bitmap result) {
                            dismissLoadingDialog();
                            shareProduct(productDetail,result);
                        }

                        // params[0] is the small image URL passed to execute below.
                        protected Bitmap loadBitmap(String... params) {
                            return ImageDisplayHelper.loadBitmapSync(params[0]);
                        }
                    }.execute(productDetail.mImageList.get(0).mSmallImage);
                }
            } else {
                ToastHelper.showResIdShort(R.string.product_not_supoort_share);
            }
            break;

        case R.id.more_menu:// 快捷方式菜单
            StatisticsReporter.trackEventOnly("Detail_QuickLinks");
            // The menu opens only after loadNaviList has stored at least one item.
            if (quickLinksMenu != null && naviList.size() > 0) {
                // The placeholder follows hasNewMessage, which messageListener sets from the
                // message count.
                quickLinksMenu.setPlaceholderShown(hasNewMessage);
                quickLinksMenu.setNaviItems(naviList);
                quickLinksMenu.showAsDropDown(moreMenuIcon, 0, 0);
            }
            break;

        case R.id.product_detail_cart: // 购物车
            Navigator.toShopCart(activity);
            StatisticsReporter.trackEventOnly("Details_Page_button-cart");
            TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product), getString(R.string.jiujiu_click_product_cart_icon), ozprm);
            break;

        case R.id.product_detail_collect_layout: // 收藏
            if (productDetail != null) {
                // The same test refreshProductView used to label this slot, so the tap matches
                // what the user sees: collect for a self-run product or one without a shop URL,
                // otherwise open the shop.
                if (productDetail.mBelongType == BELONG_TYPE_ZIYING || (productDetail.mBelongType != BELONG_TYPE_ZIYING && StringUtils.isEmpty(productDetail.mShopUrl))) {//自营商品
                    toggleCollect();
                    AnalyticsHelper.onEvent("click_product_favorite");
                    TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product), getString(R.string.jiujiu_click_product_collect), ozprm);
                } else {//店铺商品
                    if (!TextUtils.isEmpty(productDetail.mShopUrl))
                        Navigator.openUrl(this, productDetail.mShopUrl);
                    TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product), getString(R.string.jiujiu_click_product_store), ozprm);
                }
            }
            break;

        case R.id.product_put_cart:// 加入购物车
            // The cart add waits for checkProductState; the two tracking calls below run at once,
            // even when a verification dialog appears instead.
            checkProductState(new RealNameVerifyDialog.OnVerifySuccessListener() {

                @Override
                public void onSuccess() {
                    addToCart(getQuantity());
                }
            });
            AnalyticsHelper.onEvent("addCartItem");
            TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product), getString(R.string.jiujiu_click_product_add_cart), ozprm);
            break;

        case R.id.product_buy: // 立即购买
            showBuyNowDialog();
            AnalyticsHelper.onEvent("click_product_buy");
            TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product), getString(R.string.jiujiu_click_product_buy_immediately), ozprm);
            break;

        case R.id.other_state_btn: // 其它状态按钮

            // Dispatch rests on the tag refreshProductView attached; without a tag the tap does
            // nothing.
            if (v.getTag(R.id.item_data) != null
                    && v.getTag(R.id.item_data) instanceof ProductDetailResult.StoreDetail) {
                ProductDetailResult.StoreDetail detail = (ProductDetailResult.StoreDetail) v
                        .getTag(R.id.item_data);
                if (detail.mCode == 9) {//预售按钮
                    if (productDetail != null) {
                        PreSellParam preSellParam = new PreSellParam();
                        // The presale flag is "1" or "0" from isPreSellProduct, and the quantity
                        // comes from the first page. gotoCart gets no cart result and uses mode
                        // -1.
                        preSellParam.isPreSell = productDetail.isPreSellProduct() ? "1" : "0";
                        preSellParam.mProductId = String.valueOf(productDetail.mProId);
                        preSellParam.buyNum = String.valueOf(getQuantity());
                        gotoCart(null, preSellParam, false, null);
                    }
                } else if(detail.mCode == 4){
                    // 登陆则请求到货提醒, 否则登陆
                    requestArrivalReminder();
                }
            }

            break;

        case R.id.immediately_seckill: // 立即秒杀
            buySeckill();
            break;
            
        case R.id.right_button:
            if (productDetail != null) {
                // Dials the product's shop phone number when a view with this id reports a click
                // to the activity.
                DeviceUtils.dialPhone(this, productDetail.mShopPhoneNumber);
            }
            break;
        }
    }

    /**
     * A tap while the popup is showing closes it. When mBelongType is 3 the popup opens at the
     * bottom left, 10dp from the left edge and 42dp from the bottom of mainLayout; any other type
     * goes straight to chat with mServiceGroupID.
     */
    private void showCustomerService() {
        if (productDetail == null) {
            return;
        }
        ensurePopup();
        if (popupMenu.isShowing()) {
            popupMenu.dismiss();
            return;
        } else {
            if (productDetail.mBelongType == 3) {
                popupMenu.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.LEFT,
                        CommonUtils.dpToPx(10.0F), CommonUtils.dpToPx(42.0F));
            } else {
                startOnlineChat(productDetail.mServiceGroupID);
            }
        }
    }

    /**
     * An empty group id returns without feedback. Otherwise the chat is started with the product's
     * id, name, price, first big image and introduction URL.
     */
    private void startOnlineChat(String groupId) {
        if (productDetail == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        // popupMenu is already built on every path into this method, since every caller first runs
        // ensurePopup or is a popup item.
        popupMenu.dismiss();
        // 咨询的商品信息
        ChatParamsBody skillGroupID = new ChatParamsBody();
        skillGroupID.itemparams.goods_id = String.valueOf(productDetail.mProId);
        skillGroupID.itemparams.goods_name = productDetail.mProName;
        // The club price is used when present; otherwise PriceHelper computes the price for the
        // current selected quantity, and either value is formatted with the small currency symbol.
        skillGroupID.itemparams.goods_price = productDetail.mClubPrice != null ? String.valueOf(PriceFormatter.formatRmbSymbolSmall(productDetail.mClubPrice))
        : String.valueOf(PriceFormatter.formatRmbSymbolSmall(ProductDetailResult.PriceHelper.getPrice(productDetail, getQuantity())));
        if (productDetail.mImageList != null && productDetail.mImageList.size() > 0) {
            skillGroupID.itemparams.goods_image = productDetail.mImageList.get(0).mBigImage;
        }
        skillGroupID.itemparams.goods_url = productDetail.mProductIntroductUrl;//商品详情页面的url
        skillGroupID.startPageTitle = productDetail.mProName;
        skillGroupID.startPageUrl = productDetail.mProductIntroductUrl;
        skillGroupID.itemparams.itemparam = "ANDROID";
        // The SDK listener is set again before each chat start.
        Ntalker.getInstance().setSDKListener(XiaoNengHelper.sdkListener);
        XiaoNengHelper.startChat2(appContext, null, groupId, null, skillGroupID);
        TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product), getString(R.string.jiujiu_click_product_online), ozprm);
    }

    // 请求商品到货提醒
    private void requestArrivalReminder() {
        // 如果未登陆, 则登陆
        if (!UserSession.isLoggedIn()) {
            Navigator.toLogin(activity, 0);
            return;
        }
        // Asks the server to notify the user when the product is back. A success with data shows a
        // success dialog, error code "2" shows a message dialog, other errors show a toast, and a
        // null response shows the generic error.
        showLoadingDialog();

        Logger.e("mAttrsId", "传参-mProId---" + productDetail.mProId);

        ArrivalNoticeRequest request = new ArrivalNoticeRequest(
                productDetail.mProId);
        ApiRequest<ProArriveRemindResult> apiRequest = new ApiRequest<ProArriveRemindResult>(
                request);
        apiRequest.setActivity(activity);

        ResultCallback<ProArriveRemindResult> callback = new ResultCallback<ProArriveRemindResult>() {

            @Override
            public void onUIResult(
                    RootResult<ProArriveRemindResult> response) {

                dismissLoadingDialog();
                if (response != null && response.mSuccess == 1) {
                    if (null != response.mData) {
                        showSuccessDialog(response.mData.mTitle,
                                response.mData.mInfo);
                    }
                } else if (response != null) {
                    if (response.mErrorCode.equals("2")) {
                        showMessageDialog(response.mErrorMsg);
                    } else {
                        ToastHelper.showText(response.mErrorMsg);
                    }
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorCode, String message) {

                // Transport errors only close the loading dialog.
                dismissLoadingDialog();
            }
        };
        apiRequest.request(callback, ProArriveRemindResult.class);
    }

    /**
     * Holds the last dialog shown by the two methods below; each call builds a new dialog and
     * drops the reference to the previous one.
     */
    private ConfirmDialog messageDialog;

    private void showSuccessDialog(String title, String msg) {
        messageDialog = new ConfirmDialog(activity);
        messageDialog.setTitleIcon(R.drawable.success_icon);
        messageDialog.setTitleText(title);
        messageDialog.setMessage(msg);
        // Both dialogs have a single confirm button.
        messageDialog.setButtonTexts(new int[] { R.string.expenses_detail_sure });
        messageDialog.setButtonListeners((View.OnClickListener[]) null);
        messageDialog.show();
    }

    private void showMessageDialog(String msg) {
        messageDialog = new ConfirmDialog(activity);
        messageDialog.setMessage(msg);
        messageDialog.setButtonTexts(new int[] { R.string.expenses_detail_sure });
        messageDialog.setButtonListeners((View.OnClickListener[]) null);
        messageDialog.show();
    }

    /**
     * 检查商品是否需要实名验证, 不需要时直接回调
     */
    public void checkProductState(final RealNameVerifyDialog.OnVerifySuccessListener listener) {
        // When verification is needed and the user is logged in, a two-button dialog opens and the
        // listener is not called on that path; a successful verification posts notifyProduct
        // instead, so the user repeats the action afterwards. In every other case the listener
        // runs at once.
        if (productDetail.isNeedAuthenticationVerify() && UserSession.isLoggedIn()) {
            int titleId = 0;
            int cancelId = 0;
            int sureId = 0;
            // mAuthenticationType chooses the dialog texts, and the same value is passed on to
            // RealNameVerifyDialog.
            if (productDetail.mAuthenticationType == 0) {
                titleId = R.string.real_name_verify_not_verify;
                cancelId = R.string.real_name_verify_not_verify_cancel;
                sureId = R.string.real_name_verify_not_verify_sure;
            } else if (productDetail.mAuthenticationType == 1){
                titleId = R.string.real_name_verify;
                cancelId = R.string.real_name_verify_cancel;
                sureId = R.string.real_name_verify_sure;
            }
            // The first button has no listener; only the second opens the verification dialog.
            ConfirmDialog.showTwoButtons(
                    this,
                    getString(titleId),
                    cancelId, sureId, new View.OnClickListener[] { null,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                        RealNameVerifyDialog.show(
                                                ProductDetailActivity.this,
                                                productDetail.mAuthenticationType,
                                                new RealNameVerifyDialog.OnVerifySuccessListener() {

                                                    @Override
                                                    public void onSuccess() {
                                                        notifyProduct();
                                                    }
                                                });
                                }
                            } });
        } else {
            if (listener != null) {
                listener.onSuccess();
            }
        }

    }

    private void addToCart(int quantity) {
        // Nothing is sent without a product or with a product id of 0 or less.
        if (productDetail == null || productDetail.mProId <= 0)
            return;


        if (!TextUtils.isEmpty(String.valueOf(productDetail.mProId))) {
            if (getIntent()!=null){
                String source = getIntent().getStringExtra("source");
                if (TextUtils.isEmpty(source)) {
                    getIntent().getStringExtra("refSource");
                }
            }
            // mQuantity records the first page's selected count from getQuantity, and that source
            // is saved with the addCartItem event on success.
            if (trackSource == null) {
                trackSource = new JiuZhangSource();
            }
            trackSource.mQuantity = getQuantity() + "";
        }

        if (linkId > 0) {
            AnalyticsHelper.onEventWithLabel("add_cart_link",
                    String.valueOf(linkId));
        }

        // The loading dialog is closed in both callbacks unless the activity is finishing.
        showLoadingDialog();

        ProductPrepareParameter parameter = new ProductPrepareParameter();
        // A quantity of 0 or less becomes 1; for example 0 adds 1 item and 3 adds 3.
        parameter.addProduct(productDetail.mProId, quantity <= 0 ? 1 : quantity);

        AddToCartRequest request = new AddToCartRequest(parameter);

        ApiRequest<CartNumber> apiRequest = new ApiRequest<CartNumber>(request);

        CallbackRegistry.addJsonCallback(this.hashCode(), request);

        apiRequest.setActivity(activity);

        ResultCallback<CartNumber> callback = new ResultCallback<CartNumber>() {

            @Override
            public void onUIResult(RootResult<CartNumber> response) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                if (response != null && response.mSuccess == 1) {
                    ToastHelper.showResIdShort(R.string.product_addcart_success);
                    if (response.mData != null) {
                        // The new cart count from the response is passed to
                        // CommonUtils.postStatusEvent.
                        CommonUtils.postStatusEvent(response.mData.mNumber);
                    }
                    StatisticsReporter.trackEventAndSaveSource("addCartItem",trackSource);//加入购物车
                } else if (response != null) {
                    ToastHelper.showText(response.mErrorMsg);
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorCode, String message) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }
        };
        apiRequest.request(callback, CartNumber.class);
    }

    /**
     * Skips the cart and goes straight to order confirmation with a one-item cart built here: one
     * ProductInfo holding one Product with the given quantity.
     */
    private void buyNow(int quantity) {
        if (productDetail == null) {
            return;
        }

        // The link event uses the same add_cart_link label as addToCart.
        if (linkId > 0) {
            AnalyticsHelper.onEventWithLabel("add_cart_link",
                    String.valueOf(linkId));
        }
        CartResult.Product product = new CartResult.Product();
        product.mNum = quantity;
        product.mProductId = productDetail.mProId;
        CartResult.ProductInfo productInfo = new CartResult.ProductInfo();
        productInfo.mProductList = new ArrayList<CartResult.Product>();
        productInfo.mProductList.add(product);
        CartResult result = new CartResult();
        result.mProductList = new ArrayList<CartResult.ProductInfo>();
        result.mProductList.add(productInfo);
        gotoCart(result, null, true, null);
    }

    /**
     * Not filtered by hash code, so every open detail screen shows or hides its notice bar from
     * the same event.
     */
    private TypedObserver<SelectionText> noticeListener = new TypedObserver<SelectionText>() {

        @Override
        public void notify(SelectionText v) {
            handleNoticeEvent(v);
        }

        public void handleNoticeEvent(SelectionText notice) {
            if (notice != null) {
                handleNotice(notice);
            }
        }

        @Override
        public Class<SelectionText> getType() {
            return SelectionText.class;
        }
    };

    private void handleNotice(SelectionText notice) {
        // The bar shows only for a non-empty notice marked selected; anything else hides it.
        if (CommonUtils.isNotEmpty(notice) && notice.selected) {
            showNotice(true, notice);
        } else {
            showNotice(false, null);
        }
    }

    private void showNotice(boolean shown, final SelectionText notice) {
        // The listener captures this notice, so each new notice replaces the URL a tap opens with
        // its own hint.
        if (shown && CommonUtils.isNotEmpty(notice)) {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeText.setText(notice.text);
            // This replaces the activity's own click listener set in setupListeners, so from
            // then on a tap opens notice.hint.
            noticeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.openUrl(ProductDetailActivity.this, notice.hint);
                        }
                    });
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    //立即秒杀
    private void buySeckill() {
        if (productDetail == null) {
            return;
        }

        // A logged out user goes to login with request code 200 and isSeckill set;
        // onActivityResult calls this method again when the result code is also 200.
        if (!UserSession.isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSeckill",true);
            Navigator.toLoginForResult(activity, 200, bundle);
            return;
        }

        showLoadingDialog();


        // Stays 0 when the product has no seckill info, and the request is still sent with it.
        int promotionId = 0;

        if (productDetail.mProMiaoShaInfo != null) {
            promotionId = productDetail.mProMiaoShaInfo.mPromotionId;
        }

        ProductPrepareParameter parameter = new ProductPrepareParameter(promotionId);
        // A seckill purchase always adds exactly one item, whatever the selected quantity.
        parameter.addProduct(productDetail.mProId, 1);

        AddToCartRequest request = new AddToCartRequest(parameter);

        ApiRequest<CartNumber> apiRequest = new ApiRequest<CartNumber>(request);

        CallbackRegistry.addJsonCallback(this.hashCode(), request);

        apiRequest.setActivity(activity);

        ResultCallback<CartNumber> callback = new ResultCallback<CartNumber>() {
            @Override
            public void onUIResult(RootResult<CartNumber> response) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                if (response != null && response.mSuccess == 1) {
                    ToastHelper.showResIdShort(R.string.product_addcart_success);
                    if (response.mData != null) {
                        CommonUtils.postStatusEvent(response.mData.mNumber);
                    }

                    // On success the user is taken straight to the cart tab.
                    Navigator.toMainTab(ProductDetailActivity.this, TabType.SHOPCART);
                    StatisticsReporter.trackEventAndSaveSource("addCartItem",trackSource);//加入购物车
                } else if (response != null) {
                    ToastHelper.showText(response.mErrorMsg);

                    // Error code 1200019 opens phone binding and 1400004 posts a product refresh
                    // through notifyProduct; other codes only show the toast.
                    if ("1200019".equals(response.mErrorCode)) {
                        Navigator.toBindPhone(ProductDetailActivity.this, getString(R.string.please_bind_phone_number_tip), true);
                    } else if (!"1200018".equals(response.mErrorCode) && "1400004".equals(response.mErrorCode)){
                        notifyProduct();
                    }
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorCode, String message) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }
        };

        apiRequest.request(callback, CartNumber.class);
    }

    /**
     * Static and not tied to an instance: it posts an AnnounceRefresh with refreshing set, and any
     * subscriber may react, including those of other screens.
     */
    public static void notifyProduct() {
        AnnounceRefresh refresh = new AnnounceRefresh();
        refresh.refreshing = true;
        EventBus.post(refresh);
    }

    /**
     * The tracking list holds trackSource only for an immediate purchase, which is also the only
     * case that sends instantCarry; the mode becomes ISBUYIMMEDIATELY or -1.
     */
    private void gotoCart(CartResult result, PreSellParam param, boolean buyImmediately, String dialog) {

        ArrayList<JiuZhangSource> jiuZhangSources = new ArrayList<JiuZhangSource>();
        if (buyImmediately) {
            jiuZhangSources.add(trackSource);
            StatisticsReporter.trackEventAndSaveSource("instantCarry",trackSource);        //立即携带
        }

        Navigator.toOrderConfirm(activity, result, buyImmediately ? ISBUYIMMEDIATELY : -1, jiuZhangSources,"product", null, param, dialog);
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    /**
     * Keeps the tab group in step with a swipe. The checked-change listener is removed first so
     * that check does not call onCheckedChanged and set the page and send tab statistics again.
     */
    @Override
    public void onPageSelected(int position) {
        tabGroup.setOnCheckedChangeListener(null);
        // With the detail page absent, position 1 is the comments page and is mapped to case 2;
        // for example, pages info and comments with position 1 check the comments tab.
        switch (!isDetailsEnabled() && position == 1 ? 2 : position) {
        case 0:
            StatisticsReporter.trackEventOnly("Details_page_button-goods");
            tabGroup.check(R.id.product_tab_info);
            break;
        case 1:
            tabGroup.check(R.id.product_tab_detail);
            AnalyticsHelper.onEvent("click_product_detail");
            StatisticsReporter.trackEventOnly("Details_Page_button-detail");
            break;
        case 2:
            tabGroup.check(R.id.product_tab_comments);
            AnalyticsHelper.onEvent("click_product_comments");
            StatisticsReporter.trackEventOnly("Details_Page_button-review");
            break;
        }

        // The position indexes the list, so the lookup uses the page actually selected, whatever
        // tab was checked above.
        if (fragments.size() > position) {
            // The fragment manager can hold a different instance of the same class than the one
            // kept in fragments. So the attached instance is looked up by class before onVisible
            // is called, and an instance that is not added is skipped.
            BaseFragment fragment = (BaseFragment) findExistingFragment(fragments
                    .get(position));
            if (null != fragment && fragment.isAdded()) {
                fragment.onVisible();
            }
        }

        // Restoring the listener here means user tab taps keep working after every page change.
        tabGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Returns the first fragment in the manager's getFragments() list whose class is exactly that of cls.
     * Subclasses do not match. Returns cls itself when cls is null, when the list is null or
     * empty, or when nothing matches.
     */
    private Fragment findExistingFragment(Fragment cls) {
        // Used by onPageSelected so onVisible reaches the instance the fragment manager actually
        // holds.
        if (cls == null) {
            return cls;
        }
        List<Fragment> fragments = getSupportFragmentManager()
                .getFragments();

        if (fragments == null || fragments.size() <= 0) {
            return cls;
        }

        Iterator<Fragment> iter = fragments.iterator();

        Fragment cached = null;
        while (iter.hasNext()) {
            cached = iter.next();
            // Classes are compared exactly and the first match wins, which holds because each page
            // class appears at most once in this activity.
            if (cached.getClass() == cls.getClass()) {
                return cached;
            }
        }

        return cls;
    }

    /**
     * Handles tab taps. Setting the page then calls onPageSelected, which checks the same tab with
     * this listener removed, so the two do not loop.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.product_tab_info:
            viewPager.setCurrentItem(0);
            StatisticsReporter.trackEventOnly("Details_page_button-goods");
            TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product), getString(R.string.jiujiu_click_product_tab_product), ozprm);
            break;

        case R.id.product_tab_detail:
            viewPager.setCurrentItem(1);
            StatisticsReporter.trackEventOnly("Details_Page_button-detail");
            TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product), getString(R.string.jiujiu_click_product_tab_detail), ozprm);
            break;

        case R.id.product_tab_comments:
            StatisticsReporter.trackEventOnly("Details_Page_button-review");
            TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product), getString(R.string.jiujiu_click_product_tab_evaluate), ozprm);
            // commentsPage accounts for the missing detail page, while the detail tab always uses
            // 1, which exists only when its tab is visible.
            viewPager.setCurrentItem(commentsPage());
            break;
        }

    }


    /**
     * 显示立即购买的弹起窗
     */
    private void showBuyNowDialog() {
        // Opens the quantity dialog with the first big image, serial number, purchase limit and
        // current quantity.
        if (productDetail == null) {
            return;
        }
        ProductBuyNowInfo buyNowInfo = new ProductBuyNowInfo();
        if (productDetail.mImageList != null && productDetail.mImageList.size() > 0) {
            buyNowInfo.mIconUrl = productDetail.mImageList.get(0).mBigImage;
        }
        buyNowInfo.mIdentifier = productDetail.mSN;
        buyNowInfo.mBuyLimit = productDetail.mLimitNum;
        buyNowInfo.mNum = getQuantity();

        // A club product uses its club price only when it is above 0; otherwise PriceHelper
        // computes the price for the selected quantity.
        if (productDetail.isClub && productDetail.mClubPrice != null && productDetail.mClubPrice.doubleValue() > 0) {
            buyNowInfo.mPrice = productDetail.mClubPrice.doubleValue();
        } else {
            buyNowInfo.mPrice = ProductDetailResult.PriceHelper.getPrice(productDetail, buyNowInfo.mNum);
        }
        buyNowInfo.mData = productDetail;
        BuyNowDialog buyNowDialog = new BuyNowDialog(activity, buyNowInfo);
        buyNowDialog.show();
    }

    /**
     * 分享商品
     * @param productDetail：货品详情
     * @param bitmap：bitmap
     */
    private void shareProduct(ProductDetailResult productDetail, Bitmap bitmap) {
        // Builds share data from the product name, share URL and first small image, and opens the
        // share dialog.
        if (productDetail == null) {
            return;
        }

        WapCallShareInfo info = new WapCallShareInfo();
        // The mini program path carries the goods id that WeChatShare parses from the share URL.
        info.wxminiPath = "pages/details/detail/detail?proId=" + WeChatShare.parseGoodsId(productDetail.mProductShareUrl);

        info.shareTitle = productDetail.mProName;
        info.shareContext = getString(R.string.product_detail_desc);
        info.shareUrl = productDetail.mProductShareUrl;
        // A loaded bitmap is scaled to 120 by 120 pixels with filtering before it is attached.
        if (CommonUtils.isNotEmpty(bitmap))
            info.mImageBitmap = Bitmap.createScaledBitmap(bitmap,120,120,true);
        if (CommonUtils.isNotEmpty(productDetail.mImageList) && productDetail.mImageList.size()>0)
            info.shareImageUrl = productDetail.mImageList.get(0).mSmallImage;
        new ShareDialog.Builder(this, WapCallShareInfo.getProductShareDate(info))
                .setShareCallback((ShareChannel.ShareListener) null).show(new ShareDialog.Builder.Listener() {
                }).show();
      }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultHandler gets every result first when it is set.
        if (resultHandler != null)
            resultHandler.onActivityResult(requestCode, resultCode, data);
        // 秒杀登录成功后继续秒杀
        if (requestCode == 200) {
            // Both the request code and the result code must be 200 for the seckill to continue
            // after login.
            if (resultCode == 200) {
                buySeckill();
            }
        }
    }

    /**
     * Set by messageListener and shown on the quick-links menu when it opens.
     */
    private boolean hasNewMessage;

    @Override
    public void onBackPressed() {
        // A video player that handles the back key, such as one leaving full screen, stops the
        // press here.
        if (videoPlayer != null && videoPlayer.handleBackPressed()) {
            return;
        }
        // Back on any other page first returns to page 0; only a back press on page 0 is tracked
        // and leaves the activity.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        } else {
            TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product), getString(R.string.jiujiu_click_product_back), ozprm);
            super.onBackPressed();
        }
    }

    /**
     * Replaced by every accepted product event and created on demand by the handlers that write
     * mQuantity, so it holds the latest product's source.
     */
    private JiuZhangSource trackSource;

    /**
     * Asks the first page for its selected count. It returns 1 only while fragments is still null
     * or empty, that is before setupPages has run.
     */
    private int getQuantity() {
        if (fragments != null && fragments.size() > 0) {
            ProductDetailFragment2 fragment = (ProductDetailFragment2) fragments
                    .get(0);
            return fragment.getSelectedCount();
        }

        return 1;
    }

    /**
     * Copied from each product's mPageOzprm and passed to every TrackHelper click call.
     */
    private String ozprm;

    /**
     * Kept across loads: an empty or failed response leaves the previous items in place.
     */
    private ArrayList<ProductDetailNaviListResult.ProductDetailNaviItemResult> naviList = new ArrayList<ProductDetailNaviListResult.ProductDetailNaviItemResult>();

    /**
     * Fetches the quick-links items once per onCreate. Errors are ignored, and only a non-empty
     * list replaces naviList.
     */
    private void loadNaviList() {
        ProductDetailNavigation naviRequest = new ProductDetailNavigation();
        ApiRequest<ProductDetailNaviListResult> request = new ApiRequest<ProductDetailNaviListResult>(
                naviRequest);
        request.setActivity(activity);
        ResultCallback<ProductDetailNaviListResult> listener = new ResultCallback<ProductDetailNaviListResult>() {

            @Override
            public void onUIResult(
                    RootResult<ProductDetailNaviListResult> response) {
                if (response != null && response.mSuccess == 1
                        && response.mData != null) {
                    if (response.mData.mProductDetailNaviList != null) {
                        List<ProductDetailNaviListResult.ProductDetailNaviItemResult> list = response.mData.mProductDetailNaviList;
                        if (list.size() > 0) {
                            naviList.clear();
                            naviList.addAll(list);
                        }
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String message) {

            }

        };
        request.request(listener, ProductDetailNaviListResult.class);
    }

    /**
     * 设置商品的购买类型
     * @param type
     *  1 秒杀
     */
    public static void setBuyType(int type){
        // Being static, the value is shared by every instance and applies at the next
        // refreshProductView of any open detail screen.
        buyType = type;
    }

    /**
     *
     * @return 获取商品的购买类型
     */
    public static int getBuyType() {
        return buyType;
    }

    /**
     *
     * @return 商品是否为秒杀商品
     */
    public static boolean buySeckillType() {
        // Only type 1 turns on the seckill layout in refreshProductView.
        return getBuyType() == 1;
    }

    @Override
    public void onToggle(boolean full) {
        // In full screen mainLayout becomes invisible rather than gone, so it keeps its place in
        // the layout for when the player leaves full screen.
        if (full) {
            mainLayout.setVisibility(View.INVISIBLE);
        } else {
            mainLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected String getPageName() {
        return "item";
    }

    /**
     * 设置依附于Detail的共享元素动画跳转
     */
    public BaseFragment setSharedElemenAnimaiton(BaseFragment fragment) {
        // On API 21 and later the same DetailTransition instance serves as both enter and return
        // shared element transition; earlier versions get the fragment back untouched.
        if (fragment!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DetailTransition mTransitionEnter = new DetailTransition();
            fragment.setSharedElementEnterTransition(mTransitionEnter);
            fragment.setSharedElementReturnTransition(mTransitionEnter);
            return fragment;
        } else {
            return fragment;
        }
    }

    @Override
    public boolean isNeedStartStatis() {
        return false;
    }

    @Override
    public boolean isNeedEndStatis() {
        return false;
    }
}
