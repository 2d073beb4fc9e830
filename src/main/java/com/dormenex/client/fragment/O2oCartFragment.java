/*
 * Shows a shopping cart for either all stores or one store, and turns each tap, swipe, checkbox or
 * quantity change into a server request. loadCart fetches the cart for departmentId. renderCart
 * flattens the reply into items, which the adapter draws, and keeps the reply in lastResult so
 * failed requests can redraw the previous cart. Successful action requests call reloadCart, so the
 * server's cart stays the source of truth. editMode decides how selection works: in mode 1 every
 * check change goes to the server at once, while in mode 2 it only sets local flags that the batch
 * delete and batch collect actions later read. Event bus observers, page lifecycle callbacks and
 * pull-to-refresh all lead back to the same loadCart path.
 */
package com.dormenex.client.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.BaseHostRequest;
import com.dormenex.api.request.CartChangeBuyCheckRequest;
import com.dormenex.api.request.CartInfoRequest;
import com.dormenex.api.request.CartUpdateCheckRequest2;
import com.dormenex.api.request.CartUpdateNumRequest2;
import com.dormenex.api.request.CheckGiftRequest;
import com.dormenex.api.request.SaveCollectsToDelRequest;
import com.dormenex.api.request.TransShopDeleteRequest;
import com.dormenex.api.result.CartCollectionState;
import com.dormenex.api.result.CartO2oDataResult;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CartProductListAdapter;
import com.dormenex.client.adapter.CartO2oAdapter;
import com.dormenex.client.bean.O2OCartAllProductNumBean;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LoginStateEvent;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.observer.bean.ToggleFlags;
import com.dormenex.client.ui.CreditActivity;
import com.dormenex.client.ui.O2OMainActivity;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.NumberController;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.dialog.NumberDialog;
import com.dormenex.client.widget.dialog.PromoDialog;
import com.dormenex.client.widget.XListView.ScrollOffsetListener;
import com.dormenex.client.widget.XListView.XSwipeMenuListView;
import com.dormenex.client.widget.swipemenulistview.SwipeMenu;
import com.dormenex.client.widget.swipemenulistview.SwipeMenuCreator;
import com.dormenex.client.widget.swipemenulistview.SwipeMenuItem;
import com.dormenex.client.widget.swipemenulistview.SwipeMenuListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

/**
 * Receives clicks, scrolls, row checks, quantity stepper events and pull-to-refresh from its own
 * views and from the adapter's row views, so most handlers run on the UI thread and share the
 * fields below.
 */
