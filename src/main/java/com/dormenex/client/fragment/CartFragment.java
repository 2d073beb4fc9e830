/*
 * Runs the shopping cart screen. It loads the cart from the server, turns it into shop header rows
 * and SKU rows for CartProductListAdapter, and keeps the totals bar, the two select-all boxes and
 * the edit mode in step with that data. Each user change (check, quantity, delete, move to
 * favorites) is sent as its own request. Success reloads the whole cart through requestCart, and
 * failure redraws from cartResultBackup. After a load, a second chain fills the recommendation
 * list, either through a tracking call followed by ProductOfRecommend, or through paged
 * ExchangeCodeRecommendTask when the server's recommend type is an empty string. Settlement must
 * pass stopped-delivery, alert and gift checks before the order confirmation page opens.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.parameter.ProductPrepareParameter;
import com.dormenex.api.request.AddCollection;
import com.dormenex.api.request.AddToCartRequest;
import com.dormenex.api.request.CartDeleteRequest;
import com.dormenex.api.request.CartGetRequest;
import com.dormenex.api.request.CartUpdateCheckRequest;
import com.dormenex.api.request.CartUpdateNumRequest;
import com.dormenex.api.request.ExchangeCodeRecommendTask;
import com.dormenex.api.request.ProductOfRecommend;
import com.dormenex.api.result.CartDataResult;
import com.dormenex.api.result.CartDataResult.BaseItem;
import com.dormenex.api.result.CartDataResult.Product;
import com.dormenex.api.result.CartDataResult.ProductItemListBean;
import com.dormenex.api.result.CartDataResult.ShopItemsBean;
import com.dormenex.api.result.CartDataResult.ShopItemsBean.LabelsBean;
import com.dormenex.api.result.CartDataResult.SkusBean;
import com.dormenex.api.result.CartNumber;
import com.dormenex.api.result.CartResult;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.ExchangeAdvertProductResult;
import com.dormenex.api.result.PreSellParam;
import com.dormenex.api.result.RecommendInfoResult;
import com.dormenex.api.result.RecommendInfoResult.RecommendResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CartProductListAdapter;
import com.dormenex.client.adapter.CartProductListAdapter.PromotionInfo;
import com.dormenex.client.adapter.OutOfStockAdapter;
import com.dormenex.client.adapter.RecommendListAdapter;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.CartChangeEvent;
import com.dormenex.client.observer.bean.CartEvent;
import com.dormenex.client.observer.bean.CartUpdateEvent;
import com.dormenex.client.observer.bean.LoginFlagEvent;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.ui.BaseActivity;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.ConfigManager;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.util.XiaoNengHelper;
import com.dormenex.client.widget.NumberController;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.dialog.CartCouponDialog;
import com.dormenex.client.widget.dialog.CartExchangeGoodsDialog;
import com.dormenex.client.widget.dialog.CartOperationStopDialog;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.dialog.NumberDialog;
import com.dormenex.client.widget.dialog.OrderStopDialog;
import com.dormenex.client.widget.dialog.PreSellDialog;
import com.dormenex.client.widget.dialog.PromotionGiftDialog;
import com.dormenex.db.DbManager;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;
import com.renrovel.apptrack.TrackEvent;

/**
 * The fragment is its own click, long-click, scroll, check, row-check, quantity-stepper and
 * pull-refresh listener. onClick therefore switches on view id for both the fragment's own views
 * and the row views that the adapter tags with data under R.id.item_data, item_data_one and
 * item_data_two.
 */
