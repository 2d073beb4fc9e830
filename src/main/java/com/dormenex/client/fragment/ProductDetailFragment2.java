/*
 * Shows one product's detail page and keeps it current as the product, quantity, address or login
 * state changes. onActivityCreated reads the product id from the host intent and binds views out
 * of an inflated one-page layout. It then starts three independent requests for detail, comments
 * and delivery time, and each of their success callbacks checks isAdded before touching views. A
 * detail response runs handleProductLoaded, which either follows a redirect id or sets the buy
 * type through ProductDetailActivity and then fills price, promotions, gifts, banner or video and
 * recommendations. Observers registered on EventBus re-enter the same load methods, and the
 * fragment posts the detail, SelectionText, ToggleState, SizeEvent and the video player back onto
 * EventBus. productId, productDetail, selectedCount, buyLimit and the jump fields are shared by
 * all of these paths, and the registrations made in onActivityCreated are undone in onDestroy.
 */
package com.dormenex.client.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.IntendingDeliveryTimeTask;
import com.dormenex.api.request.ProductCommentRequest;
import com.dormenex.api.request.ProductDetail;
import com.dormenex.api.request.ProductOfRecommend;
import com.dormenex.api.result.AddressListResultInfo;
import com.dormenex.api.result.AddressListUpdateResult;
import com.dormenex.api.result.CommendDetailTabResult;
import com.dormenex.api.result.CommentLabel;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.DeliveryTimeResult;
import com.dormenex.api.result.LoginInfoResult;
import com.dormenex.api.result.ProductDetailResult;
import com.dormenex.api.result.RecommendInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.adapter.ProductBannerAdapter;
import com.dormenex.client.adapter.ProductPreSellAdapter;
import com.dormenex.client.adapter.RecommendPagerAdapter;
import com.dormenex.client.bean.ProductBannerData;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.AddressSelection;
import com.dormenex.client.observer.bean.CounterBean;
import com.dormenex.client.observer.bean.CountEvent;
import com.dormenex.client.observer.bean.ProductDetailEvent;
import com.dormenex.client.observer.bean.RefreshState2;
import com.dormenex.client.observer.bean.SelectedIndex;
import com.dormenex.client.observer.bean.SelectionText;
import com.dormenex.client.observer.bean.SizeEvent;
import com.dormenex.client.observer.bean.ToggleState;
import com.dormenex.client.observer.bean.UnreadCount;
import com.dormenex.client.ui.AddressDialogActivity;
import com.dormenex.client.ui.BrowserInterPicActivity;
import com.dormenex.client.ui.ProductDetailActivity;
import com.dormenex.client.util.AddressHelper;
import com.dormenex.client.util.AddressManager;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.BrowserHistory;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.ConfigManager;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.RandomData;
import com.dormenex.client.util.RegionCache;
import com.dormenex.client.util.SpanUtils;
import com.dormenex.client.util.VideoCacheHolder;
import com.dormenex.client.util.ViewUtils;
import com.dormenex.client.util.WebpUrlHelper;
import com.dormenex.client.util.XiaoNengHelper;
import com.dormenex.client.widget.CountDownView;
import com.dormenex.client.widget.FlowTextView;
import com.dormenex.client.widget.NumberController;
import com.dormenex.client.widget.PreSellCountDownView;
import com.dormenex.client.widget.SlidingMenu;
import com.dormenex.client.widget.TagHelper;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.AllowancesDialog;
import com.dormenex.client.widget.dialog.NumberDialog;
import com.dormenex.client.widget.dialog.ProductCouponDialog;
import com.dormenex.client.widget.dialog.ProductPromiseDialog;
import com.dormenex.client.widget.dialog.SwitchProductDialog;
import com.dormenex.client.widget.ijkplayer.VideoPlayerController;
import com.dormenex.client.widget.ijkplayer.callback.CloseListener;
import com.dormenex.client.widget.ijkplayer.callback.ThumbLoader;
import com.dormenex.client.widget.tagCommentView.CommentTag;
import com.dormenex.client.widget.tagCommentView.CommentTagFactory;
import com.dormenex.client.widget.tagCommentView.TagView;
import com.dormenex.client.widget.tagView.TagListView;
import com.dormenex.log.Logger;
import com.dormenex.statistics.ClickEventNames;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import com.renrovel.apptrack.TrackHelper;
import com.renrovel.apptrack.TrackEvent;

/**
 * Serves as its own listener for several sources: view clicks in onClick(View), the recommend
 * pager's page changes, the clickable seckill link span, the seckill count down's finish, the
 * surplus count down's handler callback, the quantity controller and the sliding menu's expand
 * state. As a Runnable, run() hides the forgery tip; it is posted with a delay on
 * forgeryCheckLayout and removed from it in onDestroy.
 */