public class O2oCartFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, CartO2oAdapter.OnItemCheckedListener,
        NumberController.ControllerListener, XSwipeMenuListView.XListViewListener {
    /**
     * Argument key for the store id. initArguments reads it with a default of -1. A positive value
     * selects store-page tracking and is sent with the cart request.
     */
    public static String OPT_DEPARTMENT_ID_KEY = "optDepartmentId";
    /**
     * Count returned by handleCartResult on the last render. It decides whether the edit button
     * and the store pay bar are shown, offsets the back-to-top threshold in onScroll, and is
     * posted on the event bus.
     */
    private int itemCount;
    private ImageView headBgView;


    private TextView deleteText;

    private View addCollectionView;

    /**
     * 去收藏
     */
    private View emptyGotoCollectView;

    private View emptyGotoHomeView;

    private View commitView;

    private CartO2oAdapter adapter;

    private XSwipeMenuListView listView;

    private View emptyLayout;

    private View defaultStatusView;

    private View editLayout;

    private CheckBox selectAllCheckBox;

    private TextView totalPayText;

    private View backView;

    private TextView titleText;

    private TextView rightText;

    /**
     * 当前页面购物车渲染的模式
     */
    private int mode = 1;

    /**
     * 编辑模式：1结算，2编辑
     */
    private int editMode = 1;
    /**
     * Hidden or shown by onScroll; tapping it scrolls the list back to position 0.
     */
    private ImageView backTopView;
    /**
     * Starts fully transparent (alpha 0, set in bindViews) and becomes opaque as the scroll
     * listener fades out the header image.
     */
    private View titleBar;

    /**
     * 配置改变时重新加载购物车
     */
    private TypedObserver<ConfigResult> configObserver = new TypedObserver<ConfigResult>() {
        @Override
        public void notify(ConfigResult result) {
            onConfigChanged(result);
        }

        @Override
        public Class<ConfigResult> getType() {
            return ConfigResult.class;
        }

        public void onConfigChanged(ConfigResult result) {
            // Reloads on every configuration event; the result, even if null, is not inspected.
            loadCart(false, true);
        }
    };

    /**
     * 收到状态1或2时更新购物车
     */
    private TypedObserver<LoginStateEvent> cartObserver = new TypedObserver<LoginStateEvent>() {
        @Override
        public void notify(LoginStateEvent info) {
            onLoginStateChanged(info);
        }

        public void onLoginStateChanged(LoginStateEvent info) {
            if (info == null) {
                return;
            }

            // Only states 1 and 2 trigger a forced reload. A null event and any other state leave
            // the cart unchanged.
            switch (info.state) {
                case 1:
                case 2:
                    reloadCart(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public Class<LoginStateEvent> getType() {
            return LoginStateEvent.class;
        }
    };

    /**
     * 接收状态变化通知
     */
    private TypedObserver<ToggleFlags> statusObserver = new TypedObserver<ToggleFlags>() {
        @Override
        public void notify(ToggleFlags info) {
            onToggleChanged(info);
        }

        @Override
        public Class<ToggleFlags> getType() {
            return ToggleFlags.class;
        }

        public void onToggleChanged(ToggleFlags info) {
            // Reloads only when the flags say visible, and passes the enabled flag on as
            // reloadCart's isSelected argument.
            if (info != null && info.visible) {
                reloadCart(info.enabled);
            }
        }
    };
    /**
     * The cart last passed to renderCart. The default click branch reads it to look up change-buy
     * SKUs by promo id.
     */
    private CartO2oDataResult cartResult;

    /**
     * 备份最后一次请求的购物车
     */
    private CartO2oDataResult lastResult;

    /**
     * Flat row list from sortCartResult. Its indexes match adapter positions, and every handler
     * reads or mutates it. It is null until the first render, which is why handlers check for null
     * or empty before using it.
     */
    private List<CartO2oDataResult.BaseItem> items;

    /**
     * Set to 1 on refresh and on every load, and increased by onLoadMore; pull-to-load is turned
     * off in setupList and loadCart.
     */
    private int pageIndex = 1;

    /**
     * -1 unless the arguments give a store id. It selects which cart the server returns, which
     * store's total is shown, and which store checkout opens.
     */
    private int departmentId = -1;

    @Override
    public String getPageName() {
        return "MainO2oCartFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound first because initSwipeMenu and setupList set listeners on those fields.
        // Arguments are read before any load, so departmentId and mode are set when onPageStart
        // calls loadCart.
        View root = inflater.inflate(R.layout.fragment_o2o_cart, container, false);
        bindViews(root);
        initArguments();
        setupList();
        return root;
    }

    /**
     * Builds a swipe menu for each row from the adapter's view type, and maps a tapped menu index
     * back to an action on the row at that position in items.
     */
    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                int menuType = menu.getViewType();
                // Only rows of view types 0, 4, 7 and 9 get a menu. Types 0 and 9 get collect at
                // index 0 and delete at index 1. Types 4 and 7 get a single delete-styled item at
                // index 0. Every other type gets no menu.
                if (menuType == 0 || menuType == 4 || menuType == 7 || menuType == 9) {

                    if (menu.getViewType() == 0 || menu.getViewType() == 9) {
                        // create side to collection
                        SwipeMenuItem collectionItem = new SwipeMenuItem(AppContext.getInstance());
                        collectionItem.setBackground(new ColorDrawable(CommonUtils.getColorById(R.color.yellow_FF9A39)));
                        // Each menu item is 58dp wide, converted to pixels for the current screen
                        // density.
                        collectionItem.setWidth(DeviceUtils.dpToPx(context, 58));
                        collectionItem.setTitle(StringUtils.getString(R.string.o2o_collection));
                        collectionItem.setTitleSize(14);
                        collectionItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(collectionItem);
                    }

                    // create side to delete
                    SwipeMenuItem deleteItem = new SwipeMenuItem(AppContext.getInstance());
                    deleteItem.setBackground(new ColorDrawable(CommonUtils.getColorById(R.color.red_fc)));
                    deleteItem.setWidth(DeviceUtils.dpToPx(context, 58));
                    deleteItem.setTitle(StringUtils.getString(R.string.delete));
                    deleteItem.setTitleSize(14);
                    deleteItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(deleteItem);
                }
            }
        };
        listView.setMenuCreator(creator);
        // set on MenuItem Click
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int adapterPosition, SwipeMenu menu, int index) {
                // The adapter position is used directly as an index into items, without
                // subtracting list headers as onItemClick does.
                int listPosition = adapterPosition;
                // Dispatches first on the row's view type, then on the menu index. The index
                // meanings must match the order in which create() added the items.
                switch (menu.getViewType()) {
                    case 0:
                    case 9:
                        switch (index) {
                            case 0:
                                if (items == null || items.isEmpty()) {
                                    return;
                                }
                                // Only a single cart item or a group product can be collected.
                                // Rows of any other class at this position do nothing.
                                CartO2oDataResult.BaseItem checkItem = items.get(listPosition);
                                if (checkItem instanceof CartO2oDataResult.ShopItems.CartItem) {
                                    //为单独商品时
                                    CartO2oDataResult.ShopItems.CartItem copyCartItem = (CartO2oDataResult.ShopItems.CartItem) checkItem;
                                    CartO2oDataResult.CollectionProductBean bean = new CartO2oDataResult.CollectionProductBean();
                                    bean.mOptDepartmentId = copyCartItem.mDepartmentId;
                                    // Sends a one-element collection list whose item id is
                                    // converted to a string. The same shape is used for groups
                                    // below.
                                    bean.mItemIds = Collections.singletonList(String.valueOf(copyCartItem.mItemId));
                                    collectProducts(Collections.singletonList(bean));
                                } else if (checkItem instanceof CartO2oDataResult.GroupProduct) {
                                    //为套装组时
                                    CartO2oDataResult.GroupProduct groupProduct = (CartO2oDataResult.GroupProduct) checkItem;
                                    CartO2oDataResult.CollectionProductBean bean = new CartO2oDataResult.CollectionProductBean();
                                    bean.mOptDepartmentId = groupProduct.mDepartmentId;
                                    bean.mItemIds = Collections.singletonList(String.valueOf(groupProduct.mItemId));
                                    collectProducts(Collections.singletonList(bean));
                                }
                                break;
                            case 1:
                                if (items == null || items.isEmpty()) {
                                    return;
                                }
                                // Index 1 is delete for types 0 and 9. A single item is deleted at
                                // once, but a group asks for confirmation first.
                                CartO2oDataResult.BaseItem cartItem = items.get(listPosition);
                                if (cartItem instanceof CartO2oDataResult.ShopItems.CartItem) {
                                    //为单独商品时
                                    CartO2oDataResult.ShopItems.CartItem copyCartItem = (CartO2oDataResult.ShopItems.CartItem) cartItem;
                                    CartO2oDataResult.DeleteProductBean bean = new CartO2oDataResult.DeleteProductBean();
                                    bean.mOptDepartmentId = copyCartItem.mDepartmentId;
                                    bean.mItemIds = Collections.singletonList(copyCartItem.mItemId);
                                    deleteProducts(Collections.singletonList(bean));
                                } else if (cartItem instanceof CartO2oDataResult.GroupProduct) {
                                    //为套装组时
                                    final CartO2oDataResult.GroupProduct groupProduct = (CartO2oDataResult.GroupProduct) cartItem;
                                    // The cancel slot has a null listener. Only the confirm button
                                    // builds the delete bean, using the group's item id, and sends
                                    // it.
                                    ConfirmDialog.showTwoButtonsWithTitleRes(activity, R.string.delete_o2o_group_product_title, "是否删除套装内所购全部商品", R.string.cancel, R.string.sure,
                                            new View.OnClickListener[]{null, new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    CartO2oDataResult.DeleteProductBean bean = new CartO2oDataResult.DeleteProductBean();
                                                    bean.mOptDepartmentId = groupProduct.mDepartmentId;
                                                    bean.mItemIds = Collections.singletonList(String.valueOf(groupProduct.mItemId));
                                                    deleteProducts(Collections.singletonList(bean));
                                                }
                                            }});
                                }
                                break;
                        }
                        break;
                    case 4:
                    case 7:
                    case 10:
                        // For these rows, index 0 does not delete. It sends an unchecked action
                        // (checked = false) for the row's promo product, which goes through
                        // submitCartAction and is therefore ignored while editMode is 2.
                        switch (index) {
                            case 0:
                                if (items == null || items.isEmpty()) {
                                    return;
                                }
                                CartO2oDataResult.BaseItem baseItem = items.get(listPosition);
                                if (baseItem instanceof CartO2oDataResult.Gift) {
                                    CartO2oDataResult.Gift gift = (CartO2oDataResult.Gift) baseItem;
                                    submitCartAction(gift.mDepartmentId, null, false, String.valueOf(gift.mPromoId),
                                            String.valueOf(gift.mProductId), "gift", null);
                                    // Returns so a gift row is not also tested as a change-buy
                                    // product.
                                    return;
                                }
                                if (baseItem instanceof CartO2oDataResult.ChangeBuyProduct) {
                                    CartO2oDataResult.ChangeBuyProduct changeBuyProduct = (CartO2oDataResult.ChangeBuyProduct) baseItem;
                                    // A change-buy uncheck also sends the row's step value as a
                                    // string, which the change-buy request needs.
                                    submitCartAction(changeBuyProduct.mDepartmentId, null, false,
                                            String.valueOf(changeBuyProduct.mPromoId), String.valueOf(changeBuyProduct.mProductId),
                                            "change_buy_product", String.valueOf(changeBuyProduct.mStep));
                                }
                                break;
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered once the activity exists and unregistered in onDestroy. Every callback checks
        // isAdded before touching views, because events can arrive while the fragment is detached.
        EventBus.register(cartObserver);
        EventBus.register(statusObserver);
        EventBus.register(configObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(cartObserver);
        EventBus.unregister(statusObserver);
        EventBus.unregister(configObserver);
    }

    private void bindViews(View root) {
        headBgView = (ImageView) root.findViewById(R.id.mCartHeadBg);
        // The title bar is found by the support library's generic title id, not by an app layout
        // id.
        titleBar = root.findViewById(android.support.v4.R.id.title);
        //设置标题栏透明
        titleBar.getBackground().setAlpha(0);
        backView = root.findViewById(R.id.title_back);
        titleText = (TextView) root.findViewById(R.id.mTitleText);
        rightText = (TextView) root.findViewById(R.id.title_right);
        listView = (XSwipeMenuListView) root.findViewById(R.id.cart_list);
        // Must run after listView is assigned, because initSwipeMenu sets the menu creator and
        // listener on it.
        initSwipeMenu();
        emptyLayout = root.findViewById(R.id.cart_empty_layout);
        emptyGotoHomeView = root.findViewById(R.id.mEmptyGogoHome);
        emptyGotoCollectView = root.findViewById(R.id.mEmptyGotoCollect);
        backTopView = (ImageView) root.findViewById(R.id.iv_back_top);
        deleteText = (TextView) root.findViewById(R.id.mEditDelete);
        addCollectionView = root.findViewById(R.id.mAddCollectionProduct);
        editLayout = root.findViewById(R.id.mEditLayout);
        defaultStatusView = root.findViewById(R.id.cart_default_status);
        totalPayText = (TextView) root.findViewById(R.id.cart_total_pay);
        commitView = root.findViewById(R.id.cart_commit);
        selectAllCheckBox = (CheckBox) root.findViewById(R.id.mO2oCartEditSelectAll);
    }

    private void initArguments() {
        Bundle b = getArguments();
        if (b != null) {
            // Without a bundle, mode stays 1 (the all-stores cart) and departmentId stays -1.
            mode = b.getInt("mode", 1);
            departmentId = b.getInt(OPT_DEPARTMENT_ID_KEY, -1);
        }
        // Only a positive id counts as a store cart. With 0 or -1, the main cart page name is
        // tracked.
        if (departmentId > 0) {
            TrackHelper.trackPageName(getString(R.string.jiujiu_click_o2o_store_cart_page));
        } else {
            TrackHelper.trackPageName(getString(R.string.jiujiu_click_o2o_main_cart_page));
        }
    }

    private void setupList() {

        backView.setOnClickListener(this);
        backView.setVisibility(View.VISIBLE);
        titleText.setText(R.string.cart_title);
        // The edit button stays hidden until renderCart finds at least one item.
        rightText.setVisibility(View.GONE);
        rightText.setText(R.string.cart_o2o_edit);
        rightText.setOnClickListener(this);

        emptyGotoHomeView.setOnClickListener(this);
        emptyGotoHomeView.setOnClickListener(this);
        backTopView.setOnClickListener(this);

        // Pull-down refresh calls onRefresh. Load-more stays off because the whole cart comes back
        // in one request.
        listView.setPullRefreshEnable(true);
        listView.setHeaderViewBgColor(CommonUtils.getColorById(R.color.transparent));
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setHeaderViewBgColor(CommonUtils.getColorById(R.color.transparent));
        setupEmptyView(listView);
        adapter = new CartO2oAdapter(context);
        adapter.setOnItemCheckedListener(this);
        adapter.setNumberChangeListener(this);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
        // The header fade completes over 100dp of scroll.
        final int scrollThreshold = CreditActivity.dip2px(activity, 100);
        listView.setOnScrollListener(new ScrollOffsetListener(listView) {
            @Override
            protected void onScrollChanged(int top) {
                // The offset is shifted by 27dp before comparison, so the fade begins 27dp away
                // from the raw top position.
                top = top + CreditActivity.dip2px(activity, 27);
                // With no rows, or once scrolled past the threshold in either direction, the
                // header image is hidden and the title bar is fully opaque.
                if (isCartEmpty() || scrollThreshold < Math.abs(top)) {
                    headBgView.setAlpha(0.0f);
                    titleBar.getBackground().setAlpha(255);
                    return;
                }
                if (scrollThreshold == top) {
                    headBgView.setAlpha(0.0f);
                    titleBar.getBackground().setAlpha(255);
                    return;
                }
                // The header alpha falls linearly and the bar alpha rises to match. For example,
                // with a threshold of 300px and a shifted top of -150, alpha = (300 - 150) / 300 =
                // 0.5, the header is half visible, and the bar alpha is (int)(255 * 0.5) = 127.
                float alpha = (scrollThreshold - Math.abs(top)) * 1.0f / scrollThreshold;
                headBgView.setAlpha(alpha);
                titleBar.getBackground().setAlpha((int) (255 * (1 - alpha)));
            }
        });
        adapter.setSecondClickListener(null);
        deleteText.setOnClickListener(this);
        addCollectionView.setOnClickListener(this);
        commitView.setOnClickListener(this);
        emptyGotoCollectView.setOnClickListener(this);
        selectAllCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * The single path that redraws the cart. Failure callbacks call it with lastResult and the
     * offline empty case calls it with null, so it must accept whatever those hold.
     */
    private void renderCart(CartO2oDataResult cartResult) {
        itemCount = CartO2oDataResult.handleCartResult(cartResult);
        this.cartResult = cartResult;
        // Keeps the converted reply as the backup that failure paths redraw. A redraw from
        // lastResult reassigns it from itself.
        lastResult = CommonUtils.convertType(CartO2oDataResult.class, cartResult);
        // Flattens the reply into display rows. mode is passed, so the all-stores cart and the
        // store cart can order rows differently.
        items = CartO2oDataResult.sortCartResult(cartResult, mode);
        // With items present, the right button's label follows editMode. With none, edit mode is
        // forced back to 1 and the host's navigation bar is shown again; the adapter learns of
        // this at setEditMode below.
        if (itemCount > 0) {
            rightText.setVisibility(View.VISIBLE);
            if (editMode == 1) {
                rightText.setText(R.string.cart_o2o_edit);
            } else {
                rightText.setText(R.string.cart_o2o_edit_finish);
            }
        } else {
            rightText.setVisibility(View.GONE);
            editMode = 1;
            editLayout.setVisibility(View.GONE);
            if (getActivity() instanceof O2OMainActivity) {
                ((O2OMainActivity) getActivity()).showNavigation();
            }
        }

        // The bottom pay bar is used only in store mode. It shows the store total for
        // departmentId, formatted as currency, and only when the cart has items.
        if (isMainMode()) {
            defaultStatusView.setVisibility(View.GONE);
        } else {
            if (itemCount > 0) {
                totalPayText.setText(PriceFormatter.formatRmbDecimal(CartO2oDataResult.getDepartmentOrderPrice(items, departmentId)));
                defaultStatusView.setVisibility(View.VISIBLE);
            } else {
                defaultStatusView.setVisibility(View.GONE);
            }
        }

        adapter.setEditMode(editMode);
        adapter.setItems(items);
        // Posts the item count on every render, 0 included, so listeners elsewhere can update a
        // cart count.
        EventBus.post(new O2OCartAllProductNumBean(itemCount));
    }

    @Override
    public void onClick(View v) {
        // Row views built by the adapter carry their data in view tags (item_data and
        // item_data_one), so each case checks the tag's class before casting.
        switch (v.getId()) {
            // Store checkout needs checkout mode, at least one checked item (hasCheckedItems), and
            // no blocking text from getDepartmentPreventToast for this store. Any failed check
            // shows a toast instead.
            case R.id.cart_commit: {
                if (editMode != 1) {
                    return;
                }
                if (!hasCheckedItems()) {
                    ToastHelper.showResIdShort(R.string.cart_commit_checked_empty);
                    return;
                }
                String preventText = CartO2oDataResult.getDepartmentPreventToast(items, departmentId);
                if (!TextUtils.isEmpty(preventText)) {
                    ToastHelper.showText(preventText);
                    return;
                }
                openCheckout(String.valueOf(departmentId));
            }
            break;
            // Per-store checkout from a store's tail row uses the store id from the row's tag
            // rather than the fragment's departmentId, so it also works in the all-stores cart.
            case R.id.mOrderCommit: {
                if (editMode != 1) {
                    return;
                }
                Object o = v.getTag(R.id.item_data);
                if (o != null && o instanceof CartO2oDataResult.TailItems) {
                    CartO2oDataResult.TailItems item = (CartO2oDataResult.TailItems) o;
                    if (!hasCheckedItems()) {
                        ToastHelper.showResIdShort(R.string.cart_commit_checked_empty);
                        return;
                    }
                    String departmentPreventToast = CartO2oDataResult.getDepartmentPreventToast(items, StringUtils.toInt(item.mDepartmentId));
                    if (!TextUtils.isEmpty(departmentPreventToast)) {
                        ToastHelper.showText(item.mPreventToast);
                        return;
                    }
                    openCheckout(item.mDepartmentId);
                }
            }
            break;
            // Opens the store whose id is on the row tag, parsed to int with StringUtils.toInt.
            case R.id.mGotoShip: {
                if (v.getTag(R.id.item_data_one) != null
                        && v.getTag(R.id.item_data_one) instanceof CartO2oDataResult.ShopItems) {
                    CartO2oDataResult.ShopItems shipItem = (CartO2oDataResult.ShopItems) v.getTag(R.id.item_data_one);
                    Navigator.openStore(activity, StringUtils.toInt(shipItem.mDepartmentId));
                }
            }
            break;
            case R.id.mGiftTitleState: {
                if (v.getTag(R.id.item_data_one) != null
                        && v.getTag(R.id.item_data_one) instanceof CartO2oDataResult.GiftItem) {
                    CartO2oDataResult.GiftItem giftItem = (CartO2oDataResult.GiftItem) v.getTag(R.id.item_data_one);
                    showPromoDialog(StringUtils.toInt(giftItem.mDepartmentId), giftItem.mPromoId, giftItem.mTitleDesc);
                }
            }
            break;
            case R.id.mGotoAction: {
                if (v.getTag(R.id.item_data_one) != null
                        && v.getTag(R.id.item_data_one) instanceof CartO2oDataResult.ShopItems.CartPromoVO) {
                    CartO2oDataResult.ShopItems.CartPromoVO promoVO = (CartO2oDataResult.ShopItems.CartPromoVO) v
                            .getTag(R.id.item_data_one);
                    // The dialog title is one of two fixed labels, chosen by whether the promo's
                    // type name equals a specific type label.
                    String goMore = "加价购".equals(promoVO.promoTypeName) ? "修改换购" : "修改赠品";
                    showPromoDialog(StringUtils.toInt(promoVO.mDepartmentId), promoVO.promoId, goMore);
                }
            }
            break;
            case R.id.mGotoExchangeJiajiaGou: {
                if (v.getTag(R.id.item_data_one) != null
                        && v.getTag(R.id.item_data_one) instanceof CartO2oDataResult.ChangeBuyPriceGroup) {
                    CartO2oDataResult.ChangeBuyPriceGroup changeBuyPriceGroup = (CartO2oDataResult.ChangeBuyPriceGroup) v
                            .getTag(R.id.item_data_one);
                    showPromoDialog(StringUtils.toInt(changeBuyPriceGroup.mDepartmentId), changeBuyPriceGroup.mPromoId,
                            changeBuyPriceGroup.mTitleDesc);
                }
            }
            break;
            case R.id.mEmptyGotoCollect: {
                Navigator.openCollection(getActivity());
                break;
            }
            case R.id.product_dese: {
                Object objectData = v.getTag(R.id.item_data_one);
                if (objectData != null && objectData instanceof CartProductListAdapter.PromotionInfo) {
                    CartProductListAdapter.PromotionInfo ninfo = (CartProductListAdapter.PromotionInfo) objectData;
                }
            }
            break;
            case R.id.more:
                Object objectData = v.getTag(R.id.item_data_one);
                v.getTag(R.id.item_data_two);
                if (objectData != null) {
                    boolean isPromotionInfo = objectData instanceof CartProductListAdapter.PromotionInfo;
                }
                break;
            case R.id.iv_back_top:
                listView.setSelection(0);
                break;
            case R.id.mEditDelete:
                deleteSelected();
                break;
            case R.id.mAddCollectionProduct:
                moveSelectedToCollection();
                break;
            // In the all-stores cart, back goes to the home tab. In a store cart, the hosting
            // activity is finished.
            case R.id.title_back:
                // 是否跳到主页
                if (isMainMode()) {
                    Navigator.openTab(activity, TabType.HOME);
                } else {
                    activity.finish();
                }
                break;
            case R.id.title_right: {
                toggleEditMode();
                break;
            }
            // The number controller's tag is passed unchecked; showNumberDialog checks its type
            // itself.
            case R.id.item_cart_number_controller:
                // 弹出输入框编辑选中的商品数量
                showNumberDialog(v.getTag(R.id.item_data));
                break;
            case R.id.mEmptyGogoHome:
                openHome();
                break;
            // Product detail opens only in checkout mode. In edit mode a row tap does nothing
            // here.
            case R.id.item:
                Object data = v.getTag(R.id.item_data);
                if (editMode == 1) {
                    CartO2oDataResult.ShopItems.Product product =  (CartO2oDataResult.ShopItems.Product) data;
                    Navigator.openProductDetail(activity, product.mProductId, product.mProductName,
                            product.mImageUrl);
                }
                break;
            case R.id.item_cart_shop_ll:
                final CartO2oDataResult.ShopItemsBean shopItem = (CartO2oDataResult.ShopItemsBean) v.getTag(R.id.item_data);
                // The shop row opens only when it has a non-empty shop URL.
                if (!TextUtils.isEmpty(shopItem.mShopUrl)) {
                    Navigator.openShop(activity, shopItem.mShopUrl, shopItem.mShopName);
                }
                break;
            default: {
                Object tag = v.getTag(R.id.item_data);
                Object dataTag = v.getTag(R.id.item_data_one);
                if (tag != null && tag instanceof CartO2oDataResult.ShopItemsBean.LabelsBean) {
                    CartO2oDataResult.ShopItemsBean.LabelsBean laBean = (CartO2oDataResult.ShopItemsBean.LabelsBean) tag;
                    if (!"GIFT".equals(laBean.mType) && !"YOU_PICK".equals(laBean.mType) && !"PACK_BUY".equals(laBean.mType)
                            && "CHANGE_BUY".equals(laBean.mType)) {
                        if (dataTag != null && dataTag instanceof CartO2oDataResult.SkusBean) {
                            CartO2oDataResult.SkusBean goodPay = (CartO2oDataResult.SkusBean) dataTag;
                            CartO2oDataResult.getJiaJiaGouSkuId(cartResult, laBean.mPromoId);
                        }
                    }
                }
            }
            break;

        }
    }

    public boolean isMainMode() {
        return this.mode == 1;
    }

    /**
     * Switches between checkout mode (1) and edit mode (2). Edit mode shows the batch bar and
     * hides the store pay bar and the host's navigation. The adapter is told last, so rows redraw
     * with the right controls for the new mode.
     */
    private void toggleEditMode() {
        if (editMode == 1) {
            editMode = 2;
            rightText.setText(R.string.cart_o2o_edit_finish);
            editLayout.setVisibility(View.VISIBLE);
            if (!isMainMode()) {
                defaultStatusView.setVisibility(View.GONE);
            }
            if (getActivity() instanceof O2OMainActivity) {
                ((O2OMainActivity)getActivity()).hideNavigation();
            }
        } else {
            editMode = 1;
            if (!isMainMode()) {
                defaultStatusView.setVisibility(View.VISIBLE);
            }
            rightText.setText(R.string.cart_o2o_edit);
            editLayout.setVisibility(View.GONE);
            if (getActivity() instanceof O2OMainActivity) {
                ((O2OMainActivity)getActivity()).showNavigation();
            }
        }
        adapter.setEditMode(editMode);
    }

    private void showNumberDialog(Object data) {
        // A tag that is not a cart item leaves the dialog at 0 with no range.
        int number = 0;
        int limit = -1;
        if (data != null && data instanceof CartO2oDataResult.ShopItems.CartItem) {
            CartO2oDataResult.ShopItems.CartItem informationItem = (CartO2oDataResult.ShopItems.CartItem) data;
            number = informationItem.mCount;
            limit = informationItem.getLimitNumber();
        }
        NumberDialog dialog = new NumberDialog(activity);
        dialog.setNumber(number);
        // A range is set only for a positive limit. For example, a limit of 5 restricts input to
        // 1..5, while 0 or -1 leaves it open.
        if (limit > 0) {
            dialog.setRange(1, limit);
        }
        dialog.setButtonListeners(new View.OnClickListener[]{null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取选中数量
                int number = (Integer) v.getTag(R.id.item_data);
                if (data != null && data instanceof CartO2oDataResult.ShopItems.CartItem) {
                    CartO2oDataResult.ShopItems.CartItem informationItem = (CartO2oDataResult.ShopItems.CartItem) data;
                    // The count is changed locally and redrawn before the server call, so the row
                    // shows the new number at once. The server reply then either reloads the cart
                    // or redraws lastResult.
                    informationItem.mCount = number;
                    String itemId = informationItem.mItemId;
                    adapter.notifyDataSetChanged();
                    updateItemCount(itemId, number, informationItem.mDepartmentId);
                }
            }
        }});
        dialog.show();
    }

    @Override
    protected void retryLoad() {
        super.retryLoad();
        reloadCart(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The back-to-top button appears once the first visible row is more than 4 positions past
        // itemCount. For example, with itemCount 3, a first visible row of 8 shows it (8 - 3 = 5)
        // and a first visible row of 7 hides it (7 - 3 = 4).
        if (firstVisibleItem - itemCount > 4) {
            backTopView.setVisibility(View.VISIBLE);
        } else {
            backTopView.setVisibility(View.GONE);
        }
    }

    /**
     * Called by pull-down refresh and after a collect request succeeds.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        reloadCart(true);
    }

    private void stopRefresh() {
        // Stops both the header and footer indicators, so one call ends any refresh state.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Only moves the counter and starts no request.
        pageIndex++;
    }

    /**
     * 强制刷新购物车
     */
    private void reloadCart(boolean isSelected) {
        // Always a fresh online load. isSelected is passed on as loadCart's update flag.
        loadCart(false, isSelected);
    }

    private void loadCart(boolean isOffline, boolean isUpdate) {
        // Every load resets paging, turns off load-more, and shows the content state before the
        // request starts.
        pageIndex = 1;
        listView.setPullLoadEnable(false);
        showContentState();
        // Removes the empty view while loading, so the empty layout is hidden instead of flashing
        // while items may still be empty.
        setEmptyView(null);
        CartInfoRequest cartInfoRequest = new CartInfoRequest(departmentId);
        // Registers the request under the host activity's hash code before sending it. The same is
        // done for delete, quantity and check requests, but not for collect.
        CallbackRegistry.addJsonCallback(activity.hashCode(), cartInfoRequest);
        ApiRequest<CartO2oDataResult> request = new ApiRequest<CartO2oDataResult>(cartInfoRequest);
        request.request(new ResultCallback<CartO2oDataResult>() {

            @Override
            public void onUIResult(RootResult<CartO2oDataResult> resultObj) {

                boolean isBusinessOk = RootResult.isBusinessOk(resultObj);
                // Replies can arrive after the fragment is detached, so the reply is dropped
                // before any view is touched.
                if (!O2oCartFragment.this.isAdded()) {
                    return;
                }
                stopRefresh();
                hideLoading();
                // A reply that fails at the business level but is not null shows its error
                // and restores the last rendered cart.
                if (isBusinessOk) {
                    renderCart(resultObj.mData);
                } else if (resultObj != null) {
                    ToastHelper.showText(resultObj.mErrorMsg);
                    renderCart(lastResult);
                }
                // After either branch, an offline device with an empty cart switches to the empty
                // page, and then the empty layout is re-attached. A null reply takes neither
                // branch, so nothing is rendered.
                handleEmptyState();
                setEmptyView(emptyLayout);
            }

            @Override
            public void onUIError(int errorCode, String msg) {
                if (!O2oCartFragment.this.isAdded()) {
                    return;
                }
                stopRefresh();
                hideLoading();
                // Offline with an empty cart is fully handled by handleEmptyState. Any other error
                // shows the empty state and redraws the last good cart.
                if (handleEmptyState()) {
                    return;
                }
                showEmptyState();
                renderCart(lastResult);
                setEmptyView(emptyLayout);
            }
        }, CartO2oDataResult.class);
    }

    private void setEmptyView(View emptyView) {
        listView.setEmptyView(emptyView);
        // Clearing or replacing the empty view also hides emptyLayout, because detaching it from
        // the list does not change its visibility.
        if (emptyView != emptyLayout) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 处理购物车为空的情况
     */
    private boolean handleEmptyState() {
        // 无网络且购物车为空时, 切换到空页面
        if (!NetworkHelper.isNetworkAvailable(activity) && isCartEmpty()) {
            // Redraws from a null reply before showing the empty state. Returning true tells
            // onUIError that its own fallback is not needed.
            renderCart(null);
            showEmptyState();
            return true;
        }
        return false;
    }

    @Override
    public void onItemChecked(CartO2oDataResult.BaseItem item, boolean checked) {
        //一级item选了联动二级item
        if (editMode == 1) {
            // Checking a store header collects the ids of that store's normal and group_product
            // rows into a comma list. Groups contribute their product id, not an item id.
            if ("shopInfo".equals(item.mType)) {
                String departmentId = item.mDepartmentId;
                StringBuilder itemBuilder = new StringBuilder();
                for (CartO2oDataResult.BaseItem eachItem : items) {
                    if (TextUtils.equals(item.mDepartmentId, eachItem.mDepartmentId)) {
                        if (TextUtils.equals(eachItem.mType, "normal") ||
                                TextUtils.equals(eachItem.mType, "group_product")) {
                            if (eachItem instanceof CartO2oDataResult.ShopItems.CartItem) {
                                itemBuilder.append(((CartO2oDataResult.ShopItems.CartItem) eachItem).mItemId);
                                itemBuilder.append(",");
                            } else if (eachItem instanceof CartO2oDataResult.GroupProduct) {
                                itemBuilder.append(((CartO2oDataResult.GroupProduct)eachItem).mProductId);
                                itemBuilder.append(",");
                            }
                        }
                    }
                }
                // Removes the trailing comma, so ids 11 and 12 give "11,12". With no matching rows
                // the builder stays empty, nothing is removed, and "" is sent.
                int index = itemBuilder.lastIndexOf(",");
                if (index >= 0) {
                    itemBuilder.deleteCharAt(index);
                }
                // The whole store is sent as one update-check request carrying the joined id list.
                submitCartAction(departmentId, itemBuilder.toString(), checked, null, null, "shopInfo", null);
            } else if ("normal".equals(item.mType)) {
                CartO2oDataResult.ShopItems.CartItem cartItem = (CartO2oDataResult.ShopItems.CartItem) item;
                String itemId = cartItem.mItemId;
                submitCartAction(cartItem.mDepartmentId, itemId, checked, null, null, "normal", null);
            } else if ("gift".equals(item.mType)) {
                CartO2oDataResult.Gift gift = (CartO2oDataResult.Gift) item;
                submitCartAction(gift.mDepartmentId, null, checked, String.valueOf(gift.mPromoId), String.valueOf(gift.mProductId), "gift", null);
            } else if ("change_buy_product".equals(item.mType)) {
                CartO2oDataResult.ChangeBuyProduct changeBuyProduct = (CartO2oDataResult.ChangeBuyProduct) item;
                String productId = String.valueOf(changeBuyProduct.mProductId);
                submitCartAction(changeBuyProduct.mDepartmentId, null, checked, String.valueOf(changeBuyProduct.mPromoId), productId, "change_buy_product",
                        String.valueOf(changeBuyProduct.mStep));
            } else if ("group_title".equals(item.mType)) {
                CartO2oDataResult.GroupItem groupTitle = (CartO2oDataResult.GroupItem) item;
                String itemId = String.valueOf(groupTitle.mItemId);
                submitCartAction(groupTitle.mDepartmentId, itemId, checked, null, null, "group_title", null);
            }
        } else {
            //编辑状态的时候，只记录选中状态，不请求接口
            item.mEditCheckedStatus = checked;
            // Checking a store header in edit mode cascades the flag to that store's normal and
            // group_title rows only.
            if ("shopInfo".equals(item.mType)) {
                for (CartO2oDataResult.BaseItem lookItem : items) {
                    if (TextUtils.equals(item.mDepartmentId, lookItem.mDepartmentId) &&
                            (TextUtils.equals(lookItem.mType, "normal") ||
                                    TextUtils.equals(lookItem.mType, "group_title"))) {
                        lookItem.mEditCheckedStatus = checked;
                    }
                }
            } else {
                String itemId = null;
                if (item instanceof CartO2oDataResult.GroupItem) {
                    itemId = ((CartO2oDataResult.GroupItem) item).mItemId;
                } else if (item instanceof CartO2oDataResult.ShopItems.CartItem) {
                    itemId = ((CartO2oDataResult.ShopItems.CartItem) item).mItemId;
                }
                // Every normal or group_title row with the same item id gets the flag, so
                // duplicate rows for one item stay in step.
                for (CartO2oDataResult.BaseItem lookItem : items) {
                    if (TextUtils.equals(lookItem.mType, "normal") ||
                            TextUtils.equals(lookItem.mType, "group_title")) {
                        if (lookItem instanceof CartO2oDataResult.GroupItem) {
                            if (TextUtils.equals(((CartO2oDataResult.GroupItem)lookItem).mItemId, itemId)) {
                                ((CartO2oDataResult.GroupItem)lookItem).mEditCheckedStatus = checked;
                            }
                        } else if (lookItem instanceof CartO2oDataResult.ShopItems.CartItem) {
                            if (TextUtils.equals(((CartO2oDataResult.ShopItems.CartItem)lookItem).mItemId, itemId)) {
                                ((CartO2oDataResult.ShopItems.CartItem)lookItem).mEditCheckedStatus = checked;
                            }
                        }
                    }
                }
                // The store header is checked only if every item under it is checked. For example,
                // three items with one unchecked leaves it unchecked. A null or empty list counts
                // as all checked.
                CartO2oDataResult.ShopItems shopItem = CartO2oDataResult.getShopItem(item, items);
                List<CartO2oDataResult.BaseItem> itemList = CartO2oDataResult.getShopCartItems(shopItem);
                boolean checkResult = true;
                if (itemList != null && !itemList.isEmpty()) {
                    for (CartO2oDataResult.BaseItem subItem : itemList) {
                        if (!subItem.mEditCheckedStatus) {
                            checkResult = false;
                            break;
                        }
                    }
                }
                if (shopItem != null) {
                    shopItem.mEditCheckedStatus = checkResult;
                }
            }
            // Edit-mode changes are never sent to the server, so the list is only redrawn from the
            // changed flags.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开结算页面
     */
    private void openCheckout(String departmentId) {
        Navigator.openCheckoutPage(activity, departmentId, false);
    }

    /**
     * 跳到首页
     */
    private void openHome() {
        Navigator.openO2oHome(activity);
    }

    /**
     * 是否有选中的商品，没有时不能去结算
     */
    private boolean hasCheckedItems() {
        return CartO2oDataResult.checkEmpty(items);
    }

    /**
     * 删除选中的商品
     */
    private void deleteSelected() {
        // The list comes from getDeleteProductList over items. If it is null or empty, a toast is
        // shown and no request is sent.
        ArrayList<CartO2oDataResult.DeleteProductBean> deleteProductList = CartO2oDataResult.getDeleteProductList(items);
        if (deleteProductList == null || deleteProductList.isEmpty()) {
            ToastHelper.showResIdShort(R.string.cart_delete_checked_empty);
            return;
        }
        deleteProducts(deleteProductList);
    }

    /**
     * 收藏选中的商品
     */
    private void moveSelectedToCollection() {
        // The same rule as deleteSelected: nothing to collect gives a toast and no request.
        ArrayList<CartO2oDataResult.CollectionProductBean> collectList = CartO2oDataResult.getCollectionProductList(items);
        if (collectList == null || collectList.isEmpty()) {
            ToastHelper.showResIdShort(R.string.cart_move_checked_empty);
            return;
        }
        collectProducts(collectList);
    }

    /**
     * 删除商品
     */
    private void deleteProducts(List<CartO2oDataResult.DeleteProductBean> deleteList) {
        // Loading is shown before the request and hidden in both callbacks once the fragment is
        // confirmed attached.
        showLoading();
        TransShopDeleteRequest deleteRequest = new TransShopDeleteRequest(deleteList);
        CallbackRegistry.addJsonCallback(activity.hashCode(), deleteRequest);
        ApiRequest<EmptyResult> request = new ApiRequest<EmptyResult>(deleteRequest);
        request.request(new ResultCallback<EmptyResult>() {

            @Override
            public void onUIResult(RootResult<EmptyResult> resultObj) {

                if (!O2oCartFragment.this.isAdded()) {
                    return;
                }
                hideLoading();
                // A reply counts as success only when mSuccess is 1. Success shows a toast and
                // reloads. A non-null failure shows the server message and redraws the backup. A
                // null reply only re-attaches the empty view.
                if (resultObj != null && resultObj.mSuccess == 1) {
                    ToastHelper.showResIdShort(R.string.cart_delete_success);
                    reloadCart(true);
                    return;
                }
                if (resultObj != null) {
                    ToastHelper.showText(resultObj.mErrorMsg);
                    renderCart(lastResult);
                }
                setEmptyView(emptyLayout);
            }

            @Override
            public void onUIError(int errorCode, String msg) {
                if (!O2oCartFragment.this.isAdded()) {
                    return;
                }
                showEmptyState();
                hideLoading();
                renderCart(lastResult);
                setEmptyView(emptyLayout);
            }
        }, EmptyResult.class);
    }

    /**
     * Shared by the quantity dialog and the stepper controller. Success reloads the whole cart. A
     * failure reply or error redraws lastResult, and an error also shows the empty state.
     */
    private void updateItemCount(String itemId, int number, String departMentId) {
        showLoading();
        CartUpdateNumRequest2 updateRequest = new CartUpdateNumRequest2(itemId, number, departMentId);
        CallbackRegistry.addJsonCallback(activity.hashCode(), updateRequest);
        ApiRequest<EmptyResult> request = new ApiRequest<EmptyResult>(updateRequest);
        request.request(new ResultCallback<EmptyResult>() {

            @Override
            public void onUIResult(RootResult<EmptyResult> resultObj) {

                if (!O2oCartFragment.this.isAdded()) {
                    return;
                }
                hideLoading();
                if (resultObj != null && resultObj.mSuccess == 1) {
                    reloadCart(true);
                } else if (resultObj != null) {
                    ToastHelper.showText(resultObj.mErrorMsg);
                    renderCart(lastResult);
                }
            }

            @Override
            public void onUIError(int errorCode, String msg) {
                if (!O2oCartFragment.this.isAdded()) {
                    return;
                }
                showEmptyState();
                hideLoading();
                renderCart(lastResult);
            }
        }, EmptyResult.class);
    }

    /**
     * 收藏商品
     */
    private void collectProducts(List<CartO2oDataResult.CollectionProductBean> collectList) {
        // Unlike the other requests, this one is not registered with CallbackRegistry and is bound
        // to the activity instead. A network error only hides loading, with no redraw.
        showLoading();
        SaveCollectsToDelRequest collectRequest = new SaveCollectsToDelRequest(collectList);
        ApiRequest<CartCollectionState> request = new ApiRequest<CartCollectionState>(collectRequest);
        request.setActivity(activity);
        request.request(new ResultCallback<CartCollectionState>() {

            @Override
            public void onUIResult(RootResult<CartCollectionState> resultObj) {

                if (!O2oCartFragment.this.isAdded()) {
                    return;
                }
                hideLoading();
                if (RootResult.isBusinessOk(resultObj)) {
                    // A business-ok reply is expected to carry data. mSave picks the success or
                    // failure toast, and the cart is refreshed in both cases.
                    if (resultObj.mData.mSave) {
                        ToastHelper.showText("收藏成功");
                    } else {
                        ToastHelper.showText("收藏失败");
                    }
                    onRefresh();
                } else if (resultObj != null) {
                    ToastHelper.showText(resultObj.mErrorMsg);
                } else {
                    // Used only when the reply itself is null.
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorCode, String msg) {
                if (!O2oCartFragment.this.isAdded()) {
                    return;
                }
                hideLoading();
            }
        }, CartCollectionState.class);
    }

    /**
     * Sends check and uncheck actions. Outside checkout mode it returns before showing loading, so
     * edit-mode taps never reach the server from here.
     */
    private void submitCartAction(String departmentId, String itemId,
                                  boolean checked, String promoId, String goodsId, String type, String step) {
        if (editMode != 1) {
            return;
        }
        showLoading();
        BaseHostRequest actionRequest;
        // The request class depends on type. gift uses the gift request with promo and product
        // ids. change_buy_product also sends step, with promoId before checked in the constructor.
        // shopInfo, normal, group_title and any other type use the item update-check request with
        // itemId, which may be a comma list.
        if ("gift".equals(type)) {
            actionRequest = new CheckGiftRequest(departmentId, checked, promoId, goodsId);
        } else if ("change_buy_product".equals(type)) {
            actionRequest = new CartChangeBuyCheckRequest(departmentId, promoId, checked, goodsId, step);
        } else {
            actionRequest = new CartUpdateCheckRequest2(departmentId, checked, itemId);
        }
        CallbackRegistry.addJsonCallback(activity.hashCode(), actionRequest);
        ApiRequest<EmptyResult> request = new ApiRequest<EmptyResult>(actionRequest);
        request.request(new ResultCallback<EmptyResult>() {

            @Override
            public void onUIResult(RootResult<EmptyResult> resultObj) {

                if (!O2oCartFragment.this.isAdded()) {
                    return;
                }
                hideLoading();
                // The same success rule as delete and quantity: a non-null reply with mSuccess
                // equal to 1.
                boolean isSuccess = resultObj != null && resultObj.mSuccess == 1;
                if (isSuccess) {
                    reloadCart(true);
                } else if (resultObj != null) {
                    ToastHelper.showText(resultObj.mErrorMsg);
                    renderCart(lastResult);
                }
            }

            @Override
            public void onUIError(int errorCode, String msg) {
                if (!O2oCartFragment.this.isAdded()) {
                    return;
                }
                showEmptyState();
                hideLoading();
                renderCart(lastResult);
            }
        }, EmptyResult.class);
    }

    @Override
    public void onChanged(NumberController controller, int oldCount, int newCount, boolean maxFlag) {
        // The stepper's tag can be a single cart item or a group tail row. Both send newCount for
        // their item id. Any other tag is ignored.
        Object data = controller.getTag(R.id.item_data);
        if (data instanceof CartO2oDataResult.ShopItems.CartItem) {
            CartO2oDataResult.ShopItems.CartItem item = (CartO2oDataResult.ShopItems.CartItem) data;
            updateItemCount(item.mItemId, newCount, item.mDepartmentId);
        } else if (data instanceof CartO2oDataResult.GroupTailItem) {
            CartO2oDataResult.GroupTailItem item = (CartO2oDataResult.GroupTailItem) data;
            updateItemCount(item.mItemId, newCount, item.mDepartmentId);
        }
    }

    @Override
    public void onMinLimit(boolean isQuantityAvailable) {
    }

    @Override
    public void onMaxLimit(boolean alreadyMax) {
        // Shows a toast only when the controller reports the maximum was already reached.
        // onBuyLimit below shows its toast every time.
        if (alreadyMax) {
            ToastHelper.showResIdShort(R.string.cart_item_max_limit);
        }
    }

    @Override
    public void onBuyLimit(boolean isBuyLimit) {
        ToastHelper.showResIdShort(R.string.cart_item_buy_limit);
    }

    @Override
    public void onInputIllegal() {
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        // Each page start triggers a full load, guarded so a detached fragment sends no request.
        if (this.isAdded()) {
            loadCart(true, true);
        }
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        if (this.isAdded()) {
            reloadCart(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isAdded();
        }
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
    }

    @Override
    public void onBecomeHidden() {
        super.onBecomeHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the store cart (mode 2) reloads on resume. The all-stores cart relies on page and
        // visibility callbacks.
        if (mode == 2 && this.isAdded()) {
            loadCart(true, true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // In edit mode, back leaves edit mode and consumes the event instead of leaving the page.
        if (editMode == 2) {
            toggleEditMode();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected void onEnabledChanged(boolean isVisible) {
        super.onEnabledChanged(isVisible);
        // Visibility changes reload the cart and pass the flag as the update argument.
        reloadCart(isVisible);
    }

    private boolean isCartEmpty() {
        // Treats a cart that has not loaded (items still null) the same as an empty one. Used by
        // the scroll fade and the offline empty check.
        return items == null || items.isEmpty();
    }

    private void showPromoDialog(int departmentId, int promoId, String title) {
        PromoDialog.showPromoDialog(activity, departmentId, promoId, title);
    }

    @Override
    public String getPageKey() {
        return super.getPageKey();
    }

    @Override
    public boolean shouldTrackPageOpen() {
        // Automatic page-open tracking is off. initArguments records the page name once instead.
        return false;
    }

    @Override
    public boolean shouldTrackPageClose() {
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Select-all in the edit bar sets the edit flag on every row, headers and promo rows
        // included, and only redraws. No request is sent and nothing happens when the list is
        // empty.
        if (items == null || items.isEmpty()) {
            return;
        }
        for (CartO2oDataResult.BaseItem item : items) {
            item.mEditCheckedStatus = isChecked;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (editMode == 1) {
            // Subtracts list headers, such as the pull-to-refresh header, before indexing items.
            // For example, with one header, position 3 maps to items[2].
            int checkPosition = position - listView.getHeaderViewsCount();
            if (items == null || items.isEmpty()) {
                return;
            }
            CartO2oDataResult.BaseItem checkItem = items.get(checkPosition);
            if (!(checkItem instanceof CartO2oDataResult.ShopItems.CartItem)) {
                return;
            }

            CartO2oDataResult.ShopItems.CartItem item = (CartO2oDataResult.ShopItems.CartItem) checkItem;
            // Only saleable single cart items open a detail page. The page is opened for the
            // item's first product and passes the store id, converted to int.
            if (item == null || !item.mSaleable) {
                return;
            }
            CartO2oDataResult.ShopItems.Product product = item.mProducts.get(0);
            Navigator.openProductDetailWithDept(activity, product.mProductId, product.mImageUrl,
                    product.mProductName, StringUtils.toInt(item.mDepartmentId));
        }
    }
}