public class CartFragment extends BaseFragment implements View.OnClickListener,
        View.OnLongClickListener, AbsListView.OnScrollListener, CompoundButton.OnCheckedChangeListener,
        CartProductListAdapter.OnItemCheckedListener, NumberController.ControllerListener,
        XListView.XListViewListener {

    /**
     * 没有商品时的提示图
     */
    private View emptyFullView;

    /**
     * 标题
     */
    private TextView titleText;

    /**
     * 切换模式
     */
    private TextView titleRight;

    /**
     * 购物车列表
     */
    private XListView cartList;

    /**
     * 推荐列表
     */
    private ListView recommendList;

    /**
     * 空的header
     */
    private View emptyHeaderView;

    /**
     * 点击进入首页
     */
    private View headerEmptyAction;

    /**
     * 点击进入首页
     */
    private View emptyFullAction;

    /**
     * 默认模式状态
     */
    private View defaultStatusLayout;

    /**
     * Select-all box of the default mode. Changing it sends one check request covering every SKU
     * in the cart. updateSelectAllState detaches its listener while it sets the box from code, so
     * a programmatic change sends no request.
     */
    private CheckBox defaultSelectAll;
    private TextView cartTotal;
    /**
     * Shows the server's mRealPrice, formatted by PriceFormatter, whenever the cart has items.
     */
    private TextView cartTotalPay;

    /**
     * 顶部返回键
     */
    private View titleBack;
    /**
     * The name and amount views are shown together when mDiscountPrice is zero or more, and hidden
     * together when it is negative.
     */
    private TextView discountName;
    private TextView discountAmount;
    /**
     * Bottom bar shown instead of defaultStatusLayout while editMode is 2.
     */
    private View editStatusLayout;
    /**
     * Select-all box of the edit mode. It only changes the adapter's local edit flags and never
     * calls the server.
     */
    private CheckBox editSelectAll;

    /**
     * 购物车商品总数
     */
    private int cartItemCount;

    /**
     * 编辑模式下的加入收藏按钮
     */
    private TextView editAddToFavorites;

    /**
     * 删除按钮
     */
    private TextView editDeleteButton;

    /**
     * 结算按钮
     */
    private TextView commitButton;
    /**
     * Shown by onScroll once the first visible row is more than four rows past the cart item
     * count. Tapping it scrolls both lists back to the top.
     */
    private ImageView backToTopButton;

    /**
     * 当前编辑模式
     */
    private int editMode = 1;

    /**
     * 页面模式
     */
    private int pageMode = 1;

    /**
     * 购物车的数据
     */
    private CartDataResult cartResult;

    /**
     * 请求失败时恢复显示用的数据副本
     */
    private CartDataResult cartResultBackup;

    /**
     * 第一次加载这个页面？
     */
    private boolean firstLoad = true;

    /**
     * Flattened, sorted rows built by sortCartResult, shared by the adapter and onItemChecked.
     * Rows whose mType is "shopInfo" are shop headers, and every other row is cast to SkusBean, so
     * any other row type placed here would fail those casts.
     */
    private List<BaseItem> cartItems;
    /**
     * Created in initArguments, before setupListeners attaches it to recommendList.
     */
    private RecommendListAdapter recommendAdapter;
    private CartProductListAdapter cartAdapter;
    /**
     * Holds the most recent stopped-delivery dialog. A new one replaces it each time
     * checkStopExpress finds items.
     */
    private CartOperationStopDialog stopExpressDialog;

    /**
     * 推荐追踪id
     */
    public String trackingId;

    /**
     * 推荐追踪类型
     */
    public int trackingIndex;

    /**
     * 最后一次加载推荐列表的标记
     */
    private String lastRecommendKey;
    /**
     * Tapping it stores a "hint disabled" setting, so later loads keep the promotion hint hidden.
     */
    private ImageView closePromotionHint;
    private View promotionHintLayout;
    private TextView promotionHintTitle;
    /**
     * Flipped to true only once, by markLoaded, so the first cart load triggered by login or page
     * start happens a single time.
     */
    private boolean pageLoaded;
    /**
     * One list object shared by cartAdapter and recommendAdapter. applyRecommend clears and
     * refills it in place rather than replacing it, so both adapters keep seeing the same
     * instance.
     */
    private List<RecommendResult> recommendData = new ArrayList<>();
    /**
     * Set by the post-login callback of a coupon tap. The next showCartData consumes it and opens
     * the coupon dialog for the first shop header in cartItems.
     */
    private boolean pendingCouponShop = false;
    /**
     * Lookup tables of 30 entries, indexed by a recommended item's position in
     * recommendClickListener. Positions outside 0..29 never read them.
     */
    private static final int[] sourceCodes = new int[30];
    private static final int[] linkIds = new int[30];
    static {
        // Fills consecutive values: sourceCodes[0] is 1025 and sourceCodes[29] is 1054.
        for (int i = 0; i < 30; i++) {
            sourceCodes[i] = 1025 + i;
        }
        // linkIds follow the same pattern from 31000, so position 3 maps to 31003.
        for (int i = 0; i < 30; i++) {
            linkIds[i] = 31000 + i;
        }
    };
    /**
     * Static and passed unchanged to Navigator.openOrderConfirm on every order navigation from
     * this screen.
     */
    public static int sourceType;
    /**
     * Built from the selected SKUs just before a move or delete. It is also passed to the order
     * page, so it holds whatever the last move or delete collected.
     */
    private ArrayList<JiuZhangSource> sourceList;
    /**
     * Page number for exchange recommendations. requestCart and onRefresh reset it to 1,
     * onLoadMore increments it, and applyRecommend uses page 1 to decide whether to clear before
     * appending.
     */
    private int pageIndex = 1;
    /**
     * Copied from the last cart response that asked for recommendations. An empty string selects
     * exchange recommendations. Before any load it is null, so onLoadMore does nothing.
     */
    private String recommendType;

    /**
     * The order is required. bindViews must run before anything touches the views, initArguments
     * must read pageMode and create recommendAdapter before setupListeners uses them, and
     * setupListeners then decides back-button visibility from pageMode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_cart, container, false);
        bindViews(inflate);
        initArguments();
        setupListeners();
        return inflate;
    }

    /**
     * Registers the five observers here. onDestroy removes the same five, so any observer added
     * here needs a matching unregister there to avoid notifying a destroyed fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.register(cartEventObserver);
        EventBus.register(cartUpdateObserver);
        EventBus.register(cartChangeObserver);
        EventBus.register(configObserver);
        EventBus.register(loginObserver);
        // Records a cart visit each time the activity is created for this fragment, separate from
        // the page-open statistics in onPageStart.
        AnalyticsHelper.onEvent("gotocart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(cartEventObserver);
        EventBus.unregister(cartUpdateObserver);
        EventBus.unregister(cartChangeObserver);
        EventBus.unregister(configObserver);
        EventBus.unregister(loginObserver);
    }

    /**
     * Looks up every view once. emptyHeaderView is inflated with no parent, so it is not part of
     * the fragment layout until setupListeners adds it as the recommendation list's header.
     */
    private void bindViews(View parent) {
        titleBack = parent.findViewById(R.id.title_back);
        titleText = (TextView) parent.findViewById(R.id.title_center_tv);
        titleRight = (TextView) parent.findViewById(R.id.title_right);
        cartList = (XListView) parent.findViewById(R.id.cart_list);
        recommendList = (ListView) parent.findViewById(R.id.recommend_list);

        emptyHeaderView = LayoutInflater.from(context).inflate(R.layout.fragment_cart_empty_header, null);
        emptyFullView = parent.findViewById(R.id.cart_empty_full);
        headerEmptyAction = emptyHeaderView.findViewById(R.id.empty_action);
        // Both empty views contain a child with the same id, empty_action, so both reach the same
        // onClick case and go to the home tab.
        emptyFullAction = emptyFullView.findViewById(R.id.empty_action);

        defaultStatusLayout = parent.findViewById(R.id.cart_default_status);
        defaultSelectAll = (CheckBox) parent.findViewById(R.id.cart_default_select_all);
        cartTotal = (TextView) parent.findViewById(R.id.cart_total);
        cartTotalPay = (TextView) parent.findViewById(R.id.cart_total_pay);
        discountName = (TextView) parent.findViewById(R.id.cart_discount_name);
        discountAmount = (TextView) parent.findViewById(R.id.cart_discount);

        editStatusLayout = parent.findViewById(R.id.cart_edit_status);
        editSelectAll = (CheckBox) parent.findViewById(R.id.cart_edit_select_all);
        editAddToFavorites = (TextView) parent.findViewById(R.id.cart_edit_add_to_favorites);
        editDeleteButton = (TextView) parent.findViewById(R.id.cart_edit_delete);

        commitButton = (TextView) parent.findViewById(R.id.cart_commit);
        backToTopButton = (ImageView) parent.findViewById(R.id.iv_back_top);
        promotionHintLayout = parent.findViewById(R.id.promotion_hint_layout);
        promotionHintTitle = (TextView) parent.findViewById(R.id.promotion_hint_title);
        closePromotionHint = (ImageView) parent.findViewById(R.id.close_promotion_hint);
    }

    @Override
    public boolean shouldTrackPageOpen() {
        return false;
    }

    @Override
    public boolean shouldTrackPageClose() {
        return false;
    }

    @Override
    public String getPageName() {
        return "cart";
    }

    /**
     * 获取传递参数
     */
    private void initArguments() {
        // Without arguments, or without a "mode" key, pageMode stays 1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageMode = bundle.getInt("mode", 1);
        }
        // Clears any pending coupon request when the view is rebuilt.
        pendingCouponShop = false;
        recommendAdapter = new RecommendListAdapter(context);
    }

    private void setupListeners() {
        // Mode 1 hides the back arrow. Any other mode shows it, and tapping it finishes the host
        // activity.
        if (pageMode == 1) {
            titleBack.setVisibility(View.GONE);
        } else {
            titleBack.setOnClickListener(this);
            titleBack.setVisibility(View.VISIBLE);
        }

        titleText.setText(R.string.cart_title);
        // The edit toggle stays hidden until showCartData finds at least one item.
        titleRight.setVisibility(View.GONE);
        titleRight.setText(R.string.cart_edit);
        titleRight.setOnClickListener(this);

        editAddToFavorites.setOnClickListener(this);
        editDeleteButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        headerEmptyAction.setOnClickListener(this);
        emptyFullAction.setOnClickListener(this);
        backToTopButton.setOnClickListener(this);
        defaultSelectAll.setOnCheckedChangeListener(this);
        editSelectAll.setOnCheckedChangeListener(this);

        // Pull-to-refresh reloads the cart. Load-more stays off until exchange recommendations
        // report that more pages exist.
        cartList.setPullRefreshEnable(true);
        cartList.setPullLoadEnable(false);
        cartList.setXListViewListener(this);
        setupEmptyView(cartList);

        cartAdapter = new CartProductListAdapter(context);
        // The casts pick out which of the fragment's listener interfaces each adapter hook
        // receives.
        cartAdapter.setOnItemCheckedListener((CartProductListAdapter.OnItemCheckedListener) this);
        cartAdapter.setNumberChangeListener((NumberController.ControllerListener) this); // 商品加减接口
        cartAdapter.setItemClickListener((View.OnClickListener) this); // CartAdapter中的tag也需要绑定点击
        cartAdapter.setItemLongClickListener((View.OnLongClickListener) this);
        cartList.setAdapter(cartAdapter);
        cartList.setOnScrollListener(this);
        recommendList.setOnScrollListener(this);
        // The header is added before setAdapter, as ListView requires on older platform versions,
        // so the empty-cart header sits above the recommendations.
        recommendList.addHeaderView(emptyHeaderView);
        recommendList.setAdapter(recommendAdapter);
        // One recommendClickListener serves both adapters. It switches on the clicked view's id,
        // so shop-row and recommendation clicks share its handling.
        cartAdapter.setShopClickListener(recommendClickListener);
        recommendAdapter.setClickListener(recommendClickListener);

        closePromotionHint.setOnClickListener(this);
    }

    /**
     * 填充数据
     *
     * @param result
     */
    private void showCartData(CartDataResult result) {
        // handleCartResult returns the item count that drives the title toggle, the bottom bars
        // and the back-to-top threshold in onScroll.
        cartItemCount = CartDataResult.handleCartResult(result);
        cartResult = result;
        // Stored so that any failed request can redraw the last good cart. Calling showCartData
        // with the backup itself re-stores it here.
        cartResultBackup = CommonUtils.convertType(CartDataResult.class, result);
        cartItems = CartDataResult.sortCartResult(result);

        // The hint needs a non-empty mTitle and the user setting still enabled. Once the close
        // button is tapped, the setting stays off.
        if (result != null && !TextUtils.isEmpty(result.mTitle)
                && com.dormenex.client.session.UserSession.isPromotionHintEnabled()) {
            promotionHintLayout.setVisibility(View.VISIBLE);
            promotionHintTitle.setText(result.mTitle);
        } else {
            promotionHintLayout.setVisibility(View.GONE);
        }

        // With items present, the bar matching editMode is shown. An empty cart hides both bars
        // and forces editMode back to 1, so removing the last item also leaves edit mode.
        if (cartItemCount > 0) {
            titleRight.setVisibility(View.VISIBLE);
            if (editMode == 1) {
                editStatusLayout.setVisibility(View.GONE);
                defaultStatusLayout.setVisibility(View.VISIBLE);
                titleRight.setText(R.string.cart_edit);
            } else {
                defaultStatusLayout.setVisibility(View.GONE);
                editStatusLayout.setVisibility(View.VISIBLE);
                titleRight.setText(R.string.cart_edit_finish);
            }

            cartTotalPay.setText(PriceFormatter.formatRmb(result.mRealPrice));
            // A zero discount is still shown. Only a negative value hides both the label and the
            // amount.
            if (result.mDiscountPrice >= 0) {
                discountName.setVisibility(View.VISIBLE);
                discountAmount.setText(PriceFormatter.formatRmb(result.mDiscountPrice));
                discountAmount.setVisibility(View.VISIBLE);
            } else {
                discountName.setVisibility(View.GONE);
                discountAmount.setVisibility(View.GONE);
            }
        } else {
            titleRight.setVisibility(View.GONE);
            defaultStatusLayout.setVisibility(View.GONE);
            editStatusLayout.setVisibility(View.GONE);
            editMode = 1;
        }

        // Runs before the adapter update so the box matches the new cartResult, not the previous
        // one.
        updateSelectAllState();

        cartAdapter.setEditMode(editMode);
        cartAdapter.setItems(cartItems);

        // 购物车结算按钮的商品总数
        if (result != null && result.mCheckNum > 0) {
            commitButton.setText(getString(R.string.cart_commit, CommonUtils.formatBadgeCount(result.mCheckNum)));
        } else {
            commitButton.setText(getString(R.string.cart_commit, CommonUtils.formatBadgeCount(0)));
        }

        // The flag is cleared first so the dialog opens only once. The return ends the loop at the
        // first shop header, so at most one coupon dialog appears.
        if (pendingCouponShop) { // 等待优惠券
            pendingCouponShop = false;
            for (BaseItem baseItem : cartItems) {
                if ("shopInfo".equals(baseItem.mType) && baseItem instanceof ShopItemsBean) {
                    showCouponDialog((ShopItemsBean) baseItem);
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the fragment's own views as well as row views from CartProductListAdapter, which
        // pass their data through view tags.
        switch (v.getId()) {
            case R.id.close_promotion_hint:
                // Saves the choice first, so later showCartData calls keep the hint hidden, then
                // hides it now.
                com.dormenex.client.session.UserSession.setPromotionHintEnabled(false);
                if (promotionHintLayout != null) {
                    promotionHintLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.title_back:
                StatisticsReporter.trackEventOnly("Cart_Page_Button_Back");
                activity.finish();
                break;

            case R.id.title_right://编辑
                toggleEditMode();
                break;

            case R.id.cart_edit_add_to_favorites:
                TrackHelper.trackClick(getString(R.string.jiujiu_click_cart_page),
                        getString(R.string.jiujiu_click_cart_edit_collect));
                // The checked-items test follows editMode: the server CHECK state in default mode,
                // and local edit flags in edit mode.
                if (!hasCheckedItems()) {
                    ToastHelper.showResIdShort(R.string.cart_move_checked_empty);
                    return;
                }
                showMoveToFavDialog();
                break;
            case R.id.cart_edit_delete:
                TrackHelper.trackClick(getString(R.string.jiujiu_click_cart_page),
                        getString(R.string.jiujiu_click_cart_edit_delete));
                if (!hasCheckedItems()) {
                    ToastHelper.showResIdShort(R.string.cart_delete_checked_empty);
                    return;
                }
                showDeleteDialog();
                break;
            // If the user is logged out, login starts and its callback only sets
            // pendingCouponShop. The dialog then opens on the next showCartData, for the first
            // shop header, not necessarily the one that was tapped.
            case R.id.item_cart_coupon:
                Object o = v.getTag();
                if (o != null && o instanceof ShopItemsBean) {
                    if (UserSession.isLoggedIn()) {
                        showCouponDialog((ShopItemsBean) o);
                    } else {
                        LoginGate.startLogin(activity, new LoginGate.RedirectCallback() {
                            @Override
                            public void onComplete() {
                                pendingCouponShop = true;
                            }
                        });
                    }
                }
                break;
            case R.id.cart_commit://结算按钮
                TrackHelper.trackClick(getString(R.string.jiujiu_click_cart_page),
                        getString(R.string.jiujiu_click_cart_account));
                StatisticsReporter.trackEventOnly("Cart_Page_Button_Submit");
                // Nothing is submitted unless at least one SKU is checked on the server side,
                // since editMode is 1 whenever the commit button is visible.
                if (!hasCheckedItems()) {
                    ToastHelper.showResIdShort(R.string.cart_commit_checked_empty);
                    return;
                }
                settle();
                AnalyticsHelper.onEvent("commit");
                break;
            case R.id.mPreSellSettlementBtn:   //预售结算
                // Both tags must be present with the right types: the product row supplies the
                // product id and the SKU supplies the quantity. The order page is opened for that
                // one pre-sell product only.
                if (v.getTag(R.id.item_data_one) != null && v.getTag(R.id.item_data_one) instanceof ProductItemListBean && v.getTag(R.id.item_data) != null && v.getTag(R.id.item_data) instanceof SkusBean) {
                    SkusBean skusBean = (SkusBean) v.getTag(R.id.item_data);
                    ProductItemListBean productItemsPreSellBean = (ProductItemListBean) v.getTag(R.id.item_data_one);
                    PreSellParam param = new PreSellParam();
                    param.mProductId = String.valueOf(productItemsPreSellBean.mProductId);
                    param.buyNum = String.valueOf(skusBean.mNum);
                    param.isPreSell = "1";
                    navigateToOrder((CartResult) null, (String) null, param, (String) null);
                }
                break;
            // Settles the regular items, running the settlement checks first.
            case R.id.mOtherProductSettlement:  //其他商品结算
                goToSettlement();

                break;
            case R.id.iv_back_top: //回到顶部
                // Both lists are reset, because only one of them is scrolled at a time depending
                // on which one is visible.
                cartList.setSelection(0);
                recommendList.setSelection(0);
                break;
            case R.id.empty_action:
                goHome();
                break;
            // Records a different statistic for gift and price-reduction promotions. Any type then
            // opens the promotion page by promoId.
            case R.id.product_dese: //点击满减满额和赠品的详情调往详情页, and go to promotion page
            {
                Object object = v.getTag(R.id.item_data_one);
                if (object != null && object instanceof PromotionInfo) {
                    PromotionInfo info = (PromotionInfo) object;

                    if ("GIFT".equals(info.type)) {
                        StatisticsReporter.trackEventOnly("Cart_Page_Button_FullGifts");
                    } else if ("REDUCE_PRICE".equals(info.type)) {
                        StatisticsReporter.trackEventOnly("Cart_Page_Button_FullCut");
                    }

                    TrackHelper.trackClick(getString(R.string.jiujiu_click_cart_page),
                            getString(R.string.jiujiu_click_cart_tag));
                    Navigator.openPromotion(getActivity(), info.promoId);
                }
            }
            break;

            case R.id.more: //点击去满减满额或赠品页面 选择商品
            {
                Object object = v.getTag(R.id.item_data_one);
                Object object2 = v.getTag(R.id.item_data_two);
                if (object != null && object instanceof PromotionInfo) {
                    PromotionInfo info = (PromotionInfo) object;
                    // YOU_PICK needs a SkusBean tag and opens the pick page with that SKU's id and
                    // the promotion id as a string.
                    if ("YOU_PICK".equals(info.type)) { //你选我买
                        if (info != null && object2 != null && object2 instanceof SkusBean) {
                            SkusBean skusBean = (SkusBean) object2;
                            Navigator.openPickPromotion(getActivity(), skusBean.mId, String.valueOf(info.promoId));
                            TrackHelper.trackClick(getString(R.string.jiujiu_click_cart_page),
                                    getString(R.string.jiujiu_click_cart_tag));
                        }
                    } else if ("CHANGE_BUY".equals(info.type)) {
                        // CHANGE_BUY passes the SKU ids already chosen for this promotion, taken
                        // from cartResult, so the exchange dialog can show them as picked.
                        if (object2 != null && object2 instanceof SkusBean) {
                            SkusBean skusBean = (SkusBean) object2;
                            ArrayList<String> skuIds = CartDataResult.getJiaJiaGouSkuId(cartResult, info.promoId);
                            CartExchangeGoodsDialog.showExchange((BaseActivity) getActivity(), info.promoId, skusBean, skuIds);
                            TrackHelper.trackClick(getString(R.string.jiujiu_click_cart_page),
                                    getString(R.string.jiujiu_click_cart_tag));
                            StatisticsReporter.trackEventOnly("Cart_Page_Button_PurchasePrice");
                        }
                    } else if ("GIFT".equals(info.type)) { //点赠品
                        // GIFT needs no SKU tag and opens the gift dialog for the promotion.
                        PromotionGiftDialog.showPromotionGifts(activity, info.promoId);
                    }
                }
            }
            break;
            case R.id.item://点击商品条目
            {
                StatisticsReporter.trackEventOnly("Cart_Page_Button_GoodClick");
                // Row taps open product detail only in default mode, and only when the product has
                // no alert or its alert is not the offline kind. In edit mode a tap does nothing
                // here.
                if (editMode == 1) {
                    Product goods = (Product) v.getTag(R.id.item_data);
                    if (goods != null && (goods.isAlertEmpty() || !goods.mAlert.isOffline())) {
                        Navigator.openProductDetail(activity, goods.mProductId, goods.mProductName, goods.mImgUrl);
                    }
                }
            }
            break;

            case R.id.item_cart_number_controller:
                TrackHelper.trackClick(getString(R.string.jiujiu_click_cart_page),
                        getString(R.string.jiujiu_click_cart_modify_number));
                // The tag may be null or a non-SKU object. In that case showNumberDialog opens at
                // 0 with no range and sends nothing on confirm.
                showNumberDialog(v.getTag(R.id.item_data));
                break;
            case R.id.item_cart_shop_ll:
                ShopItemsBean shopItemsBean = (ShopItemsBean) v.getTag(R.id.item_data);
                // Opens the shop only when it has a URL. A blank URL makes the tap do nothing.
                if (!TextUtils.isEmpty(shopItemsBean.mShopUrl)) {
                    Navigator.openShop(activity, shopItemsBean.mShopUrl, shopItemsBean.mShopName);
                }
                break;
            default:
                // Catches promotion label views. Only CHANGE_BUY labels act, opening the same
                // exchange dialog as the "more" case. GIFT, YOU_PICK and PACK_BUY labels are
                // deliberately inert.
                Object labelObject = v.getTag(R.id.item_data);
                Object skuObject = v.getTag(R.id.item_data_one);
                if (labelObject != null && labelObject instanceof LabelsBean) {
                    LabelsBean tag = (LabelsBean) labelObject;
                    if ("GIFT".equals(tag.mType)) {
                        // 不打标签
                    } else if ("YOU_PICK".equals(tag.mType)) {
                        // 不打标签
                    } else if ("PACK_BUY".equals(tag.mType)) {
                        // 不打标签
                    } else if ("CHANGE_BUY".equals(tag.mType)) { //加价购标签
                        if (skuObject != null && skuObject instanceof SkusBean) {
                            TrackHelper.trackClick(getString(R.string.jiujiu_click_cart_page),
                                    getString(R.string.jiujiu_click_cart_tag));
                            StatisticsReporter.trackEventOnly("Cart_Page_Button_PurchasePrice");
                            SkusBean skusBean = (SkusBean) skuObject;
                            ArrayList<String> skuIds = CartDataResult.getJiaJiaGouSkuId(cartResult, tag.mPromoId);
                            CartExchangeGoodsDialog.showExchange((BaseActivity) getActivity(), tag.mPromoId, skusBean, skuIds);
                        }
                    }
                }
                break;
        }
    }

    private void showCouponDialog(ShopItemsBean shopItemsBean) {
        // The coupon dialog needs a product of this shop that is not barred from coupons. If there
        // is none, no dialog opens.
        String productId = shopItemsBean.getNotForbidCouponProductId();
        if (!StringUtils.isBlank(productId)) {
            CartCouponDialog couponDialog = new CartCouponDialog(activity, productId);
            couponDialog.show();
        }
    }

    /**
     * 商品编辑
     */
    private void toggleEditMode() {
        // Switches between mode 1 (default bar, "edit" title) and mode 2 (edit bar, "finish" title
        // in red). Afterwards the adapter and the select-all box are refreshed, so the box
        // reflects the new mode's own state.
        if (editMode == 1) {
            StatisticsReporter.trackEventOnly("Cart_Page_Button_Editor");
            editMode = 2;
            defaultStatusLayout.setVisibility(View.GONE);
            editStatusLayout.setVisibility(View.VISIBLE);
            titleRight.setText(R.string.cart_edit_finish);
            titleRight.setTextColor(getResources().getColor(R.color.red_fc));
        } else {
            TrackHelper.trackClick(getString(R.string.jiujiu_click_cart_page),
                    getString(R.string.jiujiu_click_cart_edit));
            StatisticsReporter.trackEventOnly("Cart_Page_Button_EdComplete");
            editMode = 1;
            editStatusLayout.setVisibility(View.GONE);
            defaultStatusLayout.setVisibility(View.VISIBLE);
            titleRight.setText(R.string.cart_edit);
            titleRight.setTextColor(getResources().getColor(R.color.title_right_color));
        }
        cartAdapter.setEditMode(editMode);
        updateSelectAllState();
    }

    /**
     * Opens a numeric input for one SKU's quantity. On confirm it updates the row locally, sends
     * the new quantity, and reports whether the number went up or down.
     */
    private void showNumberDialog(final Object target) {
        // Defaults used when the target is not a SkusBean: start at 0, and -1 means no range.
        int oldValue = 0;
        int maxValue = -1;
        if (target != null && target instanceof SkusBean) {
            SkusBean tag = (SkusBean) target;
            oldValue = tag.mNum;
            maxValue = tag.getLimitNumber();
        }

        NumberDialog dialog = new NumberDialog(activity);
        dialog.setNumber(oldValue);
        // The range 1..limit is applied only for a positive limit. A limit of 0 or less leaves the
        // dialog unbounded.
        if (maxValue > 0) {
            dialog.setRange(1, maxValue);
        }
        // Captured so the confirm handler can compare the new count with the value from before the
        // dialog opened.
        final int originNum = oldValue;
        // Index 0 (the first button) gets no handler. Only the second button applies the new
        // count.
        dialog.setButtonListeners(new View.OnClickListener[]{null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stores the chosen count in the confirming view's tag.
                int count = (Integer) v.getTag(R.id.item_data);
                String skuId = null;
                if (target != null && target instanceof SkusBean) {
                    SkusBean tag = (SkusBean) target;
                    // The row shows the new count immediately. A successful request then reloads
                    // the cart, and a failed one redraws the backup, which puts the old number
                    // back.
                    tag.mNum = count;
                    skuId = tag.mId;
                    cartAdapter.notifyDataSetChanged();
                    updateNumber(skuId, count);
                }
                if (!TextUtils.isEmpty(skuId)) {
                    JiuZhangSource source = new JiuZhangSource();
                    source.mItemId = skuId;
                    // Equal counts report nothing. For example, going from 2 to 5 reports Num+ and
                    // going from 3 to 1 reports Num-.
                    if (count > originNum) {
                        StatisticsReporter.trackEvent("Cart_Page_Button_Num+", source);
                    } else if (count < originNum) {
                        StatisticsReporter.trackEvent("Cart_Page_Button_Num-", source);
                    }
                }
            }
        }});

        dialog.show();
    }


    @Override
    protected void retryLoad() {
        super.retryLoad();
        // A retry reloads the cart with recommendations.
        loadCart(true);
    }

    @Override
    public void onRefresh() {
        // Restarts recommendation paging, then reloads, which resets pageIndex again.
        pageIndex = 1;
        loadCart(true);
    }

    private void finishRefresh() {
        // Stops both header and footer spinners, since either a refresh or a load-more may be
        // running.
        cartList.stopRefresh();
        cartList.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Only exchange recommendations are paged. For any other recommend type the page number is
        // still incremented but nothing is requested.
        pageIndex ++;
        if ("".equals(recommendType)) { //无推荐
            loadExchangeRecommend();
        }
    }

    private void loadCart(boolean needRecommend) {
        // Plain reloads never update recommendation sources. Only requestCart(true, …) callers do
        // that.
        requestCart(false, needRecommend);
    }

    private void requestCart(final boolean isUpdateSource, final boolean needRecommend) {
        // Each cart load restarts recommendation paging and disables load-more. The exchange
        // recommendation response turns load-more back on if more pages exist.
        pageIndex = 1;
        cartList.setPullLoadEnable(false);

        hideEmptyViews();
        // Passing null hides both the recommendation list and the full empty view while the
        // request runs.
        setEmptyView(null);

        CartGetRequest request = new CartGetRequest();
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        new ApiRequest<CartDataResult>(request). request(new ResultCallback<CartDataResult>() {

            @Override
            public void onUIResult(RootResult<CartDataResult> result) {
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    // Posted before the isAdded check, so the total count is broadcast even when
                    // the fragment is detached.
                    CommonUtils.postStatusEvent(result.mData.mTotalNum);
                }
                // Views may be gone after detaching, so nothing below runs.
                if (!isAdded()) {
                    return;
                }
                finishRefresh();
                hideLoading();
                // Success with data draws the cart, optionally starts recommendations, and
                // returns. Success with null data, or a server error, falls through to the
                // empty-state handling below.
                if (result != null &&  result.mSuccess == 1) {

                    showCartData(result.mData);

                    if (result.mData != null) {
                        CommonUtils.postStatusEvent(result.mData.mTotalNum);
                        if (needRecommend) {
                            recommendType = result.mData.mRecommendType;
                            refreshRecommend(isUpdateSource, recommendType);
                        }
                        return;
                    }

                } else if (result != null) {
                    // Shows the server message and restores the last good cart.
                    ToastHelper.showText(result.mErrorMsg);
                    showCartData(cartResultBackup);
                }
                handleEmptyCart();
                setEmptyView(emptyFullView);

            }

            @Override
            public void onUIError(int error, String info) {
                if (!isAdded()) {
                    return;
                }
                finishRefresh();
                hideLoading();
                // When offline with nothing to show, handleEmptyCart draws the empty state and
                // nothing else is needed. Otherwise the network check runs and the backup is shown
                // under the full empty view.
                if (handleEmptyCart()) {
                    return;
                }
                checkNetwork();
                showCartData(cartResultBackup);
                setEmptyView(emptyFullView);
            }
        }, CartDataResult.class);
    }

    private void setEmptyView(View emptyView) {
        // Callers pass null, emptyFullView or recommendList. Whichever of the last two is not
        // passed is hidden, so null hides both.
        cartList.setEmptyView(emptyView);
        if (emptyView != recommendList) {
            recommendList.setVisibility(View.GONE);
        }
        if (emptyView != emptyFullView) {
            emptyFullView.setVisibility(View.GONE);
        }
    }

    private void refreshRecommend(boolean isUpdateSource, String recommendType) {
        // If the cart recommendation config exists and is disabled, the shared list is emptied, so
        // the count check always ends on the full empty view and no request is made.
        ConfigResult.JXConfigInfo configInfo = ConfigManager.getConfig().mTjcart;
        if (configInfo != null) {
            if (!configInfo.isEnable()) {
                setEmptyView(emptyFullView);
                recommendData.clear();
                cartAdapter.setRecommends(recommendData);
                recommendAdapter.setItems(recommendData);
                if (recommendAdapter.getCount() == 0) {
                    setEmptyView(emptyFullView);
                } else {
                    setEmptyView(recommendList);
                }
                return;
            }
        }

        // The key is the product id of the first product in the second cart row, when that row is
        // a SkusBean. Fewer than two rows, or no products, leaves it null.
        String recommendKey = null;
        if (cartItems != null && cartItems.size() > 1) {
            BaseItem baseItem = cartItems.get(1);
            if (baseItem instanceof SkusBean) {
                SkusBean skusBean = (SkusBean) baseItem;
                if (skusBean != null && skusBean.mProductItemList != null
                        && skusBean.mProductItemList.size() > 0) {
                    recommendKey = String.valueOf(skusBean.mProductItemList.get(0).mProductId);
                }
            }
        }
        // The first call only clears firstLoad. Later calls show the existing recommendations at
        // once when the key's null-ness matches the last one. For example, last "12" and new "34"
        // both count as present, so the old list shows until new results arrive.
        if (!firstLoad) {
            if ((lastRecommendKey == null && recommendKey == null)
                    || (lastRecommendKey != null && recommendKey != null)) {
                if (recommendAdapter.getCount() == 0) {
                    setEmptyView(emptyFullView);
                } else {
                    setEmptyView(recommendList);
                }

                if (isUpdateSource) {//更新推荐商品的来源
                    int count = 0;
                    if (recommendData != null){
                        count = recommendData.size();
                    }
                    reportCartSources();
                }
            }
        } else {
            firstLoad = false;
        }
        // An empty type uses the paged exchange list. Any other value, including null from
        // cartChangeObserver, goes through the tracking request.
        if ("".equals(recommendType)) {
            loadExchangeRecommend();
        } else {
            requestTracking(isUpdateSource, recommendKey);
        }
    }

    /**
     * 请求推荐追踪数据
     */
    private void requestTracking(final boolean isUpdateSource, String recommendKey) {
        // Updated only on this path, so loading exchange recommendations leaves the last key
        // untouched.
        lastRecommendKey = recommendKey;

        // Asks for up to 60 tracking values for products, and adds the push token as the topic
        // only when one exists.
        final TrackEvent event = new TrackEvent();
        event.sourceType = TrackHelper.CODE_PRODUCT;
        event.pageCount = 60;
        if (!TextUtils.isEmpty(DeviceInfo.getPushToken())) {
            event.pageTopic = DeviceInfo.getPushToken();
        }

        // 获取追踪数据成功以后-再去请求推荐列表
        TrackHelper.sendTrackData(event, new Handler(activity.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Logger.debug("", "" + TrackHelper.joinTrackValues(event));
                // Both result fields must be 1. The tracking id and index are then kept for
                // recommendClickListener's click statistics, and the joined values seed the
                // recommendation request.
                if (event.resultCode == 1 && event.resultFlag == 1) {
                    trackingIndex = event.sourceType;
                    trackingId = TrackHelper.getFirstTrackValue(event);
                    loadRecommend(TrackHelper.joinTrackValues(event), isUpdateSource);
                    return;
                }
                // When the tracking call fails, no recommendations are requested and the full
                // empty view is shown.
                setEmptyView(emptyFullView);
                if (isUpdateSource) {
                    reportCartSources();
                }
            }
        });
    }

    /**
     * 加载推荐列表
     * @param trackId
     * @param isUpdateSource
     */
    private void loadRecommend(String trackId, final boolean isUpdateSource) {
        // Requests the recommendations for the tracking values. A non-success result changes
        // nothing on screen, while a transport error shows the full empty view.
        final ProductOfRecommend request = new ProductOfRecommend(trackId, 1);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        new ApiRequest<RecommendInfoResult>(request).request(new ResultCallback<RecommendInfoResult>() {

            @Override
            public void onUIResult(RootResult<RecommendInfoResult> result) {
                if (result != null && result.mSuccess == 1) {
                    applyRecommend(result.mData, isUpdateSource, null);
                }
            }

            @Override
            public void onUIError(int error, String info) {
                setEmptyView(emptyFullView);
                if (isUpdateSource) {
                    reportCartSources();
                }
                // Offline with an empty cart and no recommendations shows the empty state.
                // Otherwise it falls back to the network check.
                if (handleEmptyCart()) {
                    return;
                }
                checkNetwork();
            }
        }, RecommendInfoResult.class);
    }

    /**
     * Two input modes. With a server result (tracking path), the shared list is replaced, and it
     * stays empty when mSwitchState is false. With a null result (exchange path), page 1 replaces
     * the list and later pages append: 10 items on page 1 plus 10 on page 2 give 20.
     */
    private void applyRecommend(RecommendInfoResult result, boolean isUpdateSource,
                                    List<RecommendResult> toBeRecommendList) {
        // The flag stays 10 for exchange lists and becomes 20 whenever a server result is given.
        // The adapter receives it through setRecommendType.
        int recommendFlag = 10;
        if (result != null) {
            recommendData.clear();
            if (result.mSwitchState) {
                result.handleData();
                if (result.mList != null) {
                    recommendData.addAll(RecommendInfoResult.handleData(result.mList));
                }
            }
            recommendFlag = 20;
        } else {
            if (pageIndex == 1) {
                recommendData.clear();
            }
            if (toBeRecommendList != null && !toBeRecommendList.isEmpty()) {
                recommendData.addAll(RecommendInfoResult.handleData(toBeRecommendList));
            }
        }

        cartAdapter.setRecommendType(recommendFlag);
        cartAdapter.setRecommends(recommendData);
        recommendAdapter.setItems(recommendData);
        // Visibility follows the merged count, so an empty page-1 result shows the full empty
        // view.
        if (recommendAdapter.getCount() == 0) {
            setEmptyView(emptyFullView);
        } else {
            setEmptyView(recommendList);
        }

        // With a non-empty server list and isUpdateSource set, sources are reported and the method
        // returns, skipping the empty and network checks below. Every other case reports once, if
        // asked, and then runs those checks.
        if (result != null && result.mList != null) {
            int count = result.mList.size();
            if (recommendData != null && count > 0) {
                if (isUpdateSource) {//更新推荐商品的来源
                    reportCartSources();
                    return;
                }
            }
        }
        if (isUpdateSource) {//更新推荐商品的来源
            reportCartSources();
        }
        if (handleEmptyCart()) {
            return;
        }
        checkNetwork();
    }

    /**
     * 处理购物车为空的情况
     * @return
     */
    private boolean handleEmptyCart() {
        // Acts only when offline and when both the cart and the recommendations are empty. It then
        // draws the empty cart and the empty state and returns true. When online it returns false
        // without touching the view.
        if (!NetworkHelper.isNetworkAvailable(activity)) {
            if (isCartEmpty()) {
                showCartData(null);
                showEmptyState();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.cart_default_select_all:
            StatisticsReporter.trackEventOnly("Cart_Page_Button_AllCheck");
            TrackHelper.trackClick(getString(R.string.jiujiu_click_cart_page),
                    getString(R.string.jiujiu_click_cart_select_all));
            selectAll(isChecked);
            break;
        case R.id.cart_edit_select_all:
            StatisticsReporter.trackEventOnly("Cart_Page_Button_AllCheck");
            cartAdapter.setAllChecked(isChecked);
            break;
        }
    }

    @Override
    public void onItemChecked(BaseItem baseItem, boolean isChecked) {
        // Refreshes the box first, from the state before this change is applied.
        updateSelectAllState();
        // Edit mode is purely local. A shop header pushes its state to all rows of the same shop,
        // and a SKU row recomputes its shop header.
        if (editMode != 1) {
            baseItem.mEditCheckedStatus = isChecked;
            if ("shopInfo".equals(baseItem.mType)) {
                for (BaseItem item : cartItems) {
                    if (!TextUtils.equals(item.mType, "shopInfo") && TextUtils.equals(baseItem.mShopId, item.mShopId)) {
                        item.mEditCheckedStatus = isChecked;
                    }
                }
            } else {
                // The header is checked only if every SKU row of that shop is checked. The loop
                // stops at the first unchecked one. For example, shop rows A checked and B
                // unchecked give an unchecked header.
                BaseItem shopItem = null;
                boolean shouldCheckShop = true;
                for (BaseItem item : cartItems) {
                    if (TextUtils.equals(baseItem.mShopId, item.mShopId)) {
                        if (TextUtils.equals(item.mType, "shopInfo")) {
                            shopItem = item;
                        } else {
                            if (!item.mEditCheckedStatus) {
                                shouldCheckShop = false;
                                break;
                            }
                        }
                    }
                }

                if (shopItem != null) {
                    shopItem.mEditCheckedStatus = shouldCheckShop;
                }
            }
            cartAdapter.notifyDataSetChanged();

            // The edit box is checked only when every row, headers included, is checked.
            boolean isAllChecked = true;
            for (BaseItem item : cartItems) {
                if (!item.mEditCheckedStatus) {
                    isAllChecked = false;
                    break;
                }
            }

            // The listener is detached so setChecked does not call back into onCheckedChanged and
            // run setAllChecked again.
            editSelectAll.setOnCheckedChangeListener(null);
            editSelectAll.setChecked(isAllChecked);
            editSelectAll.setOnCheckedChangeListener(this);

            return;
        }

        // Default mode asks the server. A shop header sends all of that shop's SKU ids, joined
        // with commas, with the trailing comma removed. For example, SKUs 11 and 12 give "11,12".
        // A single row sends its own id.
        String skuIds = null;
        if ("shopInfo".equals(baseItem.mType)) {
            StringBuilder skuBuilder = new StringBuilder();
            for (BaseItem item : cartItems) {
                if (!TextUtils.equals(item.mType, "shopInfo")) {
                    SkusBean skusBean = (SkusBean) item;
                    if (!TextUtils.equals(baseItem.mShopId, skusBean.mShopId)) {
                        continue;
                    }
                    skuBuilder.append(skusBean.mId).append(",");
                }
            }
            int idx = skuBuilder.lastIndexOf(",");
            if (idx >= 0) {
                skuBuilder.deleteCharAt(idx);
            }

            skuIds = skuBuilder.toString();
        } else {
            SkusBean skusBean = (SkusBean) baseItem;
            skuIds = skusBean.mId;
        }

        checkItems(skuIds, isChecked);
    }

    /**
     * 更新全选按钮状态
     */
    private void updateSelectAllState() {
        // Edit mode requires every shop's local flag. Default mode takes the server's mCheckAll.
        // With no cart data the box is unchecked.
        boolean isAllChecked = false;
        if (cartResult != null && cartResult.mShopItems != null) {
            if (editMode != 1) {
                isAllChecked = true;
                for (ShopItemsBean shopItem : cartResult.mShopItems) {
                    if (!shopItem.mEditCheckedStatus) {
                        isAllChecked = false;
                        break;
                    }
                }
            } else {
                isAllChecked = cartResult.mCheckAll;
            }
        }

        // Only the box of the current mode is set, with its listener detached so no request or
        // adapter change follows.
        if (editMode == 1) {
            defaultSelectAll.setOnCheckedChangeListener(null);
            defaultSelectAll.setChecked(isAllChecked);
            defaultSelectAll.setOnCheckedChangeListener(this);
        } else {
            editSelectAll.setOnCheckedChangeListener(null);
            editSelectAll.setChecked(isAllChecked);
            editSelectAll.setOnCheckedChangeListener(this);
        }
    }

    /**
     * 提交结算
     * @param cartResult
     * @param invalidProductId 无货商品id
     * @param preSellParam 预售
     * @param allPreSellIds 所有预售商品id
     */
    private void submitPreSell(CartDataResult cartResult, String invalidProductId, PreSellParam preSellParam, String allPreSellIds) {
        // Forwards to navigateToOrder with a null CartResult, passing on the invalid product ids,
        // the pre-sell parameter and the pre-sell id list.
        navigateToOrder((CartResult) null, invalidProductId, preSellParam, allPreSellIds);
    }

    /**
     *
     * @param cartResult  购物车数据
     *
     * @param invalidProductId 无货商品id
     * @param preSellObject 预售
     * @param allPreSellIds 所有的预售商品id
     */
    private void navigateToOrder(CartResult cartResult, String invalidProductId, PreSellParam preSellObject, String allPreSellIds) {
        // Every order navigation also carries the static sourceType, the last sourceList and
        // "cart" as its origin.
        Navigator.openOrderConfirm(activity, cartResult, sourceType, sourceList, "cart", invalidProductId, preSellObject, allPreSellIds);
    }

    /**
     * 转移收藏夹，移动商品到收藏夹
     */
    private void showMoveToFavDialog() {
        ConfirmDialog alertDialog = new ConfirmDialog(activity);
        alertDialog.setMessage(R.string.cart_move_alert);
        // Only the second (confirm) button acts. The first button has no handler.
        alertDialog.setButtonListeners(new View.OnClickListener[]{null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveCheckedToFavorites();
            }
        }});
        alertDialog.show();
    }

    /**
     * 删除购物车里的商品
     */
    private void showDeleteDialog() {
        ConfirmDialog alertDialog = new ConfirmDialog(activity);
        alertDialog.setMessage(R.string.cart_delete_alert);
        // Confirming deletes the rows chosen in the current mode. See collectEditableIds.
        alertDialog.setButtonListeners(new View.OnClickListener[]{null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
            }
        }});
        alertDialog.show();
    }

    private boolean checkSettlement() {
        // The checks run in order, and each one shows its own dialog or toast before returning
        // false. So at most one prompt appears per tap, and settlement proceeds only when all
        // three pass.
        if (!checkStopExpress()) { //检查是否有停派商品，如果有，弹框引导用户移除
            return false;
        }
        if (!checkAlerts()) { //检查选中商品的预警信息
            return false;
        }
        if (!checkGifts()) { //检查赠品
            return false;
        }

        return true;
    }

    /**
     * 检查是否有停派商品
     */
    private boolean checkStopExpress() {
        // A SKU counts when it is checked and not pre-sell, or when isJiaJiaGouChecked accepts it.
        // Its products and gifts flagged as not deliverable are collected.
        if (cartResult == null || cartResult.mShopItems == null) {
            return true;
        }
        List<ProductItemListBean> stopExpressItems = new ArrayList<>();
        for (ShopItemsBean shopItemsBean : cartResult.mShopItems) {
            if (shopItemsBean.mSkus == null) {
                continue;
            }
            for (SkusBean skusBean : shopItemsBean.mSkus) {
                boolean productChecked = !skusBean.isPreSell && "CHECK".equals(skusBean.mCheck);
                if (!productChecked && !CartDataResult.isJiaJiaGouChecked(cartResult, skusBean)) {
                    continue;
                }
                if (skusBean.mProductItemList != null) {
                    for (ProductItemListBean productItemListBean : skusBean.mProductItemList) {
                        if (!productItemListBean.isAlertEmpty() && productItemListBean.mAlert.isNotDelivery()) {
                            stopExpressItems.add(productItemListBean);
                        }
                    }
                }
                if (skusBean.mGiftList != null) {
                    for (ProductItemListBean productItemListBean : skusBean.mGiftList) {
                        if (!productItemListBean.isAlertEmpty() && productItemListBean.mAlert.isNotDelivery()) {
                            // Gifts are marked on the live data so the dialog can tell them apart
                            // from ordinary products.
                            productItemListBean.isLargess = true;
                            stopExpressItems.add(productItemListBean);
                        }
                    }
                }
            }
        }

        if (stopExpressItems.isEmpty()) {
            return true;
        }

        stopExpressDialog = new CartOperationStopDialog(activity, stopExpressItems);
        String deliveryTitle = cartResult.mStopExpressTitle;
        // The title is built with tagClickListener, so tapping its links opens them and posts a
        // dismiss event.
        CharSequence title = CommonUtils.buildDeliveryTitle(deliveryTitle, tagClickListener);
        stopExpressDialog.setTitle(title);
        stopExpressDialog.show();
        return false;
    }

    /**
     * 检查所有商品,时候有预警信息
     *
     */
    private boolean checkAlerts() {
        // Stops at the first counted product whose alert has text and does not allow submitting.
        // That product gets a stock statistic and a toast of its name plus the alert text. Alerts
        // that allow submitting let settlement continue.
        if (cartResult == null || cartResult.mShopItems == null) {
            return true;
        }

        for (ShopItemsBean shopItemsBean : cartResult.mShopItems) {
            if (shopItemsBean == null || shopItemsBean.mSkus == null) {
                continue;
            }
            for (SkusBean skusBean : shopItemsBean.mSkus) {
                boolean productChecked = !skusBean.isPreSell && "CHECK".equals(skusBean.mCheck);
                if (!productChecked && !CartDataResult.isJiaJiaGouChecked(cartResult, skusBean)) {
                    continue;
                }
                if (skusBean.mProductItemList != null) {
                    for (ProductItemListBean productItemListBean : skusBean.mProductItemList) {
                        if (!productItemListBean.isAlertEmpty() && !TextUtils.isEmpty(productItemListBean.mAlert.mAlertInfo)) {
                            if (!productItemListBean.mAlert.mCanBeSubmit) {
                                reportStockState(productItemListBean);
                                ToastHelper.showText(productItemListBean.mProductName + productItemListBean.mAlert.mAlertInfo);
                                return false;
                            }
                        }
                    }
                }

            }
        }
        return true;
    }

    /**
     * 检查赠品
     */
    private boolean checkGifts() {
        // 深复制一份
        CartDataResult source = CommonUtils.convertType(CartDataResult.class, cartResult);
        // Gifts are removed from source, not from cartResult. The screen and the later submit
        // still see the full cart.
        if (source == null || source.mShopItems == null) {
            return true;
        }
        List<Product> showGifts = new ArrayList<>();
        for (ShopItemsBean shopItemsBean : source.mShopItems) {
            if (shopItemsBean.mSkus != null) {
                Iterator<SkusBean> skuIterator = shopItemsBean.mSkus.iterator();
                while (skuIterator.hasNext()) {
                    SkusBean skusBean = skuIterator.next();
                    // Pre-sell SKUs and SKUs without gifts are skipped.
                    if (skusBean == null || skusBean.isPreSell) {
                        continue;
                    }
                    if (skusBean.mGiftList == null || skusBean.mGiftList.isEmpty()) {
                        continue;
                    }
                    Iterator<ProductItemListBean> iterator = skusBean.mGiftList.iterator();
                    while (iterator.hasNext()) {
                        Product product = iterator.next();
                        if (product == null) {
                            continue;
                        }
                        if (product.isAlertEmpty()) {
                            continue;
                        }
                        // Offline or out-of-stock gifts are listed and dropped from the copy.
                        // Understocked gifts are listed but kept. Gifts with no alert are ignored.
                        if (product.isOffline() || product.isStockOut()) {
                            showGifts.add(product);
                            iterator.remove();
                        } else if (product.isUnderStock()) {
                            showGifts.add(product);
                        }


                    }
                }
            }
        }

        // If no gift is affected, settlement continues. Otherwise a dialog lists the gifts.
        // "Continue" submits with their product ids passed as invalid ids, while cancel only
        // records a statistic.
        if (showGifts.size() == 0) {
            return true;
        } else {
            final String productIds = Product.getProductIds(showGifts);
            StatisticsReporter.trackEventOnly("Cart_Page_Button_SubmitZwh");
            final ConfirmDialog builder = new ConfirmDialog(activity);
            builder.setMessage(getString(R.string.cart_gift_limit_more, Product.getGiftAlertTitle(showGifts)));
            OutOfStockAdapter adapter = new OutOfStockAdapter(context);
            adapter.setProducts(showGifts);
            builder.alignMessageLeft();
            builder.setAdapter(adapter);
            builder.setButtonTexts(new int[]{R.string.cart_gifts_check_alert_cancel, R.string.cart_gifts_check_alert_buy});
            builder.setButtonListeners(new View.OnClickListener[]{new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatisticsReporter.trackEventOnly("Cart_Page_Button_SubmitZwhfh");
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatisticsReporter.trackEventOnly("Cart_Page_Button_SubmitZwhjx");
                    submitPreSell(cartResult, productIds, null, CartDataResult.getPreSellProductIdList(cartResult));
                }
            }});
            builder.show();
            return false;
        }
    }

    /** 上报库存不足(submit) */
    private void reportStockState(Product product) {
        // Records whether a blocking alert was out of stock or understocked. Products without an
        // alert, or with another alert type, report nothing.
        if (product == null || product.isAlertEmpty()) {
            return;
        }

        if (product.isStockOut()) {
            StatisticsReporter.trackEventOnly("Cart_Page_Button_Submitwh");
        } else if (product.isUnderStock()) {
            StatisticsReporter.trackEventOnly("Cart_Page_Button_Submitkc");
        }
    }

    /**
     * 结算
     */
    private void settle() {
        // There are three cases. Exactly one pre-sell SKU and no regular ones opens the order page
        // directly with that SKU's first product. Only regular SKUs goes through goToSettlement
        // and its checks. Anything else, for example one pre-sell SKU plus two regular ones, opens
        // PreSellDialog with this fragment as the click listener.
        ArrayList<SkusBean> preSellList = CartDataResult.getPreSellList(cartResult);
        ArrayList<SkusBean> notPreSellList = CartDataResult.getNotPreSellList(cartResult);

        if (preSellList.size() == 1 && notPreSellList.isEmpty()) {  //直接跳到确认订单页面
            SkusBean skusBean = preSellList.get(0);
            ProductItemListBean productItemListBean = skusBean.mProductItemList.get(0);
            if (productItemListBean != null) {
                PreSellParam param = new PreSellParam();
                param.mProductId = String.valueOf(productItemListBean.mProductId);
                param.buyNum = String.valueOf(skusBean.mNum);
                param.isPreSell = "1";
                navigateToOrder((CartResult) null, (String) null, param, (String) null);
            }
        } else if (preSellList.isEmpty() && !notPreSellList.isEmpty()) {
            goToSettlement();
        } else {
            PreSellDialog.showPreSellDialog(activity, preSellList, notPreSellList, this);
        }
    }

    // 结算
    public void goToSettlement() {
        // Any failed check stops here. A logged-out user only adds a statistic, and the submit
        // still goes ahead.
        if (!checkSettlement()) {
            return;
        }
        if (!UserSession.isLoggedIn()) {
            StatisticsReporter.trackEventOnly("Cart_Page_Button_login");
        }
        submitPreSell(cartResult, null, null, CartDataResult.getPreSellProductIdList(cartResult));
    }

    /**
     * 去首页
     */
    private void goHome() {
        StatisticsReporter.trackEventOnly("Cart_Page_Button_GoHome");
        // Switches the host to the home tab.
        Navigator.openTab(activity, TabType.HOME);
    }

    private void moveCheckedToFavorites() {
        // A logged-out user is sent to login with request code 1, and nothing is moved.
        if (!UserSession.isLoggedIn()) {
            Navigator.startLoginForResult(this, 1);
            return;
        }

        // Built before the request so the success handler can update sources for the same SKUs.
        sourceList = buildSourceList();
        moveToFavorites(collectSkuIds(), collectProductIds());
    }

    /**
     * 判断是否有选中的商品
     */
    private boolean hasCheckedItems() {
        // Default mode uses the server CHECK state, and edit mode uses local flags. The break
        // leaves only the inner loop, but hasChecked is already true so the result is unaffected.
        boolean hasChecked = false;
        if (cartResult != null && cartResult.mShopItems != null) {

            for (ShopItemsBean shopItem : cartResult.mShopItems) {
                if (shopItem.mSkus == null) {
                    continue;
                }
                for (SkusBean skusBean : shopItem.mSkus) {
                    if (editMode == 1 ? "CHECK".equals(skusBean.mCheck) : skusBean.mEditCheckedStatus) {
                        hasChecked = true;
                        break;
                    }
                }
            }
        }

        return hasChecked;
    }

    /**
     * 商品移动至收藏夹
     */
    private void moveToFavorites(String skuIds, String productIds) {
        // Sends the SKU ids and product ids in a single request. Success reloads the cart and
        // updates sources with sourceList. Failure redraws the backup.
        showLoading();
        AddCollection request = new AddCollection(skuIds, 1, productIds);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<>(request);
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                if (result != null && result.mSuccess == 1) {
                    ToastHelper.showResIdShort(R.string.cart_move_success);
                    loadCart(true);
                    // 更新来源
                    StatisticsReporter.updateSourcesAndSave("Cart_Page_Button_Collection", sourceList);
                } else if (result != null){
                    ToastHelper.showText(result.mErrorMsg);
                    showCartData(cartResultBackup);
                }
            }

            @Override
            public void onUIError(int error, String errorInfo) {
                if (!isAdded()) {
                    return;
                }
                checkNetwork();
                hideLoading();
                showCartData(cartResultBackup);
            }
        }, EmptyResult.class);
    }

    private void deleteChecked() {
        // The source list and the ids both come from the current editMode selection.
        sourceList = buildSourceList();
        deleteCart(collectEditableIds());
    }

    /**
     * SKUs with no product list are skipped. Edit mode (2) keeps only checked SKUs, and any other
     * mode keeps every SKU. Ids are comma-joined without a trailing comma.
     */
    private String collectProductIds() {
        StringBuilder productIdBuilder = new StringBuilder();
        if (cartResult != null && cartResult.mShopItems != null) {
            for (ShopItemsBean shopItem : cartResult.mShopItems) {
                if (shopItem == null || shopItem.mSkus == null) {
                    continue;
                }
                for (SkusBean skusBean : shopItem.mSkus) {
                    if (skusBean.mProductItemList == null || skusBean.mProductItemList.size() <= 0) {
                        continue;
                    }
                    if (editMode == 2) {
                        if (skusBean.mEditCheckedStatus) {
                            productIdBuilder.append(skusBean.getProductId()).append(",");
                        }
                    } else {
                        productIdBuilder.append(skusBean.getProductId()).append(",");
                    }
                }
            }

            int idx = productIdBuilder.lastIndexOf(",");
            if (idx >= 0) {
                productIdBuilder.deleteCharAt(idx);
            }
        }

        return productIdBuilder.toString();
    }

    /**
     * 收集要加入收藏的商品sku id
     * @return
     */
    private String collectSkuIds() {
        // Uses the same filters and order as collectProductIds, so position n in both strings
        // refers to the same SKU.
        StringBuilder skuIdBuilder = new StringBuilder();
        if (cartResult != null && cartResult.mShopItems != null) {
            for (ShopItemsBean shopItem : cartResult.mShopItems) {
                if (shopItem == null || shopItem.mSkus == null) {
                    continue;
                }
                for (SkusBean skusBean : shopItem.mSkus) {
                    if (skusBean.mProductItemList == null || skusBean.mProductItemList.size() <= 0) {
                        continue;
                    }
                    if (editMode == 2) {
                        if (skusBean.mEditCheckedStatus) {
                            skuIdBuilder.append(skusBean.mId).append(",");
                        }
                    } else {
                        skuIdBuilder.append(skusBean.mId).append(",");
                    }
                }
            }

            int idx = skuIdBuilder.lastIndexOf(",");
            if (idx >= 0) {
                skuIdBuilder.deleteCharAt(idx);
            }
        }

        return skuIdBuilder.toString();
    }

    /**
     * 构建用户行为来源，创建SourceList
     * @return
     */
    private ArrayList<JiuZhangSource> buildSourceList() {
        // One source per SKU, holding only its id. Edit mode keeps checked SKUs, and default mode
        // keeps all of them. Unlike the id collectors, SKUs without products are included.
        ArrayList<JiuZhangSource> list = new ArrayList<JiuZhangSource>();
        if (cartResult != null && cartResult.mShopItems != null) {
            for (ShopItemsBean shopItem : cartResult.mShopItems) {
                if (shopItem.mSkus == null) {
                    continue;
                }
                for (SkusBean skusBean : shopItem.mSkus) {
                    JiuZhangSource source = null;
                    if (editMode == 2) {
                        if (skusBean.mEditCheckedStatus) {
                            source = new JiuZhangSource();
                            source.mItemId = skusBean.mId;
                        }
                    } else {
                        source = new JiuZhangSource();
                        source.mItemId = skusBean.mId;
                    }
                    if (source != null) {
                        list.add(source);
                    }
                }
            }
        }

        return list;
    }

    /**
     * 收集编辑模式下选中的或全部商品的id
     */
    private String collectEditableIds() {
        // Includes SKUs without product lists. In default mode every SKU id is returned, which is
        // how selectAll covers the whole cart. In edit mode only the checked ones are returned.
        StringBuilder idBuilder = new StringBuilder();
        if (cartResult != null && cartResult.mShopItems != null) {
            for (ShopItemsBean shopItem : cartResult.mShopItems) {
                if (shopItem.mSkus == null) {
                    continue;
                }
                for (SkusBean skusBean : shopItem.mSkus) {
                    if (editMode == 2) {
                        if (skusBean.mEditCheckedStatus) {
                            idBuilder.append(skusBean.mId).append(",");
                        }
                    } else {
                        idBuilder.append(skusBean.mId).append(",");
                    }
                }
            }

            int idx = idBuilder.lastIndexOf(",");
            if (idx >= 0) {
                idBuilder.deleteCharAt(idx);
            }
        }

        return idBuilder.toString();
    }

    // 删除商品服务
    private void deleteCart(String ids) {
        // Any failure redraws the backup and shows the full empty view. Success reloads the cart.
        showLoading();
        CartDeleteRequest request = new CartDeleteRequest(ids);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        new ApiRequest<EmptyResult>(request).request(new ResultCallback<EmptyResult>(){

            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                if (result != null && result.mSuccess == 1) {
                    ToastHelper.showResIdShort(R.string.cart_delete_success);
                    loadCart(true);
                } else {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                        showCartData(cartResultBackup);
                    }
                    setEmptyView(emptyFullView);
                }
            }

            @Override
            public void onUIError(int error, String errorInfo) {
                if (!isAdded()) {
                    return;
                }
                checkNetwork();
                hideLoading();
                showCartData(cartResultBackup);
                setEmptyView(emptyFullView);
            }
        }, EmptyResult.class);
    }

    /**
     * 更新数量
     * @param skuId
     * @param count
     */
    private void updateNumber(String skuId, int count) {
        // Sends one SKU's new quantity. Success reloads the cart, and failure restores the backup.
        showLoading();
        CartUpdateNumRequest request = new CartUpdateNumRequest(skuId, count);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        new ApiRequest<EmptyResult>(request).request(new ResultCallback<EmptyResult>(){

            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                if (result != null && result.mSuccess == 1) {
                    loadCart(true);
                } else if (result!=null){
                    ToastHelper.showText(result.mErrorMsg);
                    showCartData(cartResultBackup);
                }
            }

            @Override
            public void onUIError(int error, String errorInfo) {
                if (!isAdded()) {
                    return;
                }
                checkNetwork();
                hideLoading();
                showCartData(cartResultBackup);
            }
        }, EmptyResult.class);
    }

    private void selectAll(boolean isChecked) {
        String checkIds;
        // In default mode this is every SKU id, so the request checks or unchecks the whole cart.
        checkIds = collectEditableIds();
        checkItems(checkIds, isChecked);
    }

    private void checkItems(String ids, boolean isChecked) {
        // Server check requests are sent only in default mode. An empty id string, such as a shop
        // header with no SKU rows, sends nothing.
        if (editMode != 1) {
            return;
        }
        if (TextUtils.isEmpty(ids)) return;
        showLoading();
        CartUpdateCheckRequest request = new CartUpdateCheckRequest(ids, isChecked);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        new ApiRequest<EmptyResult>(request).request(new ResultCallback<EmptyResult>(){
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                if (result != null && result.mSuccess == 1) {
                    loadCart(true);
                } else if (result != null) {
                    ToastHelper.showText(result.mErrorMsg);
                    showCartData(cartResultBackup);
                }
            }

            @Override
            public void onUIError(int error, String errorInfo) {
                if (!isAdded()) {
                    return;
                }
                checkNetwork();
                hideLoading();
                showCartData(cartResultBackup);
            }
        }, EmptyResult.class);
    }

    @Override
    public void onChanged(NumberController controller, int rawCount, int currentCount, boolean isModified) {
        TrackHelper.trackClick(getString(R.string.jiujiu_click_cart_page),
                getString(R.string.jiujiu_click_cart_modify_number));
        Object object = controller.getTag(R.id.item_data);
        String id = null;
        if (object instanceof SkusBean) {
            SkusBean skusBean = (SkusBean) object;
            updateNumber(skusBean.mId, currentCount);
            id = skusBean.mId;
        }

        if (!TextUtils.isEmpty(id)) {
            JiuZhangSource source = new JiuZhangSource();
            source.mItemId = id;
            if (currentCount > rawCount) {
                StatisticsReporter.trackEvent("Cart_Page_Button_Num+", source);
            } else if (currentCount < rawCount) {
                StatisticsReporter.trackEvent("Cart_Page_Button_Num-", source);
            }
        }
    }

    @Override
    public void onInputIllegal() {
    }

    @Override
    public void onMaxLimit(boolean isFull) {
        // The toast appears only when the limit is actually reached.
        if (isFull) {
            ToastHelper.showResIdShort(R.string.cart_item_max_limit);
        }
    }

    @Override
    public void onMinLimit(boolean isLow) {
    }

    @Override
    public void onBuyLimit(boolean isLimit) {
        // Shows the purchase-limit toast whatever the flag's value.
        ToastHelper.showResIdShort(R.string.cart_item_buy_limit);
    }

    private TypedObserver<CartEvent> cartEventObserver = new TypedObserver<CartEvent>() {
        @Override
        public void notify(CartEvent event) {
            if (event != null) {
                // Event types 1 and 2 reload the cart with recommendations. Other types are
                // ignored.
                switch (event.type) {
                    case 1:
                    case 2:
                        loadCart(true);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public Class<CartEvent> getType() {
            return CartEvent.class;
        }
    };

    private TypedObserver<CartUpdateEvent> cartUpdateObserver = new TypedObserver<CartUpdateEvent>() {
        @Override
        public void notify(CartUpdateEvent event) {
            // Reloads only when the event asks for it, and follows its needRecommend choice.
            if (event != null && event.update) {
                loadCart(event.needRecommend);
            }
        }

        @Override
        public Class<CartUpdateEvent> getType() {
            return CartUpdateEvent.class;
        }
    };

    private TypedObserver<CartChangeEvent> cartChangeObserver = new TypedObserver<CartChangeEvent>() {
        @Override
        public void notify(CartChangeEvent event) {
            if (event == null) {
                return;
            }
            // Refreshes only the recommendations. The null type routes the refresh through the
            // tracking request.
            refreshRecommend(false, null);
        }

        @Override
        public Class<CartChangeEvent> getType() {
            return CartChangeEvent.class;
        }
    };

    private TypedObserver<ConfigResult> configObserver = new TypedObserver<ConfigResult>() {
        @Override
        public void notify(ConfigResult result) {
            // Any config update reloads the cart and recommendations, because refreshRecommend
            // reads the config's cart recommendation switch.
            requestCart(false, true);
        }

        @Override
        public Class<ConfigResult> getType() {
            return ConfigResult.class;
        }
    };

    /**
     * 处理登录事件
     */
    private TypedObserver<LoginFlagEvent> loginObserver = new TypedObserver<LoginFlagEvent>() {
        @Override
        public void notify(LoginFlagEvent event) {
            // A login while attached triggers the first load, at most once because of pageLoaded.
            if (event != null && event.loggedIn && isAdded()) {
                markLoaded();
            }
        }

        @Override
        public Class<LoginFlagEvent> getType() {
            return LoginFlagEvent.class;
        }
    };

    /**
     * The first call sets pageLoaded, loads only when pageMode is 1, and returns true. Every later
     * call returns false, and onPageStart then does its own reload.
     */
    private boolean markLoaded() {
        if (!pageLoaded) {
            pageLoaded = true;
            if (pageMode == 1) {
                loadCart(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        // The first start loads through markLoaded. Later starts call requestCart(true, true),
        // which also reports recommendation sources.
        if (isAdded()) {
            if (!markLoaded()) {
                requestCart(true, true);
            }
        }
        StatisticsReporter.trackPageOpen(getPageName());
        AnalyticsHelper.onEvent("page_cart");
        //小能埋点
        XiaoNengHelper.uploadTrail(getString(R.string.xiaoneng_cart),"", "", "", "");
        TrackHelper.trackPageName(getString(R.string.jiujiu_click_cart_page));

    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        if (isAdded()) {
            // Every time the page becomes visible, the cart is reloaded with recommendations.
            loadCart(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isAdded();
        }
    }

    @Override
    public void onPageStop() {
        // Page close is reported both here and in onBecomeHidden.
        super.onPageStop();
        StatisticsReporter.trackPageClose(getPageName());
    }

    @Override
    public void onBecomeHidden() {
        super.onBecomeHidden();
        StatisticsReporter.trackPageClose(getPageName());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Pages in mode 2 reload and report sources on every resume.
        if (pageMode == 2 && isAdded()) {
            requestCart(true, true);
        }
    }

    /**
     * Always consumes the long press. SKUs that allow it get a menu with "add to favorites" and
     * "remove", and others get "remove" only.
     */
    @Override
    public boolean onLongClick(View v) {
        Object object = v.getTag(R.id.item_data_one);
        if (object != null && object instanceof SkusBean) {
            SkusBean skusBean = (SkusBean) object;
            if (skusBean.isCanRemoveCollection()) {
                showCollectMenu(skusBean);
            } else {
                showItemEditMenu(skusBean);
            }
        }

        return true;
    }

    /**
     * Confirming removal deletes just this SKU. When isTaoZhuangType is true, a second
     * confirmation is required first.
     */
    private void showItemEditMenu(final SkusBean target) {
        ConfirmDialog alertDialog = new ConfirmDialog(activity);
        alertDialog.setMessage(R.string.cart_item_edit);
        alertDialog.setButtonTexts(new int[] {R.string.cancel, R.string.cart_item_edit_remove});
        alertDialog.setButtonListeners(new View.OnClickListener[]{null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (target.isTaoZhuangType()) {
                    ConfirmDialog.showTwoButtonsTitleRes(activity, R.string.cart_item_taozhuang_delete, R.string.cancel, R.string.sure, new View.OnClickListener[]{null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackHelper.trackClick(getString(R.string.jiujiu_click_cart_page),
                                    getString(R.string.jiujiu_click_cart_delete));
                            deleteCart(target.mId);
                        }
                    }});
                } else {
                    TrackHelper.trackClick(getString(R.string.jiujiu_click_cart_page),
                            getString(R.string.jiujiu_click_cart_delete));
                    deleteCart(target.mId);
                }
            }
        }});
        alertDialog.show();
    }

    /**
     * The first button moves this SKU to favorites, and a logged-out user goes to login instead.
     * The second button removes it, with the same extra confirmation as showItemEditMenu.
     */
    private void showCollectMenu(final SkusBean target) {
        ConfirmDialog alertDialog = new ConfirmDialog(activity);
        alertDialog.setMessage(R.string.cart_item_edit);
        alertDialog.setButtonTexts(new int[] {R.string.cart_item_edit_add_favorites, R.string.cart_item_edit_remove});
        alertDialog.setButtonListeners(new View.OnClickListener[] {new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_cart_page),
                        getString(R.string.jiujiu_click_cart_collect), target.getProductId());
                if (!UserSession.isLoggedIn()) {
                    Navigator.startLoginForResult(CartFragment.this, 1);
                    return;
                }
                moveToFavorites(target.mId, target.getProductId());
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (target.isTaoZhuangType()) {
                    ConfirmDialog.showTwoButtonsTitleRes(activity, R.string.cart_item_taozhuang_delete, R.string.cancel, R.string.sure, new View.OnClickListener[]{null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackHelper.trackClick(getString(R.string.jiujiu_click_cart_page),
                                    getString(R.string.jiujiu_click_cart_delete));
                            deleteCart(target.mId);
                        }
                    }});
                } else {
                    TrackHelper.trackClick(getString(R.string.jiujiu_click_cart_page),
                            getString(R.string.jiujiu_click_cart_delete));
                    deleteCart(target.mId);
                }
            }
        }});
        alertDialog.show();
    }

    @Override
    public boolean onBackPressed() {
        // In edit mode, back only returns to default mode and consumes the press.
        if (editMode == 2) {
            toggleEditMode();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected void onEnabledChanged(boolean needRecommend) {
        super.onEnabledChanged(needRecommend);
        // Reloads the cart, with recommendations as the caller requests.
        loadCart(needRecommend);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Shared by both lists. The cart item count is subtracted from the first visible row. For
     * example, with 3 items, row 8 gives 5 and shows the button, while row 7 gives 4 and hides it.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if ((firstVisibleItem - cartItemCount) > 4) { //大于可见商品的4个，则显示返回顶部
            backToTopButton.setVisibility(View.VISIBLE);
        } else {
            backToTopButton.setVisibility(View.GONE);
        }
    }

    /**
     * 上报购物车来源
     */
    private void reportCartSources() {
        // Reports one entry per cart product, with its id, quantity and price. Each entry copies
        // so, search key and ad id from the first stored source row when present. An empty cart
        // reports an empty list.
        ArrayList<Product> data = CartDataResult.getProductList(cartResult);
        ArrayList<JiuZhangSource> sources = new ArrayList<JiuZhangSource>();
        if (data != null && data.size() > 0) {
            for (Product product : data) {
                JiuZhangSource source = new JiuZhangSource();
                source.mItemId = String.valueOf(product.mProductId);
                source.mQuantity = String.valueOf(product.mNum);
                source.mPrice = String.valueOf(product.mPrice);

                // The same query, with empty selection arguments, runs once for each product.
                List<JiuZhangSource> list = DbManager.queryList(AppContext.getContext(), JiuZhangSource.class, "", new String[] {}, "");
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    source.mSo = list.get(0).mSo;
                    if (!TextUtils.isEmpty(list.get(0).mSearchKey)) {
                        source.mSearchKey = list.get(0).mSearchKey;
                    }
                    if (!TextUtils.isEmpty(list.get(0).mAdvId)) {
                        source.mAdvId = list.get(0).mAdvId;
                    }
                }

                sources.add(source);
            }
        }

        StatisticsReporter.trackPageItems("cart", sources);
    }

    private View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Acts only on views whose tag is a String. It opens that string as a link, then posts
            // a dismiss event with code 1.
            if (v.getTag() == null) {
                return;
            }
            if (!(v.getTag() instanceof String)) {
                return;
            }

            String labelType = (String) v.getTag();
            Navigator.openLink(activity, labelType);
            OrderStopDialog.postDismissEvent(1);
        }
    };

    /**
     * Item taps open product detail, and add buttons add one unit to the cart. Both record the
     * string "trackingId,trackingIndex,productId" from the last tracking call.
     */
    private View.OnClickListener recommendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RecommendResult result = (RecommendResult) v.getTag(R.id.item_data);

            String triple = null;
            int position;
            switch (v.getId()) {
                case R.id.rl_item_left:
                case R.id.rl_item_right:
                case R.id.recommend_l:
                case R.id.recommend_r: //点击推荐商品项
                    if (result != null) {
                        triple = "" + trackingId + "," + trackingIndex + "," + String.valueOf(result.mProductId);
                        TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_cart_page),
                                getString(R.string.jiujiu_click_cart_like),triple);
                        position = result.mPosition;
                        Bundle params = new Bundle();
                        JiuZhangSource source = new JiuZhangSource();
                        source.mSo = "3";
                        // Only positions 0..29 get an ad id and extras. For example, position 2
                        // gives advId "1027", source "1027" and linkId "31002". Other positions
                        // pass only so "3".
                        if (position >= 0 && position < 30) {
                            source.mAdvId = String.valueOf(1025 + position);
                            StatisticsReporter.trackAdvClick(source.mAdvId, (String) null);
                            params.putString("source", String.valueOf(sourceCodes[position]));
                            params.putString("linkId", String.valueOf(linkIds[position]));
                        }
                        params.putSerializable("jiuZhangSource", source);
                        Navigator.openProductDetailWithExtras(activity, result.mProductId, params, result.mName, result.mImageUrl);
                    }
                    break;
                case R.id.add_cart_right:
                case R.id.add_cart_left: //点击推荐商品的添加购物车按钮
                    if (result != null) {
                        triple = "" + trackingId + "," + trackingIndex + "," + String.valueOf(result.mProductId);
                        TrackHelper.trackClickWithMeta(getString(R.string.jiujiu_click_cart_page),
                                getString(R.string.jiujiu_click_cart_like_addcart), triple);
                        addToCart(result.mProductId);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches page pageIndex of exchange recommendations. Success merges through applyRecommend,
     * and a business failure only shows a toast.
     */
    private void loadExchangeRecommend() {
        final ExchangeCodeRecommendTask request = new ExchangeCodeRecommendTask(pageIndex);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<ExchangeAdvertProductResult> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<ExchangeAdvertProductResult>() {
            @Override
            public void onUIResult(RootResult<ExchangeAdvertProductResult> result) {
                if (RootResult.isBusinessOk(result)) {
                    List<RecommendResult> recommendResultList = result.mData.convert2RecommendList();
                    applyRecommend(null, false, recommendResultList);

                    // Load-more stays enabled while pages remain. For example, page 1 of 3 enables
                    // it and page 3 of 3 disables it.
                    cartList.setPullLoadEnable(pageIndex < result.mData.mPageCount);
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int error, String info) {
                setEmptyView(emptyFullView);
                if (handleEmptyCart()) {
                    return;
                }
                checkNetwork();
            }
        }, ExchangeAdvertProductResult.class);
    }


    private boolean isCartEmpty() {
        // True only when there are no shops and no recommendations. A null cartResult or a null
        // shop list counts as no shops.
        return (cartResult == null || cartResult.mShopItems == null || cartResult.mShopItems.size() == 0)
                && (recommendData == null || recommendData.size() == 0);
    }

    /**
     * 将商品放入购物车
     * @param productId
     */
    private void addToCart(int productId) {
        // Adds one unit of the product. Success shows a toast and reloads through onRefresh, which
        // restarts recommendation paging. A transport error only hides the loading indicator.
        showLoading();
        ProductPrepareParameter parameter = new ProductPrepareParameter();
        parameter.addProduct(productId, 1);
        AddToCartRequest request = new AddToCartRequest(parameter);
        ApiRequest<CartNumber> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CartNumber>() {
            @Override
            public void onUIResult(RootResult<CartNumber> result) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                if (result != null && result.mSuccess == 1) {
                    ToastHelper.showResIdShort(R.string.product_addcart_success);
                    onRefresh();
                } else if (result != null) {
                    ToastHelper.showText(result.mErrorMsg);
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int error, String info) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
            }
        }, CartNumber.class);
    }




}