public class ProductDetailFragment2 extends BaseFragment implements ViewPager.OnPageChangeListener, OnClickListener,
        cn.iwgang.simplifyspan.other.OnClickableSpanListener, CountDownView.CountDownListener, CountDownView.HandlerCallBack,
        NumberController.ControllerListener, SlidingMenu.ExpandStateListener, Runnable {
    /**
     * Advertising source ids for recommend positions 0 to 23, filled by the static block with 1001
     * plus the index, so position 5 maps to 1006.
     */
    private static final int[] advIds = new int[24];
    /**
     * Link ids for the same 24 positions, filled with 30000 plus the index; position 5 gives
     * 30005.
     */
    private static final int[] linkIds;
    private TextView clubTipText;
    private View clubSpacingView;
    private View couponSpacingView;
    private RelativeLayout couponLayout;
    private TagListView couponTagList;
    private LinearLayout allowanceLayout;
    private TextView allowanceTip1;
    private TextView allowanceTip2;
    private View allowanceSpacing;
    private Button seckillButton;
    private LinearLayout seckillLayout;
    private TextView seckillAdCue;
    private TextView seckillPrice;
    private LinearLayout seckillOriginalPriceParent;
    private TextView seckillOriginalPriceInfo;
    private TextView seckillOriginalPrice;
    private TextView seckillSpecialLabel;
    private LinearLayout seckillPriceLayout;
    private TextView seckillPreferentialPrice;
    private CountDownView seckillCountDown;
    private TextView seckillFinishText;
    private TextView addressText;
    private TextView arriveTimeText;
    private View tipsInfoView;
    private LinearLayout tipsLayout;
    private View postageInfoView;
    private NumberController numberController;
    private LinearLayout numberControllerLayout;
    private TextView cartCountText;
    private TextView pullTipText;
    /**
     * Quantity shown in the selected-product row. setSelectedCount never stores less than 1, and
     * getSelectedCount replaces it with the controller's number while the controller row is
     * visible.
     */
    private int selectedCount;
    /**
     * Upper bound for the quantity: 99 after initViews, the product's mLimitNum when that is
     * positive, and 1 when refreshDetail renders seckill mode.
     */
    private int buyLimit;
    private View onePageView;
    /**
     * Id of the product on screen. The cart event and a redirect through jumpProId replace it, and
     * every reload reads it at call time, so after a redirect all later requests go to the new
     * product.
     */
    private int productId;
    private boolean showVideo;
    /**
     * Region picked in the address dialog or taken from a saved address; openAddressPicker sends
     * these back as the dialog's current items when the address text cannot be split into three
     * parts.
     */
    private String province;
    private String city;
    private String district;
    /**
     * District id of the chosen address. It goes into the track parameter as ozp_size and is the
     * district argument of the delivery-time reload in onEnabledChanged.
     */
    private int districtId;
    /**
     * Latest detail from a successful response, or the detail carried by a cart event. It stays
     * null until then, and many render methods dereference it without a check, so they run only
     * after a detail has arrived.
     */
    private ProductDetailResult productDetail;
    private ImageButton goTopButton;
    private View commentTagView;
    private LinearLayout promiseLayout;
    private TextView originalPriceText;
    private TextView originalPriceInfoText;
    private ViewPager recommendViewPager;
    private RecommendPagerAdapter recommendAdapter;
    private RadioGroup recommendPageGroup;
    private View recommendInfoView;
    private TextView postageText;
    private TextView commentCountText;
    private TextView commentPercentText;
    private TextView commentsTitleText;
    private TextView noCommentText;
    private RelativeLayout commentsLayout;
    private View brandLayout;
    private TextView brandNameText;
    private TextView brandInfoText;
    private TextView brandAddressText;
    private View suxianView;
    private ImageView brandImage;
    private ImageView brandSelfSupportImage;
    private LinearLayout forgeryCheckLayout;
    private ImageView forgeryTipImage;
    private ViewPager adViewPager;
    private TextView pagerCountText;
    private View pagerIndicator;
    private TextView pagerTotalText;
    private LinearLayout privilegeLayout;
    private View privilegeSpacing;
    private LinearLayout presentLayout;
    private LinearLayout addressLayout;
    private TextView commentPercentTip;
    private FlowTextView clubPromotionText;
    private View phoneOnlyPriceLayout;
    private TextView phoneOnlyPriceText;
    private CountDownView surplusCountDown;
    private TextView goldCoinCountText;
    private LinearLayout goldCoinLayout;
    /**
     * Last successful comment response; fillComments renders it, and promotion page type 5 reads
     * its count and rate.
     */
    private CommendDetailTabResult commentsResult;
    private View scrollContainer;
    /**
     * Scroll distance in pixels, 360dp, up to which scrollListener moves the banner area.
     */
    private int scrollThreshold;
    @Deprecated
    private boolean isLoggedIn;
    private TextView limitStrategyText;
    private LinearLayout limitStrategyLayout;
    private ListView preSellListView;
    private ProductPreSellAdapter preSellAdapter;
    private PreSellCountDownView preSellCountDown;
    private TextView firstPayText;
    private TextView firstPayDeductionText;
    private View preSellTopLayout;
    private RecommendInfoResult recommendInfo;
    private String pageTag;
    private com.dormenex.client.widget.tagCommentView.TagListView commentTagList;
    private ImageView spreadImage;
    private LinearLayout spreadLayout;
    private LinearLayout videoLayout;
    private TextView selectedNameText;
    private TextView selectedCountText;
    private LinearLayout selectedLayout;
    private View selectedSpacing;
    private TextView selectedTitleText;
    private JiuZhangSource jiuZhangSource;
    /**
     * First bitmap reported by the preview banner built from the arguments' image URL;
     * loadBannerWithVideo passes it as the placeholder when the real banner replaces the preview.
     */
    private Bitmap firstImageBitmap;
    /**
     * Lets the seckill buy type be chosen automatically only on the first detail render; the
     * delivery-time redirect sets it again so the new product gets the same chance.
     */
    private boolean firstLoadPending;
    /**
     * Query-style parameter string built by buildTrackParam and attached to most click tracking
     * calls; it is null until a detail has been handled with buildTrack set.
     */
    private String trackParam;
    /**
     * Recommendation tracking value and the source type reported with it, both saved when the
     * track request succeeds and appended as ozrec when a recommended product is clicked.
     */
    private String recommendTrack;
    private int recommendPosition;
    private VideoPlayerController videoPlayer;
    private LinearLayout onePageContainer;
    private View commentsParentView;
    private LinearLayout commentsContainer;
    private LinearLayout discountLayout;
    private LinearLayout presentContainer;
    private SlidingMenu scrollMenu;
    private TextView productNameText;
    private TextView adCueText;
    private TextView priceText;
    private TextView specialLabelText;
    private View originalPriceParent;
    private LinearLayout phoneOnlyLayout;
    private Button phoneOnlyButton;
    private ImageView clubFrontImage;
    private LinearLayout clubPriceLayout;
    private TextView clubPriceText;
    private ImageView clubImage;
    private RelativeLayout buyClubLayout;
    private List<ProductBannerData> bannerDataList = new ArrayList<>();
    /**
     * Gate for the address row: openAddressPicker clears it on every call and only onResume sets
     * it back, so a second tap before the fragment resumes is ignored.
     */
    private boolean addressClickable = true;
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Set to true once a detail without a redirect has been rendered.
     */
    private AtomicBoolean detailLoaded = new AtomicBoolean(false);
    private boolean tagsExpanded = false;
    /**
     * Limits the trail upload in handleProductLoaded to one per fragment instance.
     */
    private boolean xiaoNengPending = true;
    /**
     * Bit set for the first redirect: the value 4 is preset, the detail response adds 1 and the
     * delivery-time response adds 2 when each reports a jumpProId. Only at 7, when both have
     * reported, is the redirect followed.
     */
    private int loadStepMask = 4;
    /**
     * True until the first redirect is followed. While true, a redirect needs both responses;
     * after that any single response with jumpProId redirects at once.
     */
    private boolean jumpPending = false;

    /**
     * Stores the first bitmap loaded by the preview banner in firstImageBitmap; it is attached
     * only to the adapter that loadBannerImageUrls builds.
     */
    private ProductBannerAdapter.OnBitmapLoadListener bitmapCallback = new ProductBannerAdapter.OnBitmapLoadListener() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            firstImageBitmap = bitmap;
        }
    };

    /**
     * Reacts to a ProductDetailEvent: from the cart it switches to the event's product and reloads
     * everything, otherwise it only refreshes the selected name, count and price.
     */
    private TypedObserver<ProductDetailEvent> productObserver = new TypedObserver<ProductDetailEvent>() {

        @Override
        public void notify(ProductDetailEvent t) {
            handleProductEvent(t);
        }

        private void handleProductEvent(ProductDetailEvent event) {
            if (event == null) {
                return;
            }

            selectedCount = event.quantity;
            if (event.fromCart) {
                productId = event.productId;

                // The detail request is sent before the isAdded check below, which then guards
                // only the field write and the comment and delivery loads.
                loadProductDetail(productId, true, true);

                if (!isAdded()) {
                    return;
                }

                // The event's detail becomes the current detail at once; the detail response for
                // the new id replaces it again when it arrives.
                productDetail = event.detail;
                loadComments(productId);
                loadDeliveryTime(String.valueOf(DeviceInfo.resolvePlatformId()), String.valueOf(productId));
            } else {
                // With checkTips false, updatePriceForCount recomputes the discount tip for any
                // positive count and falls back to the product's own clubDiscountTip. A missing
                // detail gives an empty name.
                updatePriceForCount(selectedCount, event.detail == null ? "" : event.detail.mProName, false);
            }
        }

        @Override
        public Class<ProductDetailEvent> getType() {
            return ProductDetailEvent.class;
        }

    };

    private TypedObserver<CountEvent> quantityObserver = new TypedObserver<CountEvent>() {
        @Override
        public void notify(CountEvent t) {
            handleCountEvent(t);
        }

        // A count of zero or less is stored as 1 by setSelectedCount.
        private void handleCountEvent(CountEvent event) {
            if (event != null) {
                setSelectedCount(event.count);
            }
        }

        @Override
        public Class<CountEvent> getType() {
            return CountEvent.class;
        }
    };

    private TypedObserver<RefreshState2> refreshObserver = new TypedObserver<RefreshState2>() {

        @Override
        public void notify(RefreshState2 state) {
            handleRefreshState(state);
        }

        private void handleRefreshState(RefreshState2 state) {
            // Only events that report refreshing start a reload; that reload skips recommendations
            // and keeps the existing track parameter.
            if (state == null || !state.refreshing) {
                return;
            }

            loadProductDetail(productId, false, false);
            loadDeliveryTime(String.valueOf(DeviceInfo.resolvePlatformId()), String.valueOf(productId));
        }

        @Override
        public Class<RefreshState2> getType() {
            return RefreshState2.class;
        }
    };

    /**
     * When the screen turns on, the detail is reloaded with recommendations but without rebuilding
     * the track parameter, and delivery time is fetched again.
     */
    private BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                loadProductDetail(productId, true, false);
                loadDeliveryTime(String.valueOf(DeviceInfo.resolvePlatformId()), String.valueOf(productId));
            }
        }
    };

    private TypedObserver<AddressListUpdateResult> addressUpdateObserver = new TypedObserver<AddressListUpdateResult>() {

        @Override
        public void notify(AddressListUpdateResult t) {
            handleAddressUpdate(t);
        }

        private void handleAddressUpdate(AddressListUpdateResult result) {
            // onClick calls AddressManager.requestAddressList with this fragment, and only a
            // result whose mNotifyObj is this instance is handled; results meant for other objects
            // are ignored.
            if (result == null || ProductDetailFragment2.this != result.mNotifyObj) {
                return;
            }

            // A failed address-list request passes false, which skips the dialog but still clears
            // addressClickable.
            openAddressPicker(result.mSuccess);
        }

        @Override
        public Class<AddressListUpdateResult> getType() {
            return AddressListUpdateResult.class;
        }
    };

    /**
     * Opens a recommended product whose item sits in the view's item_data tag, passing source,
     * link id and a JiuZhangSource with mSo "3".
     */
    private OnClickListener recommendClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            RecommendInfoResult.RecommendResult item = (RecommendInfoResult.RecommendResult) v.getTag(R.id.item_data);
            if (item != null) {
                int position = item.mPosition;
                Bundle data = new Bundle();
                JiuZhangSource jiuZhangSource = new JiuZhangSource();
                jiuZhangSource.mSo = "3";
                // Positions 0 to 23 index advIds and linkIds; position 2, for example, sends
                // source "1003" and linkId "30002". Other positions open the product without
                // either value.
                if (position >= 0 && position < 24) {
                    data.putString("source", String.valueOf(advIds[position]));
                    data.putString("linkId", String.valueOf(linkIds[position]));
                    // The ad click is reported and the ad id stored only when recommendNames has
                    // an entry for this position.
                    if (position < ClickEventNames.RecommendButtonNames.recommendNames.length) {
                        StatisticsReporter.trackAdvClick(String.valueOf(advIds[position]), null);
                        jiuZhangSource.mAdvId = String.valueOf(advIds[position]);
                    }
                }
                data.putSerializable("jiuZhangSource", jiuZhangSource);
                Navigator.openProductDetail(activity, item.mProductId, data, item.mName, item.mImageUrl);
                // ozrec joins the saved recommendation track value, its saved source type and the
                // clicked product id, separated by commas.
                TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product), getString(R.string.jiujiu_click_product_like),
                        "&ozrec=" + recommendTrack + "," + recommendPosition + "," + item.mProductId);
            }
        }
    };

    private OnClickListener bannerClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            StatisticsReporter.trackEventOnly("Details_Page_button-picture");
            // The tag holds the page index the image browser opens first, and the browser receives
            // every URL currently in imageUrls.
            final Integer bannerData = (Integer) v.getTag(R.id.item_data_one);
            Intent intent = new Intent(activity, BrowserInterPicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("defimage_id", R.drawable.icon_default);
            bundle.putInt("num", bannerData);
            bundle.putStringArrayList("picurls", imageUrls);
            intent.putExtras(bundle);

            activity.startActivity(intent);
        }
    };

    /**
     * Shows the cart counter from any non-null CounterBean posted on EventBus.
     */
    private TypedObserver<CounterBean> cartCountObserver = new TypedObserver<CounterBean>() {
        @Override
        public void notify(CounterBean t) {
            handleCounter(t);
        }

        private void handleCounter(CounterBean counter) {
            if (counter == null) {
                return;
            }

            updateCartBadge(counter.value);
        }

        @Override
        public Class<CounterBean> getType() {
            return CounterBean.class;
        }
    };

    private TypedObserver<SelectedIndex> recommendRefreshObserver = new TypedObserver<SelectedIndex>() {

        @Override
        public void notify(SelectedIndex t) {
            handleSelectedIndex(t);
        }

        // Any non-null SelectedIndex reloads recommendations; its value is not read.
        private void handleSelectedIndex(SelectedIndex selected) {
            if (selected == null) {
                return;
            }

            loadRecommendations();
        }

        @Override
        public Class<SelectedIndex> getType() {
            return SelectedIndex.class;
        }
    };

    private TypedObserver<AddressSelection> resultObserver = new TypedObserver<AddressSelection>() {
        @Override
        public void notify(AddressSelection t) {
            handleAddressSelection(t);
        }

        private void handleAddressSelection(AddressSelection selection) {
            // Only a changed, non-default selection that carries an address is applied.
            if (selection != null && selection.changed && !selection.isDefault
                    && selection.address != null) {
                applyAddress(selection.address);
            }
        }

        @Override
        public Class<AddressSelection> getType() {
            return AddressSelection.class;
        }
    };

    private TypedObserver<LoginInfoResult.UserLoginInfo> loginInfoObserver = new TypedObserver<LoginInfoResult.UserLoginInfo>() {
        @Override
        public void notify(LoginInfoResult.UserLoginInfo t) {
            handleLoginInfo(t);
        }

        private void handleLoginInfo(LoginInfoResult.UserLoginInfo info) {
            // runOnUiThread moves the reload onto the main thread; the reload rebuilds
            // recommendations and the track parameter.
            getActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            loadProductDetail(productId, true, true);
                        }
                    });

        }

        @Override
        public Class<LoginInfoResult.UserLoginInfo> getType() {
            return LoginInfoResult.UserLoginInfo.class;
        }
    };

    private TypedObserver<UnreadCount> loginStateObserver = new TypedObserver<UnreadCount>() {

        @Override
        public void notify(UnreadCount t) {
            handleUnreadCount(t);
        }

        private void handleUnreadCount(UnreadCount unread) {
            getActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {

                            // Only an unread count of exactly 1 triggers the reload.
                            if (unread != null && unread.unreadCount == 1) {
                                loadProductDetail(productId, true, true);
                            }
                        }
                    });

        }

        @Override
        public Class<UnreadCount> getType() {
            return UnreadCount.class;
        }
    };

    private SlidingMenu.ScrollVerticalListener scrollListener = new SlidingMenu.ScrollVerticalListener() {
        @Override
        public void onScrollVertical(int from, int to) {
            // Moves the banner container by half the scroll distance in the opposite direction
            // while the menu has scrolled no further than scrollThreshold. Example: from 200 gives
            // scrollTo(0, -100). Beyond the threshold the last offset stays as it was.
            if (from <= scrollThreshold) {
                scrollContainer.scrollTo(0, (int) (-from * 0.5));
            }
        }
    };

    static {
        // Fills both id tables for recommend positions 0 to 23 before any instance exists.
        for (int i = 0; i < 24; i++) {
            advIds[i] = 1001 + i;
        }
        linkIds = new int[24];
        for (int i = 0; i < 24; i++) {
            linkIds[i] = 30000 + i;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product, container, false);
    }

    /**
     * Runs setup in a fixed order: observers first, then intent data, then initViews, which must
     * come before any load because every callback writes into the views it finds. The jump fields
     * are primed before the first detail and delivery requests, whose responses can arrive in
     * either order.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EventBus.register(cartCountObserver);
        EventBus.register(recommendRefreshObserver);
        EventBus.register(quantityObserver);
        EventBus.register(refreshObserver);
        EventBus.register(resultObserver);
        EventBus.register(addressUpdateObserver);
        EventBus.register(loginInfoObserver);
        EventBus.register(loginStateObserver);
        EventBus.register(productObserver);

        // Product id 0 is used when the intent has no productId extra.
        Intent intent = activity.getIntent();
        productId = intent.getIntExtra("productId", 0);
        // getArguments() is dereferenced here, so the fragment must be created with an arguments
        // bundle; isShowVideo defaults to true.
        showVideo = getArguments().getBoolean("isShowVideo", true);
        jiuZhangSource = (JiuZhangSource) intent.getSerializableExtra("jiuZhangSource");
        isLoggedIn = UserSession.getInstance().isEnabled();
        initViews();

        jumpPending = true;
        loadStepMask = 4;

        firstLoadPending = true;

        loadProductDetail(productId, true, true);

        loadComments(productId);

        // bindListeners creates the recommend adapter; the detail response that can lead to
        // loadRecommendations comes back later on the main thread.
        bindListeners();

        loadDeliveryTime(String.valueOf(DeviceInfo.resolvePlatformId()), String
                .valueOf(productId));

        AnalyticsHelper.onEvent("product");

        // While this fragment exists the receiver reloads the page whenever the screen turns on;
        // onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        activity.registerReceiver(screenOnReceiver, intentFilter);
    }

    /**
     * Fetches the comment summary and list for the given id. The task is registered with
     * CallbackRegistry under the activity's hash code, like every request here, and on success the
     * result is stored and rendered.
     */
    private void loadComments(final int productId) {
        ProductCommentRequest commentTask = new ProductCommentRequest(productId);
        CallbackRegistry.addJsonCallback(activity.hashCode(), commentTask);
        ApiRequest<CommendDetailTabResult> task = new ApiRequest<CommendDetailTabResult>(commentTask);
        task.setActivity(activity);

        task.request(new ResultCallback<CommendDetailTabResult>() {

            @Override
            public void onUIResult(RootResult<CommendDetailTabResult> result) {
                if (!isAdded()) {
                    return;
                }

                // A communication or business failure leaves the comments shown earlier untouched;
                // onUIError below does nothing either.
                if (!RootResult.isCommunicationOk(result)
                        || !RootResult.isBusinessOk(result)) {
                    return;
                }

                commentsResult = result.mData;
                fillComments();
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
            }

        }, CommendDetailTabResult.class);
    }

    /**
     * Re-enables the address row when the fragment resumes, for example after the address dialog
     * closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        addressClickable = true;
    }

    @Override
    public void trackPageEnd() {
        super.trackPageEnd();
        if (pageTag != null) {
            StatisticsReporter.trackPageClose("item");
        }
    }

    /**
     * Applies the region chosen in the address dialog that openAddressPicker starts with request
     * code 100.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            String addressStr;
            AddressListResultInfo.AddrListItem newCheckedAddress =
                    (AddressListResultInfo.AddrListItem) data.getSerializableExtra("userCheckedAddress");
            // Without a saved address the dialog returns only region fields; they are wrapped into
            // a new AddrListItem so AddressManager holds the current choice in both branches. A
            // missing districtId falls back to AddressHelper.defaultRegionId().
            if (newCheckedAddress == null) {

                districtId = data.getIntExtra("districtId", AddressHelper
                        .defaultRegionId());
                province = data.getStringExtra("province");
                city = data.getStringExtra("city");
                district = data.getStringExtra("district");
                // Parts are joined with two spaces. openAddressPicker splits on that separator, so
                // "A  B  C" is read back as three parts, while the four-part text of a saved
                // address falls back to the fields.
                addressStr = province + "  " + city + "  " + district;

                {
                    AddressListResultInfo.AddrListItem item = new AddressListResultInfo.AddrListItem();
                    item.mDistrictId = districtId;
                    item.mProvince = province;
                    item.mCity = city;
                    item.mDistrict = district;

                    AddressManager.setCurrentAddress(item);
                }
            } else {
                AddressManager.setCurrentAddress(newCheckedAddress);

                districtId = newCheckedAddress.mDistrictId;
                province = newCheckedAddress.mProvince;
                city = newCheckedAddress.mCity;
                district = newCheckedAddress.mDistrict;
                addressStr = province + "  " + city + "  " + district + "  " + newCheckedAddress.mAddressMore;
            }
            addressText.setText(addressStr);

            // loadDeliveryTime prefers the secondary region over the primary one, so the next
            // delivery request uses this district.
            RegionCache.setSecondaryRegion(districtId, addressStr);

            // A ToggleState with index 1 is posted after each address change, both here and in
            // applyAddress.
            ToggleState state = new ToggleState();
            state.index = 1;
            EventBus.post(state);
        }
    }

    /**
     * Undoes onActivityCreated: the screen receiver and all nine observers are removed, both count
     * downs stop, the presale count down is cancelled, the sliding menu's web view is destroyed
     * and a pending forgery-tip hide is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(screenOnReceiver);
        EventBus.unregister(cartCountObserver);
        EventBus.unregister(recommendRefreshObserver);
        EventBus.unregister(quantityObserver);
        EventBus.unregister(refreshObserver);
        EventBus.unregister(resultObserver);
        EventBus.unregister(addressUpdateObserver);
        EventBus.unregister(loginInfoObserver);
        EventBus.unregister(loginStateObserver);
        EventBus.unregister(productObserver);
        surplusCountDown.stop();
        seckillCountDown.stop();
        preSellCountDown.cancelCountDown();
        scrollMenu.destroyWebView();
        forgeryCheckLayout.removeCallbacks(this);
    }

    /**
     * Dispatches clicks by view id for the views that initViews and bindListeners gave this
     * fragment as listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_cart_number_controller:
                showNumberPicker();

                TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product),
                        getString(R.string.jiujiu_click_product_number), trackParam);
                StatisticsReporter.trackEventOnly("Details_Page_button-number");
                break;

            case R.id.mGoTopImageButton:
                scrollMenu.collapse();
                break;

            case R.id.product_brand_rl: {
                if (productDetail == null) {
                    return;
                }
                if (productDetail.mBelongType == 1) {
                    AnalyticsHelper.onEvent("click_product_brand");
                    Navigator.openBrand(activity, productDetail.mBrandCategoryId, productDetail.mBrandId, productDetail.mBrandName);
                } else if (!TextUtils.isEmpty(productDetail.mShopUrl)) {
                    Navigator.openWebPage(activity, productDetail.mShopUrl, null, false, true);
                }
                TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product),
                        getString(R.string.jiujiu_click_product_introduce), trackParam);
            }
            break;

            case R.id.product_comments_rl: {
                // The comment row, the more-reviews foot and each comment item pass 999999999 to
                // showCommentsTab, while tag clicks pass the tag's label id.
                showCommentsTab(999999999);
                AnalyticsHelper.onEvent("click_product_comments_detail");

                StatisticsReporter.trackEventOnly("Details_Page_button-review title");
            }
            break;

            case R.id.product_detail_check: {
                // Nothing happens before a detail with a forgery diagram URL has loaded; opening
                // the page also hides the tip badge.
                if (productDetail == null || TextUtils.isEmpty(productDetail.mProductForgeryDiagramUrl)) {
                    return;
                }
                forgeryTipImage.setVisibility(View.GONE);
                Navigator.openWebView(activity, productDetail.mProductForgeryDiagramUrl, null, true);
                AnalyticsHelper.onEvent("click_product_security");

                StatisticsReporter.trackEventOnly("Details_Page_button-security");
                TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product),
                        getString(R.string.jiujiu_click_product_anti), trackParam);
            }
            break;

            case R.id.btn_go_phone_only:
                selectPhoneOnly();
                break;

            case R.id.btn_go_seckill:
                selectSeckill();
                break;

            case R.id.ll_buy_club_layout: {
                // Club purchase requires login; otherwise the login page opens. Without an
                // mClubBuyUrl an empty URL is passed.
                if (UserSession.isLoggedIn()) {
                    String url = "";
                    if (!TextUtils.isEmpty(productDetail.mClubBuyUrl)) {
                        url = productDetail.mClubBuyUrl;
                    }
                    Navigator.openUrl(activity, url);
                } else {
                    Navigator.openLogin(activity, 0);
                }
            }
            break;

            case R.id.ll_coupon_layout: {
                new ProductCouponDialog(activity, productId).show();
            }
            break;

            // When logged in, the saved address list is fetched first and the dialog opens from
            // addressUpdateObserver; otherwise the dialog opens at once with only region data.
            case R.id.ll_addresslayout: {
                if (addressClickable) {
                    if (UserSession.isLoggedIn()) {
                        AddressManager.requestAddressList(ProductDetailFragment2.this, true);
                    } else {
                        openAddressPicker(true);
                    }
                }
            }
            break;

            case R.id.product_promise:
                selectProductDialog();
                StatisticsReporter.trackEventOnly("Details_Page_button-service");
                TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product),
                        getString(R.string.jiujiu_click_product_serve), trackParam);
                break;

            case R.id.ll_allowances_layout: {
                if (productDetail != null) {
                    new AllowancesDialog(activity, productDetail);
                }
            }
            break;

            // Both the selected row and the product name inside it open the product switcher with
            // the current count, limit and track parameter.
            case R.id.ll_product_selected_layout:
            case R.id.tv_selected_product_name: {
                new SwitchProductDialog(activity, productDetail, selectedCount, buyLimit, trackParam).show();
            }
            break;

            default:
                break;
        }
    }


    /**
     * Opens the region dialog when open is true, prefilling it from the address text when that
     * splits into exactly three parts and from the province, city and district fields otherwise.
     * The saved address list and current address go along, and the result comes back in
     * onActivityResult.
     */
    private void openAddressPicker(boolean open) {
        if (open) {
            Intent intent = new Intent(activity, AddressDialogActivity.class);

            String curaddress = addressText.getText().toString();
            if (TextUtils.isEmpty(curaddress) || !curaddress.contains("  ")) {
                intent.putExtra("PROVINCE_CURRENT_ITEM", province);
                intent.putExtra("CITY_CURRENT_ITEM", city);
                intent.putExtra("DISTRICT_CURRENT_ITEM", district);
            } else {
                String[] dataArray = curaddress.split("  ");
                if (dataArray != null && dataArray.length == 3) {
                    intent.putExtra("PROVINCE_CURRENT_ITEM", dataArray[0]);
                    intent.putExtra("CITY_CURRENT_ITEM", dataArray[1]);
                    intent.putExtra("DISTRICT_CURRENT_ITEM", dataArray[2]);
                }
            }

            intent.putExtra("userAddressData", AddressManager.getAddressList());
            intent.putExtra("userAddressCheckedItem", AddressManager.getCurrentAddress());

            // Request code 100 is the one onActivityResult matches; the zero transitions turn off
            // the activity animation.
            startActivityForResult(intent, 100);
            activity.overridePendingTransition(0, 0);

            StatisticsReporter.trackEventOnly("Details_Page_button-address");
            TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product),
                    getString(R.string.jiujiu_click_product_address), trackParam);
        }
        // 用作点击控制
        addressClickable = false;
    }

    /**
     * Switches to seckill buying: buy type 1 is set and the detail posted so listeners see the new
     * mode, then the seckill block replaces the normal price block and the quantity is fixed at 1.
     */
    private void selectSeckill() {
        if (productDetail != null) {
            ProductDetailActivity.setBuyType(1);
            postProductDetail();
            phoneOnlyLayout.setVisibility(View.GONE);
            seckillLayout.setVisibility(View.VISIBLE);
            // 秒杀情况下定死数量
            numberController.setNumber(1);
            // 秒杀购买数量为1
            numberController.setBuyLimit(1);
            privilegeLayout.setVisibility(View.GONE);
            presentLayout.setVisibility(View.GONE);

            TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product),
                    getString(R.string.jiujiu_click_product_goto_seckill), trackParam);
        }
    }

    /**
     * Switches back to normal buying: buy type 0, the detail posted, and the quantity limit
     * restored to mLimitNum or 99. Promotions and gifts show again only when the detail has
     * promotions; without any, the method returns before the tracking call.
     */
    private void selectPhoneOnly() {
        if (productDetail != null) {
            ProductDetailActivity.setBuyType(0);
            postProductDetail();
            phoneOnlyLayout.setVisibility(View.VISIBLE);
            seckillLayout.setVisibility(View.GONE);

            // 原价购买
            if (productDetail.mLimitNum > 0) {
                buyLimit = productDetail.mLimitNum;
                numberController.setBuyLimit(productDetail.mLimitNum);
            } else {
                buyLimit = 99;
                numberController.setBuyLimit(99);
            }

            if (productDetail.mPromotions != null && productDetail.mPromotions.size() != 0) {
                privilegeLayout.setVisibility(View.VISIBLE);
                privilegeSpacing.setVisibility(View.VISIBLE);
                if (productDetail.mLargesses != null && productDetail.mLargesses.size() > 0) {
                    presentLayout.setVisibility(View.VISIBLE);
                } else {
                    presentLayout.setVisibility(View.GONE);
                }
            } else {
                privilegeLayout.setVisibility(View.GONE);
                return;
            }
            TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product),
                    getString(R.string.jiujiu_click_product_buy_yuanjia), trackParam);
        }
    }

    /**
     * Posts a SizeEvent used as a carrier: height 2, the index as payload and the activity hash
     * code as width.
     */
    private void showCommentsTab(int index) {
        SizeEvent event = new SizeEvent();
        event.height = 2;
        event.payload = index;
        event.width = activity.hashCode();
        EventBus.post(event);
    }

    /**
     * Finds every view and wires the sliding menu. The menu, go-top button, one-page container and
     * cart badge come from the activity's layout; all others come from product_detail_onepage,
     * inflated here and placed into the container. Quantity starts at 1 within 1 to 99, and a name
     * and image URL in the arguments are shown at once as a preview until the detail arrives.
     */
    public void initViews() {
        scrollMenu = (SlidingMenu) activity.findViewById(R.id.expanded_menu);
        goTopButton = (ImageButton) activity.findViewById(R.id.mGoTopImageButton);
        onePageContainer = (LinearLayout) activity.findViewById(R.id.ll_onepage);

        cartCountText = (TextView) activity.findViewById(R.id.tab_cart_num);

        onePageView = LayoutInflater.from(activity).inflate(R.layout.product_detail_onepage, null);
        scrollContainer = onePageView.findViewById(R.id.viewpager_layout);

        adViewPager = (ViewPager) onePageView.findViewById(R.id.product_ad_vp);
        suxianView = onePageView.findViewById(R.id.view_suxian);
        forgeryCheckLayout = (LinearLayout) onePageView.findViewById(R.id.product_detail_check);
        forgeryTipImage = (ImageView) onePageView.findViewById(R.id.product_detail_check_tishi);
        pagerCountText = (TextView) onePageView.findViewById(R.id.product_pager_count);
        pagerTotalText = (TextView) onePageView.findViewById(R.id.product_pager_total);

        pagerIndicator = onePageView.findViewById(R.id.ll_product_pager_indicator);
        commentsParentView = onePageView.findViewById(R.id.product_comments_parent);
        commentsContainer = (LinearLayout) onePageView.findViewById(R.id.product_comments_ll);

        discountLayout = (LinearLayout) onePageView.findViewById(R.id.product_discount_vell);
        presentContainer = (LinearLayout) onePageView.findViewById(R.id.product_present_ll);

        productNameText = (TextView) onePageView.findViewById(R.id.product_detail_name);
        adCueText = (TextView) onePageView.findViewById(R.id.product_detail_adcue);

        phoneOnlyLayout = (LinearLayout) onePageView.findViewById(R.id.layout_phone_only);
        preSellListView = (ListView) onePageView.findViewById(R.id.mPreSellListView);
        preSellAdapter = new ProductPreSellAdapter(activity);
        preSellListView.setAdapter(preSellAdapter);
        preSellCountDown = (PreSellCountDownView) onePageView.findViewById(R.id.mPreSellCountDownView);
        firstPayText = (TextView) onePageView.findViewById(R.id.mFirstPay);
        firstPayDeductionText = (TextView) onePageView.findViewById(R.id.mFirstPayDeductibleMoney);

        preSellTopLayout = onePageView.findViewById(R.id.mPreSellTopFirstPayLayout);

        priceText = (TextView) onePageView.findViewById(R.id.product_detail_price);
        // 特殊标签
        specialLabelText = (TextView) onePageView.findViewById(R.id.product_detail_spclLabel);
        phoneOnlyButton = (Button) onePageView.findViewById(R.id.btn_go_phone_only);
        seckillButton = (Button) onePageView.findViewById(R.id.btn_go_seckill);

        clubFrontImage = (ImageView) onePageView.findViewById(R.id.product_club_front_img);
        clubPriceLayout = (LinearLayout) onePageView.findViewById(R.id.product_detail_club_layout);
        clubPriceText = (TextView) onePageView.findViewById(R.id.product_detail_club_price);
        clubImage = (ImageView) onePageView.findViewById(R.id.product_detail_club_img);
        buyClubLayout = (RelativeLayout) onePageView.findViewById(R.id.ll_buy_club_layout);
        clubTipText = (TextView) onePageView.findViewById(R.id.ll_club_bug_tip);
        clubSpacingView = onePageView.findViewById(R.id.ll_buy_club_layout_spacing);

        couponLayout = (RelativeLayout) onePageView.findViewById(R.id.ll_coupon_layout);
        couponSpacingView = onePageView.findViewById(R.id.ll_coupon_layout_spacing);
        couponLayout.setOnClickListener(this);
        couponLayout.setVisibility(View.GONE);
        couponSpacingView.setVisibility(View.GONE);
        couponTagList = (TagListView) onePageView.findViewById(R.id.coupon_tag_list_view);

        allowanceLayout = (LinearLayout) onePageView.findViewById(R.id.ll_allowances_layout);
        allowanceTip1 = (TextView) onePageView.findViewById(R.id.ll_allowances_tip1);
        allowanceTip2 = (TextView) onePageView.findViewById(R.id.ll_allowances_tip2);
        allowanceSpacing = onePageView.findViewById(R.id.ll_allowances_layout_spacing);
        allowanceLayout.setOnClickListener(this);

        limitStrategyLayout = (LinearLayout) onePageView.findViewById(R.id.mLimitStrategyLayout);
        limitStrategyText = (TextView) onePageView.findViewById(R.id.mLimitStrategyTextView);

        seckillLayout = (LinearLayout) onePageView.findViewById(R.id.layout_seckill);
        seckillAdCue = (TextView) onePageView.findViewById(R.id.product_seckill_adcue);
        seckillPrice = (TextView) onePageView.findViewById(R.id.product_seckill_price);
        seckillOriginalPriceParent = (LinearLayout) onePageView.findViewById(R.id.product_seckill_original_price_parent);
        seckillOriginalPriceInfo = (TextView) onePageView.findViewById(R.id.product_seckill_original_price_info);
        seckillOriginalPrice = (TextView) onePageView.findViewById(R.id.product_seckill_original_price);
        seckillSpecialLabel = (TextView) onePageView.findViewById(R.id.product_seckill_spclLabel);
        seckillPriceLayout = (LinearLayout) onePageView.findViewById(R.id.seckill_price_layout);
        seckillPreferentialPrice = (TextView) onePageView.findViewById(R.id.seckill_price_preferential_price);
        seckillOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        seckillCountDown = (CountDownView) onePageView.findViewById(R.id.seckill_count);
        seckillCountDown.setCountDownListener(this);
        seckillFinishText = (TextView) onePageView.findViewById(R.id.text_seckill_finish);

        //地区选择
        addressText = (TextView) onePageView.findViewById(R.id.product_detail_address);
        arriveTimeText = (TextView) onePageView.findViewById(R.id.product_detail_arrtime);
        postageInfoView = onePageView.findViewById(R.id.product_detail_postage_info);
        postageText = (TextView) onePageView.findViewById(R.id.product_detail_postage);
        tipsInfoView = onePageView.findViewById(R.id.product_detail_tips_info);
        tipsLayout = (LinearLayout) onePageView.findViewById(R.id.product_detail_tips);

        commentsTitleText = (TextView) onePageView.findViewById(R.id.onepage_comments_tv);
        noCommentText = (TextView) onePageView.findViewById(R.id.text_no_comment);
        commentCountText = (TextView) onePageView.findViewById(R.id.product_detail_count);
        commentPercentText = (TextView) onePageView.findViewById(R.id.product_detail_percent);

        commentsLayout = (RelativeLayout) onePageView.findViewById(R.id.product_comments_rl);
        pullTipText = (TextView) onePageView.findViewById(R.id.tv_pulltip);

        brandNameText = (TextView) onePageView.findViewById(R.id.product_brand_name);
        brandInfoText = (TextView) onePageView.findViewById(R.id.product_brand_info);
        brandAddressText = (TextView) onePageView.findViewById(R.id.product_brand_address);

        brandLayout = onePageView.findViewById(R.id.product_brand_rl);
        brandImage = (ImageView) onePageView.findViewById(R.id.product_brand_iv);
        brandSelfSupportImage = (ImageView) onePageView.findViewById(R.id.product_brand_selfsupport);

        numberController = (NumberController) onePageView.findViewById(R.id.item_cart_number_controller);
        numberControllerLayout = (LinearLayout) onePageView.findViewById(R.id.item_cart_number_controller_layout);
        numberControllerLayout.setVisibility(View.GONE);

        privilegeLayout = (LinearLayout) onePageView.findViewById(R.id.ll_privilegelayout);
        privilegeSpacing = onePageView.findViewById(R.id.ll_privilegelayout_spacing);

        presentLayout = (LinearLayout) onePageView.findViewById(R.id.ll_presentlayout);

        addressLayout = (LinearLayout) onePageView.findViewById(R.id.ll_addresslayout);
        commentPercentTip = (TextView) onePageView.findViewById(R.id.product_detail_percenttip);

        promiseLayout = (LinearLayout) onePageView.findViewById(R.id.product_promise);
        clubPromotionText = (FlowTextView) onePageView.findViewById(R.id.tv_product_detail_club_promotion_club);

        recommendViewPager = (ViewPager) onePageView.findViewById(R.id.product_recommend);
        recommendPageGroup = (RadioGroup) onePageView.findViewById(R.id.recommend_page);

        originalPriceParent = onePageView.findViewById(R.id.product_detail_original_price_parent);
        originalPriceText = (TextView) onePageView.findViewById(R.id.product_detail_original_price);
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        originalPriceInfoText = (TextView) onePageView.findViewById(R.id.product_detail_original_price_info);
        recommendInfoView = onePageView.findViewById(R.id.recommend_info);

        videoLayout = (LinearLayout) onePageView.findViewById(R.id.ll_ijk_video);
        selectedNameText = (TextView) onePageView.findViewById(R.id.tv_selected_product_name);
        selectedCountText = (TextView) onePageView.findViewById(R.id.tv_selected_product_number);
        selectedLayout = (LinearLayout) onePageView.findViewById(R.id.ll_product_selected_layout);
        selectedSpacing = onePageView.findViewById(R.id.ll_selected_spacing);
        selectedTitleText = (TextView) onePageView.findViewById(R.id.tv_selected_product_title);

        selectedLayout.setOnClickListener(this);
        selectedLayout.setVisibility(View.GONE);
        selectedSpacing.setVisibility(View.GONE);

        scrollMenu.setActivity(activity);
        scrollMenu.setTipView(pullTipText);
        scrollMenu.setTip(getResources().getString(R.string.product_detail_pullup));
        scrollMenu.setCollapsedTip(getResources().getString(R.string.product_detail_pullup),
                R.drawable.icon_up);
        scrollMenu.setExpandedTip(getResources()
                        .getString(R.string.product_detail_pulldown),
                R.drawable.icon_pull);

        scrollMenu.setScrollVerticalListener(scrollListener);

        // Any earlier content of the container is removed, so only the freshly inflated one-page
        // view remains.
        onePageContainer.removeAllViews();
        onePageContainer.addView(onePageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        selectedCount = 1;
        buyLimit = 99;
        numberController.setNumber(1);
        numberController.setRange(1, 99);

        phoneOnlyPriceLayout = onePageView.findViewById(R.id.phone_only_price_layout);
        phoneOnlyPriceText = (TextView) onePageView.findViewById(R.id.phone_only_price_preferential_price);
        surplusCountDown = (CountDownView) onePageView.findViewById(R.id.CountDownView);
        surplusCountDown.setOnHandlerCallBack(this);
        goldCoinLayout = (LinearLayout) onePageView.findViewById(R.id.gold_coin_layout);
        goldCoinCountText = (TextView) onePageView.findViewById(R.id.tv_gold_coin_count);

        if (isCommentEnabled()) {
            commentsParentView.setVisibility(View.VISIBLE);
        } else {
            commentsParentView.setVisibility(View.GONE);
        }

        // 获取从商品栏跳转过来的图片地址
        Bundle bundle = getArguments();
        // The preview banner is built through loadBannerImageUrls, whose adapter reports the first
        // bitmap into firstImageBitmap for later use as placeholder.
        if (bundle != null) {
            String strName = bundle.getString("name");
            String strImageUrl = bundle.getString("imageUrl");
            if (!TextUtils.isEmpty(strName)) {
                productNameText.setText(strName);
            }
            if (!TextUtils.isEmpty(strImageUrl)) {
                List<String> imageUrls = new ArrayList<String>();
                imageUrls.add(strImageUrl);
                loadBannerImageUrls(imageUrls);
            }
        }

        // At density 3 this is 1080 pixels.
        scrollThreshold = DeviceUtils.dpToPx(activity, 360.0f);

        selectedCountText.setText(getResources().getString(R.string.product_selected_count_str, 1));
        selectedLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Caps the selected-product name at what is left of the row: the row width minus
                // the count and title widths and 35dp. Example at density 3: 1000 - 200 - 150 -
                // 105 = 545px. The listener stays registered, so the cap is recomputed on every
                // layout pass; it is set only when it changes, as setting it asks for a new pass.
                int linearLayoutWidth = selectedLayout.getMeasuredWidth();
                int textViewWidth4 = selectedCountText.getMeasuredWidth();
                int textViewWidth5 = selectedTitleText.getMeasuredWidth();
                int textViewWidth6 = linearLayoutWidth - textViewWidth4 - textViewWidth5
                        - CommonUtils.dpToPx(35.0f);
                if (selectedNameText.getMaxWidth() != textViewWidth6) {
                    selectedNameText.setMaxWidth(textViewWidth6);
                }
            }
        });
    }

    /**
     * Comments are shown unless the configuration has an mXqcomment entry that is disabled; a
     * missing entry counts as enabled.
     */
    private boolean isCommentEnabled() {
        ConfigResult.JXConfigInfo config = ConfigManager.getConfig().mXqcomment;
        return config == null || config.isEnable();
    }

    /**
     * Attaches the click and change listeners and creates the recommend adapter; it runs after
     * initViews because every view it touches is found there.
     */
    public void bindListeners() {
        adViewPager.setOnPageChangeListener(new BannerPageListener());

        commentsLayout.setOnClickListener(this);
        forgeryCheckLayout.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
        goTopButton.setOnClickListener(this);
        scrollMenu.setOnScrollChangedListener(this);

        numberController.setNumberChangeListener(this);
        numberController.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        promiseLayout.setOnClickListener(this);
        phoneOnlyButton.setOnClickListener(this);
        seckillButton.setOnClickListener(this);
        buyClubLayout.setOnClickListener(this);

        recommendAdapter = new RecommendPagerAdapter(context);
        recommendAdapter.setItemClickListener(recommendClickListener);
        recommendViewPager.setAdapter(recommendAdapter);
        recommendViewPager.setOnPageChangeListener(this);
    }

    /**
     * Shows the badge only for a positive count, formatted by CommonUtils.formatBadgeCount; zero
     * or a negative count hides it.
     */
    private void updateCartBadge(int number) {
        if (number > 0) {
            cartCountText.setVisibility(View.VISIBLE);
            cartCountText.setText(CommonUtils.formatBadgeCount(number));
        } else {
            cartCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Loads recommended products in two steps: a tracking request for this product id answers on a
     * main-looper handler, and only if it reports success does a recommendation request with the
     * joined track values follow.
     */
    private void loadRecommendations() {
        ConfigResult.JXConfigInfo config = ConfigManager.getConfig().mTjprodetail;
        if (config != null && !config.isEnable()) {
            recommendInfoView.setVisibility(View.GONE);
            return;
        }
        // Without a detail nothing is requested and the recommend area keeps its current
        // visibility; only a present, disabled mTjprodetail entry hides it.
        if (productDetail == null) {
            return;
        }
        final TrackEvent trackRequest = new TrackEvent();
        trackRequest.sourceType = TrackHelper.EVENT_VIEW;
        trackRequest.pageCount = 48;
        if (!TextUtils.isEmpty(DeviceInfo.getPushToken())) {
            trackRequest.pageTopic = DeviceInfo.getPushToken();
        }
        trackRequest.tags = new String[]{String.valueOf(productId)};
        // 推荐位结果回到主线程后再拉取推荐商品
        TrackHelper.sendTrackData(trackRequest, new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // Both resultCode and resultFlag have to be 1; any other outcome leaves
                // recommendations as they were and sends no second request.
                if (trackRequest.resultCode == 1 && trackRequest.resultFlag == 1) {
                    recommendTrack = TrackHelper.getFirstTrackValue(trackRequest);
                    recommendPosition = trackRequest.sourceType;
                    Logger.debug("", "99click \u5546\u54c1\u8be6\u60c5-pid" + TrackHelper.joinTrackValues(trackRequest));
                    ProductOfRecommend recommendTask = new ProductOfRecommend(TrackHelper.joinTrackValues(trackRequest), 2);
                    CallbackRegistry.addJsonCallback(activity.hashCode(), recommendTask);
                    ApiRequest<RecommendInfoResult> task = new ApiRequest<RecommendInfoResult>(recommendTask);
                    task.setActivity(activity);
                    task.request(new ResultCallback<RecommendInfoResult>() {
                        @Override
                        public void onUIResult(RootResult<RecommendInfoResult> result) {
                            if (!isAdded()) {
                                return;
                            }
                            List<RecommendInfoResult.RecommendResult> list = new ArrayList<>();
                            // The list is used only on success with mSwitchState set, after
                            // handleData has prepared it; anything else yields an empty list,
                            // which hides the recommend area.
                            if (result != null && result.mSuccess == 1) {
                                recommendInfo = result.mData;
                                if (result.mData != null && result.mData.mSwitchState) {
                                    result.mData.handleData();
                                    list = result.mData.mList;
                                }
                            }
                            if (list != null && !list.isEmpty()) {
                                recommendInfoView.setVisibility(View.VISIBLE);
                            } else {
                                recommendInfoView.setVisibility(View.GONE);
                            }
                            recommendAdapter.setRecommends(list);
                            // Setting the adapter again makes the pager rebuild its pages from the
                            // new list, and the radio indicators are rebuilt for the new page
                            // count.
                            recommendViewPager.setAdapter(recommendAdapter);
                            setRecommendPages(recommendAdapter.getCount());
                        }

                        @Override
                        public void onUIError(int errorCode, String errorMsg) {
                            recommendInfoView.setVisibility(View.GONE);
                        }
                    }, RecommendInfoResult.class);
                }
            }
        });
    }

    public void mockPresellData(ProductDetailResult result) {
        // Only when EnvironmentConfig.testMode is set: overwrites the presale fields, notices and
        // store detail with random or fixed values. Otherwise the result is left as received. It
        // runs on every detail load, before rendering.
        if (EnvironmentConfig.testMode) {
            result.presellId = new Random().nextInt(2);
            result.activityDeclare = new ArrayList<>();
            for (int i = 0; i < new Random().nextInt(8); i++) {
                result.activityDeclare.add("\u95ee\u9898\u63cf\u8ff0\uff1a\u5728\u6211\u4eec\u5b89\u88c5\u5b8c\u6210\u4e00\u4e2aapp\u65f6\uff0c\u5728\u5b89\u88c5\u754c\u9762\u76f4\u63a5\u70b9\u51fb\u6253\u5f00\u3002\u6211\u4eec\u8fdb\u5165\u4e86app\u7684\u9996\u9875\uff0c\u8fd9\u65f6\u6211\u4eec\u6309home\u952e\u8fd4\u56de\u684c\u9762\uff0c\u518d\u70b9");
            }
            result.mStoreDetail = new ProductDetailResult.StoreDetail();
            result.mStoreDetail.mCode = 9;
            result.mStoreDetail.mText = "\u652f\u4ed8\u5b9a\u91d1";
            result.firstStartTime = System.currentTimeMillis();
            result.firstEndTime = System.currentTimeMillis();
            result.tailStartTime = System.currentTimeMillis();
            result.tailEndTime = 100560L;
            result.planDeliveryTime = System.currentTimeMillis();
            result.presellSlogan = RandomData.randomText();
            result.presellPrice = RandomData.randomPrice();
            result.presellFirstPrice = RandomData.randomPrice();
            result.presellFirstDeduction = RandomData.randomPrice();
            result.tailPrice = RandomData.randomPrice();
        }
    }

    /**
     * Handles a successful detail. A positive jumpProId means another product is to be shown;
     * otherwise the page is rendered for this detail.
     */
    private void handleProductLoaded(boolean loadRecommend, boolean buildTrack) {
        if (productDetail.jumpProId > 0) {
            // For the first redirect both responses must agree. Example: the mask starts at 4 and
            // this detail adds 1 to make 5, which is not 7, so nothing happens until the
            // delivery-time response adds 2; whichever side reaches 7 reloads detail, comments and
            // delivery for the new id and clears jumpPending. If only one side ever reports a
            // jump, no redirect happens.
            if (jumpPending) {
                loadStepMask |= 1;
                if (loadStepMask == 7) {
                    jumpPending = false;
                    productId = productDetail.jumpProId;
                    loadProductDetail(productId, true, true);
                    loadComments(productId);
                    loadDeliveryTime(String.valueOf(DeviceInfo.resolvePlatformId()), String.valueOf(productId));
                }
            } else {
                // After the first redirect any detail with jumpProId is followed at once; unlike
                // the delivery-time path, this one leaves firstLoadPending as it was.
                productId = productDetail.jumpProId;
                loadProductDetail(productId, true, true);
                loadComments(productId);
                loadDeliveryTime(String.valueOf(DeviceInfo.resolvePlatformId()), String.valueOf(productId));
            }
        } else {
            hideLoading();
            // Seckill counts only when the flag is set and its info object exists, so seckill
            // rendering can read mProMiaoShaInfo.
            boolean hasSeckill = productDetail.mHasMiaosha && productDetail.mProMiaoShaInfo != null;
            // Presale uses buy type -1 and hides both switch buttons. On the first load a seckill
            // product starts in seckill mode and shows the button back to normal buying. Without
            // seckill the type is 0. A seckill product on a later load matches no branch, so the
            // mode the user chose stays.
            if (productDetail.isPreSellProduct()) {
                ProductDetailActivity.setBuyType(-1);
                seckillButton.setVisibility(View.GONE);
                phoneOnlyButton.setVisibility(View.GONE);
            } else if (firstLoadPending && hasSeckill) {
                ProductDetailActivity.setBuyType(1);
                seckillButton.setVisibility(View.GONE);
                phoneOnlyButton.setVisibility(View.VISIBLE);
                firstLoadPending = false;
            } else if (!hasSeckill) {
                ProductDetailActivity.setBuyType(0);
                seckillButton.setVisibility(View.GONE);
                phoneOnlyButton.setVisibility(View.GONE);
            }
            detailLoaded.getAndSet(true);
            // The source from the intent is reused when present and filled with this product's id,
            // name, brand, single-unit price and category, then attached to the detail and sent
            // with the page-open report.
            if (jiuZhangSource == null) {
                jiuZhangSource = new JiuZhangSource();
            }
            jiuZhangSource.mItemId = String.valueOf(productDetail.mProId);
            jiuZhangSource.mProId = String.valueOf(productDetail.mProId);
            jiuZhangSource.mName = productDetail.mProName;
            jiuZhangSource.mBrand = productDetail.mBrandName;
            jiuZhangSource.mPrice = String.valueOf(ProductDetailResult.PriceHelper.getPrice(productDetail, 1));
            jiuZhangSource.mCat = CommonUtils.getCategoryName(productDetail.mBrandCategoryId);
            productDetail.mJiuZhangSource = jiuZhangSource;
            StatisticsReporter.trackPageOpen("item", jiuZhangSource);
            // The trail upload runs once, for the first rendered detail with a service group id.
            if (xiaoNengPending && !TextUtils.isEmpty(productDetail.mServiceGroupID)) {
                xiaoNengPending = false;
                XiaoNengHelper.uploadTrailWithSeller(getString(R.string.xiaoneng_detail), "m.shop.example/m_v1/goods/view/" + productId, "",
                        "", "", productDetail.mSellerID);
            }
            if (buildTrack) {
                buildTrackParam(productDetail);
            }
            // The detail is posted before rendering, and refreshDetail, fillGifts and
            // fillPromotions all read the buy type set above, so they follow the mode chosen in
            // this call.
            postProductDetail();
            refreshDetail(loadRecommend);
            fillGifts();
            fillPromotions();
            refreshGoldCoin();
            refreshPresell();
            // The video becomes the first banner page only when the arguments allow video and the
            // detail has the video flag, a video URL and a cover image.
            if (showVideo && shouldShowVideo(productDetail)) {
                initVideoPlayer(productDetail.videoUrl, productDetail.imageUrl);
            } else {
                loadDefaultBanner();
            }
            BrowserHistory.recordProduct(String.valueOf(productId));
            // The info is posted as shown when either its text or its link is non-empty; otherwise
            // a hide message is posted.
            if (productDetail.zqInfoBo != null && (CommonUtils.isNotEmpty((Object) productDetail.zqInfoBo.zqInfo)
                    || CommonUtils.isNotEmpty((Object) productDetail.zqInfoBo.zqLink))) {
                postZqInfo(true, productDetail.zqInfoBo.zqInfo, productDetail.zqInfoBo.zqLink);
            } else {
                postZqInfo(false, null, null);
            }
        }
    }

    /**
     * Shows the presale block only for presale products and starts its count down to firstEndTime.
     * When that count down ends, detail and delivery time are reloaded.
     */
    private void refreshPresell() {
        ProductDetailResult detail = this.productDetail;
        boolean presell = detail != null && productDetail.isPreSellProduct();
        ViewUtils.setVisible(preSellTopLayout, presell);
        ViewUtils.setVisible(preSellListView, presell);
        if (presell) {
            firstPayText.setText(PriceFormatter.formatRmb(productDetail.presellFirstPrice));
            firstPayDeductionText.setText(StringUtils.formatRes(R.string.product_detail_first_pay_deductible_money,
                    new String[]{PriceFormatter.formatRmb(productDetail.presellFirstDeduction)}));

            // The deduction line appears only when the deduction exceeds the first payment; a
            // first payment of 10 with a deduction of 30 shows it.
            ViewUtils.setVisible(firstPayDeductionText, productDetail.presellFirstDeduction > productDetail.presellFirstPrice);
            preSellCountDown.startCountDown(productDetail.firstEndTime - System.currentTimeMillis());
            preSellCountDown.setCountDownListener(() -> {
                // 重新拉取数据
                loadProductDetail(productId, false, false);
                loadDeliveryTime(String.valueOf(DeviceInfo.resolvePlatformId()), String.valueOf(productId));
            });
            preSellAdapter.setDetail(productDetail);
            // The scroll reset is posted so it runs after the new presale views are laid out; both
            // the banner container and the sliding menu return to the top.
            scrollContainer.post(new Runnable() {
                @Override
                public void run() {
                    scrollContainer.scrollTo(0, 0);
                    scrollMenu.scrollTo(0, 0);
                }
            });
        }
    }

    /**
     * Renders the main detail sections from productDetail, which must be non-null. It reads the
     * current buy type from ProductDetailActivity, so it runs after the type is set, and it ends
     * with the related-product row and the limit notice.
     */
    public void refreshDetail(boolean recommend) {
        refreshForgeryCheck();
        if (recommend) {
            loadRecommendations();
        }

        updateCartBadge(CommonUtils.getCurrentStatus());

        // A limit of 0 or less leaves buyLimit and the controller limit at their previous values.
        if (productDetail.mLimitNum > 0) {
            // to control max buy num.
            buyLimit = productDetail.mLimitNum;
            numberController.setBuyLimit(productDetail.mLimitNum);
        }

        if (TextUtils.isEmpty(productDetail.mSubTitle)) {
            adCueText.setVisibility(View.GONE);
        } else {
            adCueText.setText(productDetail.mSubTitle);
            adCueText.setVisibility(View.VISIBLE);
        }

        if (productDetail.mServiceItems != null
                && productDetail.mServiceItems.size() > 0) {
            promiseLayout.setVisibility(View.VISIBLE);
            fillServicePromises();
        } else {
            promiseLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(productDetail.clubDiscountTip)) {
            clubPromotionText.setVisibility(View.VISIBLE);
            clubPromotionText.setText(productDetail.clubDiscountTip);
            clubPromotionText.setHeadIcon(getResources().getDrawable(R.drawable.icon_club_notice));
        } else {
            clubPromotionText.setVisibility(View.GONE);
        }

        // The introduction URL, extended with webp parameters by WebpUrlHelper, loads into the
        // sliding menu's web view.
        String url = WebpUrlHelper.appendWebpParams(productDetail.mProductIntroductUrl);
        scrollMenu.loadUrl(url);

        // handleProductLoaded sets buy type 1 only for details whose mProMiaoShaInfo is present,
        // which the lines below rely on.
        if (ProductDetailActivity.buySeckillType()) {
            phoneOnlyLayout.setVisibility(View.GONE);
            seckillLayout.setVisibility(View.VISIBLE);
            privilegeLayout.setVisibility(View.GONE);
            presentLayout.setVisibility(View.GONE);

            cn.iwgang.simplifyspan.SimplifySpanBuild mSpanBuilder = new cn.iwgang.simplifyspan.SimplifySpanBuild(getActivity(), seckillAdCue);
            if (!TextUtils.isEmpty(productDetail.mProMiaoShaInfo.mAdvWords)) {
                mSpanBuilder.append(productDetail.mProMiaoShaInfo.mAdvWords);
            }

            // The link word becomes a clickable, underlined span that calls onClick(TextView,
            // String), which opens mLinkUrl. A comma separates it from the advertising words only
            // when both exist.
            if (!TextUtils.isEmpty(productDetail.mProMiaoShaInfo.mLinkWord)) {
                if (!TextUtils.isEmpty(productDetail.mProMiaoShaInfo.mAdvWords)) {
                    mSpanBuilder.append(getString(R.string.comma));
                }
                mSpanBuilder.append(new cn.iwgang.simplifyspan.unit.SpecialTextUnit(productDetail.mProMiaoShaInfo.mLinkWord)
                        .setClickableUnit(new cn.iwgang.simplifyspan.unit.SpecialClickableUnit(this).showUnderline())
                        .setTextColor(
                                getResources().getColor(
                                        R.color.red_fc)));
            }

            seckillAdCue.setText(mSpanBuilder.build());
            // 秒杀广告信息展示
            if (TextUtils.isEmpty(productDetail.mProMiaoShaInfo.mAdvWords)
                    && TextUtils.isEmpty(productDetail.mProMiaoShaInfo.mLinkWord)) {
                seckillAdCue.setVisibility(View.GONE);
            } else {
                seckillAdCue.setVisibility(View.VISIBLE);
            }

            seckillPrice.setText(PriceFormatter
                    .formatRmbSymbolSmall(productDetail.mProMiaoShaInfo.mMiaoShaPrice));

            // The struck-through original price appears only when it is higher than the seckill
            // price.
            if (productDetail.mProPrice > productDetail.mProMiaoShaInfo.mMiaoShaPrice) {
                seckillOriginalPrice.setText(PriceFormatter
                        .formatRmbSymbolSmall(productDetail.mProPrice));
                seckillOriginalPrice.setVisibility(View.VISIBLE);
                seckillOriginalPriceInfo.setVisibility(View.VISIBLE);
                seckillOriginalPriceParent.setVisibility(View.VISIBLE);
            } else {
                seckillOriginalPrice.setVisibility(View.GONE);
                seckillOriginalPriceInfo.setVisibility(View.GONE);
                seckillOriginalPriceParent.setVisibility(View.GONE);
            }
            // 秒杀标签
            if (productDetail.mProMiaoShaInfo.mPromotionTitle != null) {
                seckillSpecialLabel.setText(productDetail.mProMiaoShaInfo.mPromotionTitle.mName);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_product_seckill);
                // Icon bounds are 28 by 28 pixels, as for the promotion label further down.
                drawable.setBounds(0, 0, 28, 28);
                Drawable selfBackground = TagHelper.createRoundedSolid(getResources().getColor(
                        R.color.yellow_ff9));
                seckillSpecialLabel.setBackgroundDrawable(selfBackground);
                seckillSpecialLabel.setCompoundDrawables(drawable, null, null, null);
                seckillSpecialLabel.setCompoundDrawablePadding(5);
                seckillSpecialLabel.setVisibility(View.VISIBLE);
            } else {
                seckillSpecialLabel.setVisibility(View.GONE);
            }
            // A positive remaining time starts the count down, and its end calls
            // onCountDownFinished, which shows the finished text.
            if (productDetail.mProMiaoShaInfo.mSurplusTime > 0) {
                seckillCountDown.startCountDown(productDetail.mProMiaoShaInfo.mSurplusTime);
                seckillCountDown.setVisibility(View.VISIBLE);
            } else {
                seckillCountDown.setVisibility(View.GONE);
            }
            seckillFinishText.setVisibility(View.GONE);
            seckillPriceLayout.setVisibility(View.VISIBLE);
            // Seckill buying is one item, so selectedCount, buyLimit and the controller are all
            // set to 1.
            selectedCount = 1;
            buyLimit = 1;
            numberController.setNumber(1);
            // 秒杀购买数量为1
            numberController.setBuyLimit(1);
        } else {
            phoneOnlyLayout.setVisibility(View.VISIBLE);
            seckillLayout.setVisibility(View.GONE);
        }

        // The promotion label is hidden first and shown again below only when a current promotion
        // exists.
        specialLabelText.setVisibility(View.GONE);

        // A store code of 2 hides the whole price block in the else branch; a missing store detail
        // is treated like any other code.
        if (productDetail.mStoreDetail == null || productDetail.mStoreDetail.mCode != 2) {
            if (productDetail.mCurrentPromotion != null) {
                Drawable selfBackground = TagHelper.createRoundedSolid(CommonUtils.parseColorOrDefault(context,
                        productDetail.mCurrentPromotion.mColor));
                specialLabelText.setBackgroundDrawable(selfBackground);
                specialLabelText.setText(productDetail.mCurrentPromotion.mName);
                selfBackground = TagHelper.createRoundedSolid(getResources().getColor(
                        R.color.red_fc));
                Drawable drawable = null;
                // Types 1 to 3 get their own icon and replace the mColor background with a fixed
                // color; any other type keeps the mColor background and has no icon.
                if (productDetail.mCurrentPromotion.mPromotionType == 1) {
                    drawable = getResources().getDrawable(R.drawable.icon_alarm_clock);
                    selfBackground = TagHelper.createRoundedSolid(getResources()
                            .getColor(R.color.red_ff7));
                    specialLabelText.setBackgroundDrawable(selfBackground);
                } else if (productDetail.mCurrentPromotion.mPromotionType == 2) {
                    drawable = getResources().getDrawable(R.drawable.icon_mobile_phone);
                    selfBackground = TagHelper.createRoundedSolid(getResources().getColor(
                            R.color.red_fc6));
                    specialLabelText.setBackgroundDrawable(selfBackground);
                } else if (productDetail.mCurrentPromotion.mPromotionType == 3) {
                    drawable = getResources().getDrawable(R.drawable.icon_product_seckill);
                    selfBackground = TagHelper.createRoundedSolid(getResources().getColor(
                            R.color.yellow_ff9));
                    specialLabelText.setBackgroundDrawable(selfBackground);
                }
                if (drawable != null) {
                    drawable.setBounds(0, 0, 28, 28);
                    specialLabelText.setCompoundDrawables(drawable, null,
                            null, null);
                    specialLabelText.setCompoundDrawablePadding(5);
                }
                specialLabelText.setVisibility(View.VISIBLE);
            }

            // The club purchase row is offered only to non-club products that have both a tip and
            // a purchase URL.
            if (!productDetail.isClub) {
                if (TextUtils.isEmpty(productDetail.mClubTip) || TextUtils.isEmpty(productDetail.mClubBuyUrl)) {
                    buyClubLayout.setVisibility(View.GONE);
                    clubSpacingView.setVisibility(View.GONE);
                } else {
                    clubSpacingView.setVisibility(View.VISIBLE);
                    buyClubLayout.setVisibility(View.VISIBLE);
                    clubTipText.setText(productDetail.mClubTip);
                }
            } else {
                buyClubLayout.setVisibility(View.GONE);
                clubSpacingView.setVisibility(View.GONE);
            }

            originalPriceInfoText.setText(getString(R.string.product_original_price));
            priceText.setTextColor(activity.getResources().getColor(R.color.red_fc));

            // Three price layouts: a club product with a club price shows that price in dark text
            // with a struck-through comparison price; a non-club product with a club price shows
            // the normal price with the club price beside it; without a club price the normal
            // price shows and the struck-through price depends on mShowProPrice.
            if (productDetail.mClubPrice != null) {
                if (productDetail.isClub) {
                    // 会员商品
                    priceText.setText(PriceFormatter
                            .formatRmbDecimalSpan(productDetail.mClubPrice));
                    priceText.setTextColor(getResources().getColor(R.color.black_25));
                    clubFrontImage.setVisibility(View.VISIBLE);
                    // The mobile-exclusive price is preferred over mProPrice as the struck-through
                    // comparison and gets its own label.
                    if (productDetail.mMobileExclusivePrice > 0) {
                        originalPriceText.setText(PriceFormatter
                                .formatRmbSymbolSmall(productDetail.mMobileExclusivePrice));
                        originalPriceText.setVisibility(View.VISIBLE);
                        originalPriceInfoText.setVisibility(View.VISIBLE);
                        originalPriceInfoText.setText(getString(R.string.product_original_promotion_price));
                        originalPriceParent.setVisibility(View.VISIBLE);
                    } else if (productDetail.mProPrice > 0) {
                        originalPriceText.setText(PriceFormatter
                                .formatRmbSymbolSmall(productDetail.mProPrice));
                        originalPriceText.setVisibility(View.VISIBLE);
                        originalPriceInfoText.setVisibility(View.VISIBLE);
                        originalPriceParent.setVisibility(View.VISIBLE);
                    } else {
                        originalPriceText.setVisibility(View.GONE);
                        originalPriceInfoText.setVisibility(View.GONE);
                        originalPriceParent.setVisibility(View.GONE);
                    }

                    clubPriceText.setVisibility(View.GONE);
                    clubImage.setVisibility(View.GONE);
                } else {
                    priceText.setVisibility(View.VISIBLE);
                    priceText.setText(PriceFormatter
                            .formatRmbDecimalSpan(ProductDetailResult.PriceHelper.getPrice(
                                    productDetail,
                                    1)));
                    originalPriceParent.setVisibility(View.GONE);
                    clubFrontImage.setVisibility(View.GONE);
                    clubPriceText.setVisibility(View.VISIBLE);
                    clubImage.setVisibility(View.VISIBLE);
                    clubPriceText.setText(PriceFormatter
                            .formatRmbSymbolSmall(productDetail.mClubPrice));
                }
            } else {
                originalPriceParent.setVisibility(View.VISIBLE);
                clubPriceText.setVisibility(View.GONE);
                clubImage.setVisibility(View.GONE);
                clubFrontImage.setVisibility(View.GONE);
                // The comparison price shows only when the detail asks for it and it is positive.
                if (productDetail.mShowProPrice) {
                    if (productDetail.mProPrice > 0) {
                        originalPriceText.setText(PriceFormatter
                                .formatRmbSymbolSmall(productDetail.mProPrice));
                        originalPriceText.setVisibility(View.VISIBLE);
                        originalPriceInfoText.setVisibility(View.VISIBLE);
                    } else {
                        originalPriceText.setVisibility(View.GONE);
                        originalPriceInfoText.setVisibility(View.GONE);
                    }
                } else {
                    originalPriceParent.setVisibility(View.GONE);
                }
                priceText.setVisibility(View.VISIBLE);
                priceText.setText(PriceFormatter
                        .formatRmbDecimalSpan(
                                ProductDetailResult.PriceHelper.getPrice(
                                        productDetail,
                                        1)));
            }

            // A positive remaining time starts the surplus count down; otherwise it is hidden.
            if (productDetail.mSurplusTime > 0) {
                surplusCountDown.startCountDown(productDetail.mSurplusTime);
                surplusCountDown.setVisibility(View.VISIBLE);
            } else {
                surplusCountDown.setVisibility(View.GONE);
            }

            // The phone-only row is shown in both cases; only its price text depends on
            // mCheaperThanPC being positive, and without a promotion label that text gets a
            // 20-pixel left margin.
            phoneOnlyPriceLayout.setVisibility(View.GONE);
            if (productDetail.mCheaperThanPC <= 0) {
                phoneOnlyPriceLayout.setVisibility(View.VISIBLE);
                phoneOnlyPriceText.setVisibility(View.GONE);
            } else {
                phoneOnlyPriceLayout.setVisibility(View.VISIBLE);
                phoneOnlyPriceText.setVisibility(View.VISIBLE);
                phoneOnlyPriceText
                        .setText(getString(R.string.phone_preferential_price,
                                PriceFormatter
                                        .formatAmount(productDetail.mCheaperThanPC)));
                if (productDetail.mCurrentPromotion == null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(20, 0, 0, 0);
                    phoneOnlyPriceText.setLayoutParams(params);
                }
            }

        } else {
            originalPriceParent.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);

            phoneOnlyPriceLayout.setVisibility(View.GONE);
        }

        // Reminder lines are rebuilt on every refresh, one 14sp text per entry; an empty or
        // missing array hides the block.
        if (productDetail.mReminder == null || productDetail.mReminder.length == 0) {
            tipsLayout.removeAllViews();
            tipsInfoView.setVisibility(View.GONE);
        } else {
            tipsLayout.removeAllViews();
            for (String reminder : productDetail.mReminder) {
                TextView oneTip = new TextView(context);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.setMargins(0, 0, 0, 8);
                oneTip.setLayoutParams(textParams);
                oneTip.setText(reminder);
                oneTip.setTextSize(14);
                oneTip.setTextColor(getResources().getColor(R.color.black_25));
                tipsLayout.addView(oneTip);
            }

            tipsInfoView.setVisibility(View.VISIBLE);
        }

        // The postage row shows the shop delivery fee text when there is one.
        if (StringUtils.isEmpty(productDetail.mShopDevilieryFeeInfo)) {
            postageInfoView.setVisibility(View.GONE);
        } else {
            postageText.setText(productDetail.mShopDevilieryFeeInfo);
            postageInfoView.setVisibility(View.VISIBLE);
        }

        // 品牌信息
        if (productDetail.mBelongType == 1) {
            // With mBelongType 1 the row shows brand name, info, logo and an optional address; any
            // other type shows the shop's name, intro and logo with a different default image.
            if (!TextUtils.isEmpty(productDetail.mBrandAddress)) {
                suxianView.setVisibility(View.VISIBLE);
                brandAddressText.setVisibility(View.VISIBLE);
                brandAddressText.setText(productDetail.mBrandAddress);
            } else {
                suxianView.setVisibility(View.GONE);
                brandAddressText.setVisibility(View.GONE);
            }
            brandNameText.setText(productDetail.mBrandName);
            brandInfoText.setText(productDetail.mBrandInfo);
            ImageDisplayHelper.displayImage(brandImage, productDetail.mBrandImage,
                    R.drawable.product_detail_default_logo_self);
        } else {
            suxianView.setVisibility(View.GONE);
            brandAddressText.setVisibility(View.GONE);
            brandNameText.setText(productDetail.mShopName);
            brandInfoText.setText(productDetail.mShopIntro);
            ImageDisplayHelper.displayImage(brandImage, productDetail.mShopLogo,
                    R.drawable.product_detail_default_logo_unself);
        }

        // 设置标题栏图标
        setProductTitle(productDetail.mProName, productDetail.mIsSelection);

        // 优惠券
        couponTagList.removeAllViews();
        // Coupon names are trimmed and shown as tags rebuilt on each refresh; clicking the row
        // opens ProductCouponDialog.
        if (CommonUtils.isNotEmpty(productDetail.mCouponNameList) && productDetail.mCouponNameList.size() > 0) {
            couponLayout.setVisibility(View.VISIBLE);
            couponSpacingView.setVisibility(View.VISIBLE);

            for (String couponName : productDetail.mCouponNameList) {
                View tagView = LayoutInflater.from(activity).inflate(R.layout.item_product_coupon_card, null);
                ((TextView) tagView.findViewById(R.id.product_coupon_tag_tv)).setText(couponName.trim());
                couponTagList.addView(tagView);
            }
        } else {
            couponLayout.setVisibility(View.GONE);
            couponSpacingView.setVisibility(View.GONE);
        }

        // 津补贴
        if (productDetail != null &&
                productDetail.mAllowanceList != null &&
                !productDetail.mAllowanceList.isEmpty()) {
            if (productDetail.mAllowanceList.size() > 0) {
                allowanceLayout.setVisibility(View.VISIBLE);
                allowanceSpacing.setVisibility(View.VISIBLE);
                String allowanceTip = productDetail.mAllowanceTip;
                if (!TextUtils.isEmpty(allowanceTip)) {
                    // A tip with a pipe is split at the first one: "Save 5|Details" shows "Save 5"
                    // and an underlined "Details". A tip without a pipe fills only the first text.
                    if (allowanceTip.contains("|")) {
                        String allowanceTipOne = allowanceTip.substring(0, allowanceTip.indexOf("|"));
                        String allowanceTipTwo = allowanceTip.substring(allowanceTip.indexOf("|") + 1, allowanceTip.length());
                        allowanceTip1.setText(allowanceTipOne);
                        allowanceTip2.setText(allowanceTipTwo);
                        allowanceTip2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    } else {
                        allowanceTip1.setText(allowanceTip);
                    }
                }
            }
        } else {
            allowanceLayout.setVisibility(View.GONE);
            allowanceSpacing.setVisibility(View.GONE);
        }

        // Runs after the price block, so the related-product row can set the price for the
        // selected count.
        refreshRelatedProducts();
        updateLimitStrategy(productDetail, false);
    }

    /**
     * Stores the quantity with a floor of 1 and shows it in the selected row; a count of 0 reads
     * as 1.
     */
    private void setSelectedCount(int count) {
        if (count <= 0) {
            selectedCount = 1;
        } else {
            selectedCount = count;
        }
        selectedCountText.setText(getResources().getString(R.string.product_selected_count_str, selectedCount));
    }

    /**
     * With related products the selection row replaces the quantity controller and the price is
     * recalculated for the current selectedCount; without them the controller is shown instead.
     */
    private void refreshRelatedProducts() {

        if (productDetail.relatedProductsBoList == null || productDetail.relatedProductsBoList.size() == 0) {
            selectedLayout.setVisibility(View.GONE);
            selectedSpacing.setVisibility(View.GONE);
            numberControllerLayout.setVisibility(View.VISIBLE);

        } else {
            selectedLayout.setVisibility(View.VISIBLE);
            selectedSpacing.setVisibility(View.VISIBLE);
            numberControllerLayout.setVisibility(View.GONE);

            updatePriceForCount(selectedCount, productDetail.mProName, true);
        }
    }

    /**
     * Shows the name and count, then sets the price for that count. A club product with a positive
     * club price shows the club price; a buy-more promotion shows the per-count price and a
     * matching tip; any other product keeps the price set elsewhere.
     */
    private void updatePriceForCount(int count, String name, boolean checkTips) {
        selectedNameText.setText(name);
        setSelectedCount(count);

        if (productDetail != null && productDetail.isClub && productDetail.mClubPrice != null && productDetail.mClubPrice > 0) {
            priceText.setText(PriceFormatter
                    .formatRmbDecimalSpan(productDetail.mClubPrice));
            priceText.setTextColor(getResources().getColor(R.color.black_25));
        } else if (productDetail != null && "A_BUYMORECONCESSION".equals(productDetail.mClassAPromotionType)) {
            priceText.setText(PriceFormatter
                    .formatRmbDecimalSpan(ProductDetailResult.PriceHelper.getPrice(
                            productDetail,
                            count)));

            // When called from refreshRelatedProducts, the tip is recomputed only for counts above
            // 1, so with count 1 the tip set in refreshDetail stays. Example: count 3 with a
            // non-empty helper tip shows that tip; an empty one hides the line.
            if (checkTips) {
                if (count > 1) {
                    String tips = ProductDetailResult.ClubDiscountTipHelper.getClubDiscountTip(productDetail, count);
                    if (!StringUtils.isEmpty(tips)) {
                        clubPromotionText.setVisibility(View.VISIBLE);
                        clubPromotionText.setText(tips);
                        clubPromotionText.setHeadIcon(getResources().getDrawable(R.drawable.icon_club_notice));
                    } else {
                        clubPromotionText.setVisibility(View.GONE);
                    }
                }
            } else {
                // From a product event any positive count recomputes the tip, and only an exactly
                // empty helper result falls back to clubDiscountTip.
                if (count > 0) {
                    String tips = ProductDetailResult.ClubDiscountTipHelper.getClubDiscountTip(productDetail, count);

                    if ("".equals(tips)) {
                        tips = productDetail.clubDiscountTip;
                    }
                    if (!StringUtils.isEmpty(tips)) {
                        clubPromotionText.setVisibility(View.VISIBLE);
                        clubPromotionText.setText(tips);
                        clubPromotionText.setHeadIcon(getResources().getDrawable(R.drawable.icon_club_notice));
                    } else {
                        clubPromotionText.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Shows the forgery-check row when a diagram URL exists. The badge is shown before the session
     * flag is cleared, so it appears only while that flag is still enabled.
     */
    private void refreshForgeryCheck() {
        if (productDetail == null
                || TextUtils.isEmpty(productDetail.mProductForgeryDiagramUrl)) {
            forgeryCheckLayout.setVisibility(View.GONE);
        } else {
            showForgeryTip();
            forgeryCheckLayout.setVisibility(View.VISIBLE);
            com.dormenex.client.session.UserSession.setForgeryTipEnabled(false);
        }
    }

    private void showForgeryTip() {
        if (com.dormenex.client.session.UserSession.isForgeryTipEnabled()) {
            forgeryTipImage.setVisibility(View.VISIBLE);
            // run() hides the badge after 5000 milliseconds; onDestroy removes this callback.
            forgeryCheckLayout.postDelayed(this, 5000);
        } else {
            forgeryTipImage.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the service items into rows of horizontal LinearLayouts inside promiseLayout. An
     * item's width is its measured title plus 16dp when it starts a row or 36dp otherwise, the
     * extra 20dp being its left margin; the available width is the screen minus 28dp.
     */
    private void fillServicePromises() {

        if (promiseLayout != null) {
            promiseLayout.removeAllViews();
        }
        int promisesSize = productDetail.mServiceItems.size();
        int waScreen = DeviceUtils.getScreenWidth(activity) - DeviceUtils.dpToPx(activity, 28);
        int pmX = DeviceUtils.dpToPx(activity, 12.0f);
        int pmY = DeviceUtils.dpToPx(activity, 16.0f);
        int lineX = DeviceUtils.dpToPx(activity, 20.0f);
        int lineY = DeviceUtils.dpToPx(activity, 4.0f);
        LinearLayout lineLayout = null;
        // 当前行已占用的宽度，0 表示需要新起一行
        int waSum = 0;
        // Example at density 2 with a 720-pixel screen: the limit is 664. Titles of 200, 250 and
        // 300 pixels give 232 for the first and 554 with the second, still in the row; the third
        // adds 372, passing 664, so the row is attached and the third starts a new row at 372.
        for (int i = 0; i < promisesSize; i++) {

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            View promiseOneView = LayoutInflater.from(context).inflate(R.layout.product_promise_itemview, null);
            TextView tvTitle = (TextView) promiseOneView.findViewById(R.id.product_promise_one_title);
            ImageView ivIcon = (ImageView) promiseOneView.findViewById(R.id.product_promise_one_icon);
            tvTitle.setText(productDetail.mServiceItems.get(i).mTitle);
            ImageDisplayHelper.displayImageNoPlaceholder(ivIcon, productDetail.mServiceItems.get(i).mIcon);

            int desiredWidth = (int) tvTitle.getPaint().measureText(productDetail.mServiceItems.get(i).mTitle);

            int itemWidth;
            if (waSum == 0) {
                itemWidth = DeviceUtils.dpToPx(activity, 16.0f) + desiredWidth;
            } else {
                itemWidth = DeviceUtils.dpToPx(activity, 36.0f) + desiredWidth;
            }

            if (waSum == 0) {
                lineLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.product_promise_lineaylayout, null);

                // An item as wide as the screen gets its row attached at once and waSum returns to
                // 0, so the next item opens a fresh row and this one stays alone.
                if (itemWidth >= waScreen) {//当前的服务长度就超过了屏幕，则单独一行
                    textParams.setMargins(0, 0, 0, lineY);
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lineParams.setMargins(pmX, 0, pmY, lineY);
                    promiseLayout.addView(lineLayout, lineParams);
                    itemWidth = waSum;
                } else {
                    textParams.setMargins(0, 0, 0, 0);
                }
                lineLayout.addView(promiseOneView, textParams);
                waSum = itemWidth;

            } else {
                waSum += itemWidth;
                if (waSum > waScreen) {//大于屏幕的一行的长度，则不添加，追加为新的一行
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lineParams.setMargins(pmX, 0, pmY, lineY);
                    promiseLayout.addView(lineLayout, lineParams);
                    lineLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.product_promise_lineaylayout, null);
                    textParams.setMargins(0, 0, 0, 0);
                    lineLayout.addView(promiseOneView, textParams);
                    waSum = itemWidth;
                } else {
                    textParams.setMargins(lineX, 0, 0, 0);
                    lineLayout.addView(promiseOneView, textParams);
                }
            }

            // The last row is attached only if it was not attached earlier, which covers a loop
            // that ends inside an open row.
            if (i == promisesSize - 1 && lineLayout.getChildCount() > 0 && lineLayout.getParent() == null) {
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lineParams.setMargins(pmX, 0, pmY, lineY);
                promiseLayout.addView(lineLayout, lineParams);
            }
        }
    }

    /**
     * Builds the title as a span: an optional selection icon, then a source icon for belong types
     * 1 to 3, each followed by a tab, then the name. The brand badge shows only for types 1 and 2.
     */
    private void setProductTitle(String productName, boolean is_PickSelection) {
        int productSource;
        if (productDetail.mBelongType == 1) {
            productSource = R.drawable.icon_self_support;
        } else if (productDetail.mBelongType == 2) {
            productSource = R.drawable.icon_dormenex_changzhiying;
        } else if (productDetail.mBelongType == 3) {
            productSource = R.drawable.icon_dormenex_peisong;
        } else {
            productSource = 0;
        }

        if (productDetail.mBelongType == 1) {
            brandSelfSupportImage.setVisibility(View.VISIBLE);
            brandSelfSupportImage
                    .setImageResource(R.drawable.icon_self_support);
        } else if (productDetail.mBelongType == 2) {
            brandSelfSupportImage.setVisibility(View.VISIBLE);
            brandSelfSupportImage
                    .setImageResource(R.drawable.icon_dormenex_changzhiying);
        } else {
            brandSelfSupportImage.setVisibility(View.GONE);
        }
        SpanUtils utils = new SpanUtils();
        if (is_PickSelection) {
            utils.appendImage(R.drawable.icon_jxzhenxuan_prodetail, 2);
            utils.append("\t");
        }

        if (productSource > 0) {
            utils.appendImage(productSource, 2);
            utils.append("\t");
        }

        utils.append(productName);

        productNameText.setText(utils.create());
    }

    private void loadDefaultBanner() {
        loadBannerWithVideo((View) null);
    }

    /**
     * Rebuilds the banner from the detail's large images, with videoView, when given, as the first
     * page. imageUrls holds only image URLs, for the image browser opened by a banner click.
     */
    private void loadBannerWithVideo(View videoView) {
        bannerDataList.clear();
        imageUrls.clear();

        if (videoView != null) {
            ProductBannerData videoBannerData = new ProductBannerData();
            videoBannerData.type = 1;
            videoBannerData.videoView = videoView;
            bannerDataList.add(videoBannerData);
        }

        if (productDetail.mImageList != null) {
            for (int i = 0; i < productDetail.mImageList.size(); i++) {
                String imageUrl = productDetail.mImageList.get(i).mBigImage;
                imageUrls.add(imageUrl);

                ProductBannerData bannerData = new ProductBannerData();

                bannerData.imgUrl = productDetail.mImageList.get(i).mBigImage;
                bannerData.type = 0;
                bannerDataList.add(bannerData);

            }
        }
        ProductBannerAdapter adapter = new ProductBannerAdapter(activity);
        // The bitmap captured from the preview banner, possibly null, is passed as the adapter's
        // placeholder.
        adapter.setPlaceholder(firstImageBitmap);
        adapter.setClickListener(bannerClickListener);
        adapter.setItems(bannerDataList);
        adViewPager.setAdapter(adapter);

        // The dot indicator is hidden when a video page comes first. The counter starts at "1/"
        // and the total counts every page, video included; a video and four images show 1/5.
        if (bannerDataList.size() > 0) {
            if (bannerDataList.get(0).type == 1) {
                pagerIndicator.setVisibility(View.GONE);
            }

            pagerCountText.setText("1/");
            pagerTotalText.setText(String.valueOf(bannerDataList.size()));
        }
    }

    /**
     * Builds the preview banner from plain URLs before the detail arrives; unlike
     * loadBannerWithVideo it attaches bitmapCallback, so the first bitmap is captured.
     */
    private void loadBannerImageUrls(List<String> imageUrls) {
        bannerDataList.clear();
        this.imageUrls.clear();
        if (imageUrls != null) {
            for (int i = 0; i < imageUrls.size(); i++) {
                this.imageUrls.add(imageUrls.get(i));

                ProductBannerData bannerData = new ProductBannerData();

                bannerData.imgUrl = imageUrls.get(i);
                bannerData.type = 0;

                bannerDataList.add(bannerData);
            }
        }

        ProductBannerAdapter adapter = new ProductBannerAdapter(activity);
        adapter.setBitmapListener(bitmapCallback);
        adapter.setClickListener(bannerClickListener);
        adapter.setItems(bannerDataList);
        adViewPager.setAdapter(adapter);

        if (bannerDataList.size() > 0) {
            pagerCountText.setText("1/");
            pagerTotalText.setText(String.valueOf(bannerDataList.size()));
        }
    }

    /**
     * Called when the seckill count down ends: the finished text replaces the count down.
     */
    @Override
    public void onCountDownFinished() {
        seckillFinishText.setVisibility(View.VISIBLE);
        seckillCountDown.setVisibility(View.GONE);
    }

    /**
     * Click on the seckill link span; it opens mLinkUrl only when the seckill info and its URL
     * exist.
     */
    @Override
    public void onClick(TextView textView, String span) {
        if (productDetail != null && productDetail.mProMiaoShaInfo != null
                && productDetail.mProMiaoShaInfo.mLinkUrl != null) {
            Navigator.openUrl(getActivity(), productDetail.mProMiaoShaInfo.mLinkUrl);
        }
    }

    /**
     * Posted from showForgeryTip with a 5000-millisecond delay.
     */
    @Override
    public void run() {
        forgeryTipImage.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the comment block from commentsResult: title and bracketed count, the positive-rate
     * text or the no-comment text, an optional tag block that collapses to a fixed height, then
     * one view per comment. The container is cleared first, so refilling does not stack views.
     */
    public void fillComments() {
        commentsContainer.removeAllViews();
        if (commentsResult != null) {

            commentsTitleText.setText(getString(R.string.product_detail_comments));
            commentCountText.setText(getString(R.string.product_detail_brackets_left) + commentsResult.mCommentCount + getString(R.string.product_detail_brackets_right));

            if (commentsResult.mCommentCount > 0) {
                noCommentText.setVisibility(View.GONE);
                commentPercentTip.setVisibility(View.VISIBLE);
                commentPercentText.setText(commentsResult.mRate);
                commentPercentText.setVisibility(View.VISIBLE);

            } else {
                commentPercentTip.setVisibility(View.GONE);
                commentPercentText.setVisibility(View.GONE);
                noCommentText.setVisibility(View.VISIBLE);
            }

            // The tag block is created anew on each fill and exists only when labels are present.
            if (commentsResult.mLabeltList != null
                    && commentsResult.mLabeltList.size() > 0) { //评价标签控件
                commentTagView = LayoutInflater.from(context).inflate(
                        R.layout.part_comment_tag, null);
                commentTagList = (com.dormenex.client.widget.tagCommentView.TagListView) commentTagView
                        .findViewById(R.id.commend_taglist);
                commentTagList.setTagViewLayout(R.layout.tag_comment_item);

                spreadLayout = (LinearLayout) commentTagView
                        .findViewById(R.id.ll_spread);
                spreadImage = (ImageView) commentTagView
                        .findViewById(R.id.image_spread);

                List<CommentTag> tags = new ArrayList<>();
                for (CommentLabel labels : commentsResult.mLabeltList) {
                    CommentTag tag_2 = CommentTagFactory.createFilterTag(labels,
                            R.color.red_fc);
                    tag_2.setTag(labels);
                    tag_2.setTextColorRes(getResources().getColor(R.color.black_25));
                    tags.add(tag_2);
                }

                commentTagList
                        .setOnTagClickListener(new com.dormenex.client.widget.tagCommentView.TagListView.OnTagClickListener() {
                            @Override
                            public void onTagClick(TagView tagView_2,
                                                   CommentTag tag) {
                                StatisticsReporter.trackEventOnly("Details_page_button-tags");
                                if (tag != null) {
                                    CommentLabel c = (CommentLabel) tag.getTag();

                                    if (c != null) {
                                        showCommentsTab(c.mLabelId);
                                    }

                                    TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product),
                                            getString(R.string.jiujiu_click_product_tag), trackParam);

                                }
                            }

                        });

                commentTagList.replaceTags(tags, false);
                // The listener removes itself on the first layout, then compares the tag list's
                // height with the commend_list_tag dimension: a shorter list hides the expand
                // control, a taller one is clipped to that height and shows it.
                commentTagList.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                commentTagList.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                                if (!isAdded()) {
                                    return;
                                }
                                int maxHeight = (int) activity
                                        .getResources().getDimension(
                                                R.dimen.commend_list_tag);
                                if (commentTagList.getHeight() < maxHeight) {
                                    spreadLayout.setVisibility(View.GONE);
                                } else {
                                    spreadLayout.setVisibility(View.VISIBLE);
                                    ViewGroup.LayoutParams layoutParams = commentTagList
                                            .getLayoutParams();
                                    layoutParams.height = maxHeight;
                                    commentTagList.setLayoutParams(layoutParams);
                                    spreadImage
                                            .setImageResource(R.drawable.icon_open);
                                }
                            }
                        });
                spreadLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click flips between the clipped height and WRAP_CONTENT and swaps
                        // the open and close icons.
                        if (tagsExpanded) {
                            ViewGroup.LayoutParams layoutParams = commentTagList
                                    .getLayoutParams();
                            layoutParams.height = (int) activity
                                    .getResources().getDimension(
                                            R.dimen.commend_list_tag);
                            commentTagList.setLayoutParams(layoutParams);
                            spreadImage
                                    .setImageResource(R.drawable.icon_open);
                        } else {
                            ViewGroup.LayoutParams layoutParams = commentTagList
                                    .getLayoutParams();
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            commentTagList.setLayoutParams(layoutParams);
                            spreadImage
                                    .setImageResource(R.drawable.icon_close);
                        }
                        tagsExpanded = !tagsExpanded;
                    }
                });
                commentsContainer.addView(commentTagView);
            }

            if (commentsResult.mCommentList != null
                    && commentsResult.mCommentList.size() > 0) {
                // Each comment item gets 15dp side margins and an 8dp top margin.
                int margTag = DeviceUtils.dpToPx(activity, 15.0f);
                int trans_margTag = DeviceUtils.dpToPx(activity, 8.0f);
                for (int i = 0; i < commentsResult.mCommentList.size(); ++i) {
                    final CommendDetailTabResult.CommentList comment = commentsResult.mCommentList
                            .get(i);
                    // 每一个Item的商品评论
                    View itemCommentView = LayoutInflater.from(activity).inflate(
                            R.layout.item_comments_list, null);

                    RelativeLayout reCommentItem = (RelativeLayout) itemCommentView
                            .findViewById(R.id.relative_item_comment);
                    View itemDividerView = itemCommentView
                            .findViewById(R.id.item_comments_divider);
                    LinearLayout vFoot = (LinearLayout) itemCommentView.findViewById(R.id.v_foot);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    params.setMargins(margTag, trans_margTag, margTag, 0);

                    reCommentItem.setLayoutParams(params);

                    // The first item's divider is hidden only when the tag block sits above it;
                    // the more-reviews foot appears on the last item only.
                    if (i == 0 && commentsResult.mLabeltList != null && commentsResult.mLabeltList.size() > 0) {
                        itemDividerView.setVisibility(View.GONE);
                    } else {
                        itemDividerView.setVisibility(View.VISIBLE);
                    }

                    if (i == commentsResult.mCommentList.size() - 1) {
                        vFoot.setVisibility(View.VISIBLE);
                    } else {
                        vFoot.setVisibility(View.GONE);
                    }

                    vFoot.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            StatisticsReporter.trackEventOnly("Details_page_button-more reviews");
                            showCommentsTab(999999999);

                            TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product),
                                    getString(R.string.jiujiu_click_product_evaluate), trackParam);
                        }
                    });

                    TextView mtv_comment_user_name = (TextView) itemCommentView
                            .findViewById(R.id.tv_commend_user_name);
                    ImageView commentUserLV = (ImageView) itemCommentView
                            .findViewById(R.id.tv_comments_user_level);
                    RatingBar mtv_comments_bar = (RatingBar) itemCommentView
                            .findViewById(R.id.rb_comments_bar);
                    TextView mtv_comments_text = (TextView) itemCommentView
                            .findViewById(R.id.tv_comments);
                    LinearLayout mll_comments = (LinearLayout) itemCommentView
                            .findViewById(R.id.ll_comments_img_first);

                    ImageDisplayHelper.displayImage(commentUserLV, comment.mUserLevelImg, new ImageDisplayHelper.EmptyImageListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            if (loadedImage == null)
                                return;

                            int w = loadedImage.getWidth();
                            int h = loadedImage.getHeight();
                            // Level icons are rescaled after loading. For club users the height
                            // grows by 2dp: at density 3 a 36-pixel icon is 12dp, the target is
                            // 14dp or 42 pixels, so the scale is 42/36, about 1.17. Other users
                            // are scaled to a 12dp height, which at density 3 leaves a 36-pixel
                            // icon unchanged.
                            if (comment.mIsClubUser) {
                                // resize the imageview.
                                float scale = (float) CommonUtils.dpToPx(activity, CommonUtils.pxToDp(activity, h) + 2) / h;
                                Matrix matrix = new Matrix();
                                matrix.postScale(scale, scale);
                                Bitmap resizeBm = Bitmap.createBitmap(loadedImage, 0, 0, w, h, matrix, true);
                                commentUserLV.setImageBitmap(resizeBm);
                            } else {
                                float scale = (float) CommonUtils.dpToPx(activity, 12.0f) / h;
                                Matrix matrix = new Matrix();
                                matrix.postScale(scale, scale);
                                Bitmap resizeBm = Bitmap.createBitmap(loadedImage, 0, 0, w, h, matrix, true);
                                commentUserLV.setImageBitmap(resizeBm);
                            }
                        }
                    });

                    mll_comments.removeAllViews();
                    if (comment.mFirstComment != null
                            && comment.mFirstComment.mImgList != null
                            && comment.mFirstComment.mImgList.size() > 0) {
                        // 评论的图片
                        mll_comments.setVisibility(View.VISIBLE);
                        final int commentId = comment.mFirstComment.mComentId;
                        for (int j = 0; j < comment.mFirstComment.mImgList
                                .size(); j++) {
                            final CommendDetailTabResult.ImgItem item = comment.mFirstComment.mImgList
                                    .get(j);

                            // Thumbnails are 77dp squares with a 5dp right margin; an empty URL
                            // shows the no_viewpager image.
                            ImageView imageView = new ImageView(activity);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    DeviceUtils.dpToPx(activity, 77.0f),
                                    DeviceUtils.dpToPx(activity, 77.0f));
                            layoutParams.setMargins(0, 0, DeviceUtils.dpToPx(activity, 5.0f), 0);
                            imageView.setLayoutParams(layoutParams);

                            if (StringUtils.isEmpty(item.mImgUrl)) {
                                // 没有图片
                                imageView
                                        .setImageResource(R.drawable.no_viewpager);
                            } else {
                                // 有图片
                                ImageDisplayHelper.displayImageWithDefaultIcon(
                                        imageView, item.mImgUrl);
                            }

                            imageView.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    StatisticsReporter.trackEventOnly("Details_page_button-review pictures");
                                    // Without a network the image viewer is not opened and a toast
                                    // appears instead; the click is tracked either way.
                                    if (NetworkHelper
                                            .isNetworkAvailable(activity)) {
                                        Navigator.openCommentImages(activity,
                                                productId, commentId, item.mImgId);

                                    } else {
                                        ToastHelper
                                                .showText(getString(R.string.network_lost_message));
                                    }

                                    TrackHelper.trackClickWithMeta(
                                            getString(R.string.jiujiu_click_product),
                                            getString(R.string.jiujiu_click_product_evaluate_image),
                                            trackParam);
                                }
                            });

                            mll_comments.addView(imageView);
                        }
                    } else {
                        mll_comments.setVisibility(View.GONE);
                    }
                    mtv_comment_user_name.setText(comment.mUserName);

                    // Text and rating are set only when the comment has a first comment; otherwise
                    // the layout's defaults remain.
                    if (comment.mFirstComment != null) {
                        mtv_comments_text
                                .setText(comment.mFirstComment.mComent);
                        mtv_comments_bar
                                .setRating(comment.mFirstComment.mComentScore);
                    }

                    itemCommentView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showCommentsTab(999999999);

                        }
                    });

                    commentsContainer.addView(itemCommentView);
                }
            }
        }
    }

    /**
     * Lists the promotions in discountLayout. The block is hidden in seckill mode but its spacing
     * still shows, and each item's label takes its background from mPromotionTagColor.
     */
    public void fillPromotions() {
        if (productDetail.mPromotions == null
                || productDetail.mPromotions.size() == 0) {
            privilegeLayout.setVisibility(View.GONE);
        } else {
            if (ProductDetailActivity.buySeckillType()) {
                privilegeLayout.setVisibility(View.GONE);
            } else {
                privilegeLayout.setVisibility(View.VISIBLE);
            }

            privilegeSpacing.setVisibility(View.VISIBLE);

            discountLayout.removeAllViews();
            if (productDetail.mPromotions != null) {

                for (int i = 0; i < productDetail.mPromotions.size(); i++) {
                    final ProductDetailResult.PromotionItem promotion = productDetail.mPromotions.get(i);
                    View view = LayoutInflater.from(activity).inflate(R.layout.item_promotion_open, discountLayout, false);
                    TextView labelTextView = (TextView) view.findViewById(R.id.item_discount_label);
                    TextView detailTextView = (TextView) view.findViewById(R.id.item_discount_detail);
                    ImageView arrowImageView = (ImageView) view.findViewById(R.id.arrow_right);

                    // Only page types 1 to 6 get an arrow and a click handler, each type opening a
                    // different promotion page; other types render as plain rows.
                    List<Integer> pageTypes = Arrays.asList(1, 2, 3, 4, 5, 6);
                    if (pageTypes.contains(promotion.mPageType)) {
                        arrowImageView.setVisibility(View.VISIBLE);
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                StatisticsReporter.trackEventOnly("Details_Page_button-sale");
                                switch (promotion.mPageType) {
                                    case 1:
                                        Navigator.openPromotion(activity, promotion.mPromotionId);
                                        break;
                                    case 2:
                                        Navigator.openPromotionForProduct(activity, promotion.mPromotionId, productId);
                                        break;
                                    case 3:
                                        Navigator.openPromotionList(activity, promotion.mPromotionId);
                                        break;
                                    case 4:
                                        Navigator.openPromotionPackage(activity, promotion.mPromotionId, productId);
                                        break;
                                    case 5:
                                        // Page type 5 needs the comment count and rate, so nothing
                                        // opens before the comments have loaded.
                                        if (commentsResult != null) {
                                            Navigator.openSingleAddPricePromotion(activity, promotion.mPromotionId, productId,
                                                    commentsResult.mCommentCount, commentsResult.mRate);
                                        }
                                        break;
                                    case 6:
                                        Navigator.openPromotionPage(activity, promotion.mPromotionId, promotion.mPageType);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                    labelTextView.setText(promotion.mPromotionTypeName);
                    labelTextView.setBackgroundDrawable(TagHelper.createRoundedSolid(CommonUtils.parseColorOrDefault(
                            context,
                            promotion.mPromotionTagColor)));
                    detailTextView.setText(promotion.mPromotionName);

                    discountLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    /**
     * Opens a number dialog starting at the controller's value. The second button reads the chosen
     * value from its item_data tag and hands it to the controller through setValue.
     */
    private void showNumberPicker() {
        int number = numberController.getNumber();

        NumberDialog dialog = new NumberDialog(activity);
        dialog.setNumber(number);
        dialog.setButtonListeners(new OnClickListener[]{
                null,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int value = (Integer) v.getTag(R.id.item_data);
                        numberController.setValue(value, true);
                    }
                }});
        dialog.show();
    }

    /**
     * Lists the free gifts, each with name, a count such as "X2" and image; the divider is hidden
     * under the last one. The block is hidden in seckill mode, and tapping a gift opens that
     * product.
     */
    public void fillGifts() {
        presentContainer.removeAllViews();
        if (productDetail.mLargesses == null || productDetail.mLargesses.size() <= 0) {
            presentLayout.setVisibility(View.GONE);
        } else {
            if (ProductDetailActivity.buySeckillType()) {
                presentLayout.setVisibility(View.GONE);
            } else {
                presentLayout.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < productDetail.mLargesses.size(); i++) {
                final ProductDetailResult.LargessItem gift = productDetail.mLargesses.get(i);
                View view = LayoutInflater.from(activity).inflate(R.layout.item_present, null);
                View divider = view.findViewById(R.id.item_present_divider);
                TextView name = (TextView) view.findViewById(R.id.item_present_name);
                TextView count = (TextView) view.findViewById(R.id.item_present_count);
                ImageView image = (ImageView) view.findViewById(R.id.item_present_iv);

                name.setText(gift.mProductName);
                count.setText("X" + gift.mNumber);
                ImageDisplayHelper.displayImageWithDefaultIcon(image, gift.mProductImage);

                if (i == productDetail.mLargesses
                        .size() - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Navigator.openProduct(activity, gift.mProductId, gift.mProductName, gift.mProductImage);
                    }
                });

                presentContainer.addView(view);
            }
        }
    }

    /**
     * Requests the detail of the given id. On success it runs mockPresellData and
     * handleProductLoaded; on a failed result it shows the server message or a generic error and
     * keeps the old detail; on a transport error it only hides the loading view.
     */
    private void loadProductDetail(int productId, final boolean loadRecommend,
                                   final boolean buildTrackParam) {
        ProductDetail task = new ProductDetail(productId);
        ApiRequest<ProductDetailResult> apiRequest = new ApiRequest<>(task);
        apiRequest.setActivity(activity);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);

        apiRequest.request(new ResultCallback<ProductDetailResult>() {

            @Override
            public void onUIResult(RootResult<ProductDetailResult> result) {
                if (!isAdded()) {
                    return;
                }

                if (result == null || result.mSuccess != 1 || result.mData == null) {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                    return;
                }
                productDetail = result.mData;

                // mockPresellData changes the result only in test mode, and it runs before
                // handleProductLoaded so rendering sees its values.
                mockPresellData(productDetail);
                handleProductLoaded(loadRecommend, buildTrackParam);
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                if (!isAdded()) {
                    return;
                }

                hideLoading();
            }

        }, ProductDetailResult.class);
    }

    /**
     * Stamps the activity hash code on the detail before posting it, as showCommentsTab does with
     * its event.
     */
    private void postProductDetail() {
        productDetail.mHashCode = activity.hashCode();
        EventBus.post(productDetail);
    }

    /**
     * Builds trackParam, stores it on the detail as mPageOzprm and reports the page view with the
     * product name. Example: id 123, category 45, brand 6, districtId 0, no store detail and no SN
     * give "id=123&cid=45&bid=6&ozp_size=0&ozp_class=0&ozpfa1=0".
     */
    private void buildTrackParam(ProductDetailResult productDetail) {
        if (productDetail == null) {
            return;
        }

        // bid comes from the productDetail field, the same object as the parameter when called
        // from handleProductLoaded; ozp_class is 0 for no store detail or store code 4, and 1
        // otherwise.
        trackParam = "id=" + productDetail.mProId
                + "&cid=" + productDetail.mBrandCategoryId
                + "&bid=" + this.productDetail.mBrandId
                + "&ozp_size=" + String.valueOf(districtId)
                + "&ozp_class="
                + (productDetail.mStoreDetail == null
                || productDetail.mStoreDetail.mCode == 4 ? "0" : "1")
                + "&ozpfa1=" + (productDetail.mSN == null ? "0" : productDetail.mSN);
        productDetail.mPageOzprm = trackParam;

        TrackHelper.trackEventWithParams(getString(R.string.jiujiu_click_product),
                StringUtils.isEmpty(productDetail.mProName) ? "" : productDetail.mProName,
                trackParam);
    }

    /**
     * Picks the region for the delivery request and fills the address text, then requests delivery
     * time. Later sources override earlier ones: primary region, then secondary region, then the
     * current address if province, city and district are all set.
     */
    private void loadDeliveryTime(String districtId, String productIdText) {
        String addressStr = "";
        int districtIdInt = 0;
        RegionCache.Region region = RegionCache.getPrimaryRegion();
        if (region != null) {
            districtIdInt = region.id;
            addressStr = region.name;
        }
        RegionCache.Region region1 = RegionCache.getSecondaryRegion();
        if (region1 != null) {
            districtIdInt = region1.id;
            addressStr = region1.name;
        }
        // Example: a primary region with id 10 and a current address with full names but district
        // id 0 keep id 10 and take the text from the address.
        AddressListResultInfo.AddrListItem selectItem = AddressManager.getCurrentAddress();
        if (selectItem != null
                && !TextUtils.isEmpty(selectItem.mProvince)
                && !TextUtils.isEmpty(selectItem.mCity)
                && !TextUtils.isEmpty(selectItem.mDistrict)) {
            if (selectItem.mDistrictId > 0) {
                districtIdInt = selectItem.mDistrictId;
            }
            addressStr = selectItem.mProvince + "  " + selectItem.mCity + "  " + selectItem.mDistrict;
            if (!TextUtils.isEmpty(selectItem.mAddressMore)) {
                addressStr += "  " + selectItem.mAddressMore;
            }
        }

        // With no id or no text the request keeps the passed district id; unless that id is "500",
        // the address fields are filled from DeviceInfo and shown when all three are non-empty.
        if (districtIdInt == 0 || TextUtils.isEmpty(addressStr)) {
            if (!"500".equals(districtId)) {
                province = DeviceInfo.getAppId();
                city = DeviceInfo.getAppKey();
                district = DeviceInfo.getAppSecret();
                if (!TextUtils.isEmpty(province)
                        && !TextUtils.isEmpty(city)
                        && !TextUtils.isEmpty(district)) {
                    addressText.setText(province + "  " + city + "  " + district);
                }
            }
        } else {
            // Otherwise the resolved id replaces the passed one for the request below.
            districtId = String.valueOf(districtIdInt);
            addressText.setText(addressStr);
        }

        IntendingDeliveryTimeTask task = new IntendingDeliveryTimeTask(
                districtId, productIdText);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        ApiRequest<DeliveryTimeResult> task1 = new ApiRequest<DeliveryTimeResult>(task);
        task1.setActivity(activity);
        task1.request(new ResultCallback<DeliveryTimeResult>() {
            @Override
            public void onUIResult(RootResult<DeliveryTimeResult> result) {

                if (!isAdded()) {
                    return;
                }

                if (result == null || result.mSuccess != 1
                        || result.mData == null) {
                    return;
                }

                showDeliveryTime(result.mData);
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                if (!isAdded()) {
                    return;
                }
            }
        }, DeliveryTimeResult.class);
    }

    /**
     * Shows the arrival time, taken from the seckill fee info in seckill mode and from the plain
     * field otherwise; blank times count as absent and clear the text. The response may also
     * redirect to another product or carry info to post as SelectionText.
     */
    public void showDeliveryTime(DeliveryTimeResult arriveResult) {
        String arriveTime = "";
        if (arriveResult != null) {
            if (ProductDetailActivity.buySeckillType()) {
                if (arriveResult.mMiaoshaDeliveryFeeInfo != null
                        && !TextUtils.isEmpty(arriveResult.mMiaoshaDeliveryFeeInfo.mArriveTime)
                        && !TextUtils.isEmpty(arriveResult.mMiaoshaDeliveryFeeInfo.mArriveTime
                        .trim())) {
                    arriveTime = arriveResult.mMiaoshaDeliveryFeeInfo.mArriveTime
                            .trim();
                }
            } else {
                // 到货时间
                if (!TextUtils.isEmpty(arriveResult.mArriveTime)
                        && !TextUtils.isEmpty(arriveResult.mArriveTime.trim())) {
                    arriveTime = arriveResult.mArriveTime.trim();
                }
            }

            // Same redirect rules as handleProductLoaded, with bit 2 for this response; here
            // firstLoadPending is set again, so the new product can start in seckill mode.
            if (arriveResult.jumpProId > 0) {
                if (jumpPending) {
                    loadStepMask |= 2;
                    if (loadStepMask == 7) {
                        jumpPending = false;
                        productId = arriveResult.jumpProId;
                        firstLoadPending = true;
                        loadProductDetail(productId, true, true);
                        loadComments(productId);
                        loadDeliveryTime(String.valueOf(DeviceInfo.resolvePlatformId()),
                                String.valueOf(productId));
                    }
                } else {
                    productId = arriveResult.jumpProId;
                    firstLoadPending = true;
                    loadProductDetail(productId, true, true);
                    loadComments(productId);
                    loadDeliveryTime(String.valueOf(DeviceInfo.resolvePlatformId()),
                            String.valueOf(productId));
                }
            } else if (CommonUtils.isNotEmpty(arriveResult.zqInfoBo)
                    && CommonUtils.isNotEmpty((Object) arriveResult.zqInfoBo.zqInfo)) {
                // Here the info is posted only when its text is non-empty; a link alone is not
                // enough.
                postZqInfo(true, arriveResult.zqInfoBo.zqInfo, arriveResult.zqInfoBo.zqLink);
            } else {
                postZqInfo(false, null, null);
            }
        }

        arriveTimeText.setText(!TextUtils.isEmpty(arriveTime) ? CommonUtils.formatProductHint(arriveTime) : "");
    }

    private void postZqInfo(final boolean isShow, final String pupInfo, final String pupUrl) {
        SelectionText selectionText = new SelectionText();
        selectionText.selected = isShow;
        selectionText.text = pupInfo;
        selectionText.hint = pupUrl;
        EventBus.post(selectionText);
    }

    /**
     * Quantity controller change: a club product keeps the club price; a buy-more promotion shows
     * the price and tip for newV. Every change, programmatic or not, is tracked.
     */
    @Override
    public void onChanged(NumberController controller, int oldV,
                          int newV, boolean programmatically) {

        if (productDetail != null && productDetail.isClub && productDetail.mClubPrice != null && productDetail.mClubPrice > 0) {
            priceText.setText(PriceFormatter
                    .formatRmbDecimalSpan(productDetail.mClubPrice));
            priceText.setTextColor(getResources().getColor(R.color.black_25));
        } else if (productDetail != null && "A_BUYMORECONCESSION".equals(productDetail.mClassAPromotionType)) {
            priceText.setText(PriceFormatter.formatRmbDecimalSpan(ProductDetailResult.PriceHelper.getPrice(
                    productDetail,
                    newV)));
            String tips = ProductDetailResult.ClubDiscountTipHelper.getClubDiscountTip(productDetail, newV);
            if (!StringUtils.isEmpty(tips)) {
                clubPromotionText.setVisibility(View.VISIBLE);
                clubPromotionText.setText(tips);
                clubPromotionText.setHeadIcon(getResources().getDrawable(R.drawable.icon_club_notice));
            } else {
                clubPromotionText.setVisibility(View.GONE);
            }
        }

        TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_product),
                getString(R.string.jiujiu_click_product_number),
                trackParam);
    }

    /**
     * The maximum-limit toast appears only when the change was made by code; the buy-limit toast
     * below appears always.
     */
    @Override
    public void onMaxLimit(boolean programmatically) {
        if (programmatically) {

            ToastHelper.showResIdShort(R.string.cart_item_max_limit);
        }
    }

    @Override
    public void onBuyLimit(boolean programmatically) {

        ToastHelper.showResIdShort(R.string.cart_item_buy_limit);
    }

    /**
     * Returns at least 1. While the controller row is visible its number wins and is written back;
     * when the related-product row is shown instead, the stored selectedCount is returned.
     */
    public int getSelectedCount() {
        if (selectedCount < 1) {
            selectedCount = 1;
        }
        if (numberControllerLayout.getVisibility() == View.VISIBLE) {
            selectedCount = numberController.getNumber();
        }
        return selectedCount;
    }

    /**
     * Reloads delivery time with the stored districtId and the detail; recommendations follow the
     * refreshing flag and the track parameter is kept.
     */
    @Override
    public void onEnabledChanged(boolean refreshing) {
        super.onEnabledChanged(refreshing);

        loadDeliveryTime(String.valueOf(districtId), String.valueOf(productId));
        loadProductDetail(productId, refreshing, false);
    }

    /**
     * The go-top button is visible only while the sliding menu is expanded; tapping it collapses
     * the menu.
     */
    @Override
    public void onExpandStateChanged(boolean expanded, int scrollX, int scrollY, int maxScrollX, int maxScrollY) {
        goTopButton.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    private void selectProductDialog() {

        ProductPromiseDialog dialog = new ProductPromiseDialog(activity, productDetail.mServiceItems);
        dialog.show();
    }

    /**
     * The listener is removed while the radio button is checked and then set back, so checking
     * does not re-enter this method. Radio ids equal page indexes, as set in setRecommendPages.
     */
    @Override
    public void onPageSelected(int position) {
        recommendViewPager.setOnPageChangeListener(null);
        recommendPageGroup.check(position);
        recommendViewPager.setOnPageChangeListener(this);
    }

    /**
     * Creates one radio button per page, using the index as its id, and checks the first when
     * there are pages.
     */
    private void setRecommendPages(int count) {
        recommendPageGroup.removeAllViews();
        for (int i = 0; i < count; ++i) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(
                    R.layout.part_recommend_pageinfo,
                    recommendPageGroup,
                    false);

            radioButton.setId(i);
            recommendPageGroup.addView(radioButton);
        }

        if (count > 0) {
            recommendPageGroup.check(0);
        }
    }

    /**
     * Messages are intercepted once the fragment is no longer added.
     */
    @Override
    public boolean shouldInterceptMessage() {
        return !isAdded();
    }

    /**
     * Shows the gift coin count between two labels in HTML colors and makes the promotion spacing
     * visible if it was hidden.
     */
    private void refreshGoldCoin() {
        if (productDetail == null) {
            return;
        }
        if (productDetail.mGiftGoldCoinNumber > 0) {
            if (privilegeSpacing.getVisibility() == View.GONE) {
                privilegeSpacing.setVisibility(View.VISIBLE);
            }
            goldCoinLayout.setVisibility(View.VISIBLE);
            goldCoinCountText
                    .setText(Html
                            .fromHtml("<font color='#252525'>"
                                    + getString(R.string.character_present)
                                    + "</font><font color='#FC5A5A'>"
                                    + productDetail.mGiftGoldCoinNumber
                                    + "</font><font color='#252525'>"
                                    + getString(R.string.product_detail_gold)
                                    + "</font>"));
        } else {
            goldCoinLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the selected address current, fills the region fields and address text, stores it as
     * the secondary region for the next delivery request and posts a ToggleState with index 1, as
     * onActivityResult does for a saved address.
     */
    private void applyAddress(AddressListResultInfo.AddrListItem selectData) {
        AddressManager.setCurrentAddress(selectData);

        districtId = selectData.mDistrictId;
        province = selectData.mProvince;
        city = selectData.mCity;
        district = selectData.mDistrict;
        String addressStr = province + "  " + city + "  " + district + "  " + selectData.mAddressMore;
        addressText.setText(addressStr);

        RegionCache.setSecondaryRegion(districtId, addressStr);

        ToggleState state = new ToggleState();
        state.index = 1;
        EventBus.post(state);
    }

    /**
     * Creates the player view and controller for the product video. The video plays through a
     * caching proxy URL, the cover image loads as thumbnail, the limit notice hides during
     * playback and returns when it stops, and the controller is posted on EventBus.
     */
    private void initVideoPlayer(final String videoUrl, final String imageUrl) {
        activity.getLayoutInflater();
        View ijkVideo2View = LayoutInflater.from(activity).inflate(R.layout.jx_product_player_view, null);
        ProductBannerData videoBannerData = new ProductBannerData();
        videoBannerData.type = 1;
        videoBannerData.videoView = ijkVideo2View;
        // loadBannerWithVideo below clears bannerDataList and adds this view again as the first
        // page.
        bannerDataList.add(0, videoBannerData);

        String url = VideoCacheHolder.getProxyCache().getProxyUrl(videoUrl);
        videoPlayer = new VideoPlayerController(activity, ijkVideo2View)
                .setControlsLocked(false)
                .setVideoPath(url).setThumbLoader(new ThumbLoader() {

                    @Override
                    public void loadThumb(ImageView view) {
                        ImageDisplayHelper.displayImageWithDefaultIcon(view, imageUrl);
                    }

                }).showIdleUi().setCloseListener(new CloseListener() {

                    @Override
                    public void onClose() {

                    }
                }).setPlaybackCallback(new VideoPlayerController.PlaybackCallback() {

                    @Override
                    public void onPlaybackStart() {
                        updateLimitStrategy(productDetail, true);
                    }

                    @Override
                    public void onPlaybackStop() {
                        updateLimitStrategy(productDetail, false);
                    }
                });
        loadBannerWithVideo(ijkVideo2View);

        EventBus.post(videoPlayer);
    }

    private boolean shouldShowVideo(ProductDetailResult productDetail) {
        return productDetail.showVideoIcon && !StringUtils.isEmpty(productDetail.videoUrl)
                && !StringUtils.isEmpty(productDetail.imageUrl);
    }

    /**
     * Shows the limit strategy text when it is present and hidden is false; playback start passes
     * true to hide it.
     */
    public void updateLimitStrategy(ProductDetailResult info, boolean hidden) {
        boolean visible = false;
        if (info != null
                && !TextUtils.isEmpty(info.mLimitStrategy)
                && !hidden) {
            visible = true;
        }

        limitStrategyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            limitStrategyText.setText(info.mLimitStrategy);
        }
    }

    public boolean isPushEnabled() {
        return false;
    }

    public boolean isPullEnabled() {
        return false;
    }

    @Override
    public String getPageName() {
        return "item";
    }

    @Override
    public void onInputIllegal() {

    }

    @Override
    public void onMinLimit(boolean programmatically) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the banner's page counter and dot indicator in step with the selected page and pauses
     * the video when the user leaves its page.
     */
    class BannerPageListener implements ViewPager.OnPageChangeListener {
        private int currentPosition = 0;
        private int lastPosition = 0;
        private Animation fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.my_alpha_action_in);
        private Animation fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.my_alpha_action_out);

        @Override
        public void onPageSelected(int position) {
            if (bannerDataList.size() == 0) {
                return;
            }
            // The position is reduced modulo the page count; with 4 pages, position 6 maps to 2.
            currentPosition = position % bannerDataList.size();
            ProductBannerData curBannerData = bannerDataList.get(currentPosition);
            ProductBannerData lastBannerData = bannerDataList.get(lastPosition);


            // Entering a video page fades the indicator out. Leaving for an image pauses the
            // player and resets it to its idle view, and the indicator fades back in only if the
            // previous page was the video.
            if (curBannerData.type == 1) {
                // 如果是视频的图片，就隐藏viewpage的点
                pagerIndicator.startAnimation(fadeOutAnim);
                pagerIndicator.setVisibility(View.GONE);

            } else {
                if (videoPlayer != null) {
                    videoPlayer.pause();
                    videoPlayer.showIdleUi();
                }
                if (lastBannerData.type == 1) {
                    // 上一次是视频图片
                    pagerIndicator.startAnimation(fadeInAnim);
                    pagerIndicator.setVisibility(View.VISIBLE);
                }


            }

            // lastPosition is saved so the next selection can tell whether it left the video page.
            lastPosition = currentPosition;

            for (int i = 0; i < bannerDataList.size(); i++) {
                pagerCountText.setText(currentPosition + 1 + "/");
            }

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }
}
