/*
 * Bottom-sheet dialog that lists one shop's O2O cart and lets the user change quantities, tick
 * rows, clear the cart or go to checkout. A change request that succeeds reloads the cart with
 * loadCart, and both paths end in refreshCart. A change request that fails re-renders the snapshot
 * kept in cartResult, so the controls return to the last server state. refreshCart updates the
 * total, the pay button and the EventBus events (product count, PriceInfo) that other screens
 * receive. It closes the dialog when the cart has no shop groups. Callers open it through the
 * static showCart methods.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.BaseHostRequest;
import com.dormenex.api.request.CartChangeBuyCheckRequest;
import com.dormenex.api.request.CartInfoRequest;
import com.dormenex.api.request.CartUpdateCheckRequest2;
import com.dormenex.api.request.CartUpdateNumRequest2;
import com.dormenex.api.request.CheckGiftRequest;
import com.dormenex.api.request.ClearCart;
import com.dormenex.api.result.CartO2oDataResult;
import com.dormenex.api.result.CartO2oDataResult.BaseItem;
import com.dormenex.api.result.CartO2oDataResult.GroupProduct;
import com.dormenex.api.result.CartO2oDataResult.ShopItems;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.O2OShopCartCountResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CartO2oAdapter;
import com.dormenex.client.bean.O2OCartAllProductNumBean;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.PriceInfo;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.NumberController;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XSwipeMenuListView;
import com.elderio.ui.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * Acts as its own click, row-click, check and quantity listener, so every adapter callback lands
 * in this instance.
 */
public class O2OShopCartDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener,
    CartO2oAdapter.OnItemCheckedListener, NumberController.ControllerListener {

    private Activity activity;
    /**
     * Copied into each PriceInfo as its status and kind.
     */
    private int sourceType;
    private int sourceId;
    private int shopId;
    /**
     * When true, going to checkout also finishes the host activity, unless that activity is
     * already finishing.
     */
    private boolean finishOnDismiss;
    /**
     * These three hold the summary of the first shop group in the last non-empty cart shown.
     */
    private BigDecimal totalAmount;
    private int totalCount;
    /**
     * A non-empty value from the server blocks checkout and is shown as a toast instead.
     */
    private String preventToast;
    
    /**
     * Flat, display-ordered rows built by sortCartResult. Row clicks and shop-level checks index
     * into this list, so it must match what the adapter shows.
     */
    private List<BaseItem> cartItems;
    /**
     * Fallback state that is re-rendered when a quantity or check request fails.
     */
    private CartO2oDataResult cartResult;
    private LinearLayout cartLayout;
    private XSwipeMenuListView cartList;
    private LinearLayout clearButton;
    private ImageView bgImage;
    private TextView totalPriceView;
    private TextView payButton;
    private CartO2oAdapter cartAdapter;
    
    /**
     * Private; callers go through showCart. initViews must run before refreshCart, because
     * refreshCart writes into the adapter and the views and may dismiss at once when the given
     * cart is empty.
     */
    private O2OShopCartDialog(@NonNull Activity activity, int shopId, CartO2oDataResult cartData, boolean finishOnDismiss) {
        super(activity, R.style.App_Dialog);
        this.activity = activity;
        this.shopId = shopId;
        this.finishOnDismiss = finishOnDismiss;
        initViews();
        refreshCart(cartData);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.o2o_shop_cart_clear:
                clearCart(shopId);
                break;
            // The total-price label doubles as a close control.
            case R.id.o2o_cart_totalPrice:
                dismiss();
                break;
            case R.id.o2o_cart_gotopay:
                if(!TextUtils.isEmpty(preventToast)) {
                    ToastHelper.showText(preventToast);
                } else {
                    // Settlement opens before the dialog closes. When finishOnDismiss is set, the
                    // host activity is finished as well, unless it is already finishing.
                    Navigator.openSettlement(activity, String.valueOf(shopId), true);
                    dismiss();
                    if (finishOnDismiss && this.activity != null && !this.activity.isFinishing()) {
                        this.activity.finish();
                    }
                }
                break;
        }
    }
    
    private void initViews() {
        setContentView(R.layout.o2o_dialog_shop_cart);
        Window window = getWindow();
        // Anchors the window at the bottom with the dialog animation style, at full width and as
        // tall as its content.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.commonAnimDialogStyle);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        cartLayout = (LinearLayout) findViewById(R.id.o2o_dialog_shop_cart_lay);
        cartList = (XSwipeMenuListView) findViewById(R.id.o2o_shop_cart_list);
        clearButton = (LinearLayout) findViewById(R.id.o2o_shop_cart_clear);
        bgImage = (ImageView) findViewById(R.id.o2o_shop_cart_bg);
        totalPriceView = (TextView) findViewById(R.id.o2o_cart_totalPrice);
        payButton = (TextView) findViewById(R.id.o2o_cart_gotopay);
        // Pull-to-refresh and load-more are both off, so the list shows only what refreshCart
        // gives it.
        cartList.setPullRefreshEnable(false);
        cartList.setPullLoadEnable(false);
        cartList.setOnItemClickListener(this);
        cartAdapter = new CartO2oAdapter(activity);
        // The adapter's row views report clicks, quantity steps and check toggles back to this
        // dialog.
        cartAdapter.setClickListener(this);
        cartAdapter.setNumberChangeListener(this);
        cartAdapter.setOnItemCheckedListener(this);
        cartList.setAdapter(cartAdapter);
        clearButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        totalPriceView.setOnClickListener(this);
    }

    /**
     * Fetches the shop's cart and re-renders it on success. A server failure shows its message,
     * and a transport error does nothing, which leaves the current list in place.
     */
    private void loadCart(int shopId) {

        CartInfoRequest request = new CartInfoRequest(shopId);
        ApiRequest<CartO2oDataResult> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CartO2oDataResult>() {
            @Override
            public void onUIResult(RootResult<CartO2oDataResult> result) {
                // mSuccess equal to 1 marks success. A null result is ignored.
                if (result != null && result.mSuccess == 1) {
                    CartO2oDataResult cartData = result.mData;
                    refreshCart(cartData);
                } else if (result != null) {
                    ToastHelper.showText(result.mErrorMsg);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {

            }
        }, CartO2oDataResult.class);
    }

    private void refreshCart(CartO2oDataResult cartData) {
        // A cart counts as empty when it is null or has no shop groups. Only that case closes the
        // dialog here.
        if (cartData!=null && cartData.mShopItems != null && cartData.mShopItems.size() > 0) {
            cartItems = CartO2oDataResult.sortCartResult(cartData,2);
            // Stored as the state to fall back on when a later change request fails.
            cartResult = CommonUtils.convertType(CartO2oDataResult.class, cartData);
            cartAdapter.setEditMode(1);
            cartAdapter.setEditing(true);
            cartAdapter.setItems(cartItems);
            List<BaseItem> carts = CartO2oDataResult.promoCartProductsListResult();
            cartAdapter.setGroupItems(carts);
            // Tells listeners the cart-wide product count derived from this result.
            EventBus.post(new O2OCartAllProductNumBean(
                    CartO2oDataResult.handleCartResult(cartData)));
            // Price, count and preventToast come only from the first shop group, even when more
            // groups exist.
            totalPriceView.setText(PriceFormatter.formatRmbSymbolSmall(cartData.mShopItems.get(0).mTotalPrice));
            preventToast = cartData.mShopItems.get(0).mPreventToast;
            totalCount = cartData.mShopItems.get(0).mTotalNum;
            totalAmount = BigDecimal.valueOf(cartData.mShopItems.get(0).mTotalPrice);
            // A zero total hides the price, switches to the empty-cart background and disables
            // checkout. For example, mTotalPrice 0.0 takes the else branch, while 12.5 shows
            // "12.5" with the full-cart background and enables pay.
            if (totalAmount.doubleValue() > 0) {
                totalPriceView.setVisibility(View.VISIBLE);
                bgImage.setImageResource(R.drawable.bg_shop_main_carts);
                payButton.setEnabled(true);
            } else {
                totalPriceView.setVisibility(View.GONE);
                bgImage.setImageResource(R.drawable.bg_shop_main_cart);
                payButton.setEnabled(false);
            }
            notifyCartSummary(totalAmount, totalCount, preventToast);
        } else {
            // For an empty result the dialog closes and listeners receive a null cart list and a
            // zero PriceInfo. The PriceInfo label keeps whatever preventToast the last non-empty
            // cart set.
            dismiss();
            O2OShopCartCountResult countResult = new O2OShopCartCountResult();
            countResult.mCartList = null;
            EventBus.post(countResult);
            notifyCartSummary(new BigDecimal(0), 0, preventToast);
        }
    }

    /**
     * Opens the cart without finishing the host activity on checkout.
     */
    public static void showCart(@NonNull Activity activity, int shopId, CartO2oDataResult cartData) {
        showCart(activity, shopId, cartData, false);
    }

    public static void showCart(@NonNull Activity activity, int shopId, CartO2oDataResult cartData, boolean finishOnDismiss) {
        new O2OShopCartDialog(activity, shopId, cartData, finishOnDismiss).show();
    }

    /**
     * On success, broadcasts a count result with a null cart list and closes the dialog. Unlike
     * change requests it does not call refreshCart, so no PriceInfo is posted on this path. A
     * transport error does nothing.
     */
    private void clearCart(int shopId) {

        ClearCart request = new ClearCart(shopId);
        ApiRequest apiRequest = new ApiRequest(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                if (RootResult.isCommunicationOk(result)) {
                    O2OShopCartCountResult countResult = new O2OShopCartCountResult();
                    countResult.mCartList = null;
                    EventBus.post(countResult);
                    dismiss();
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
            }
        }, EmptyResult.class);
    }

    /**
     * Publishes the totals as a PriceInfo event, with sourceType and sourceId in status and kind.
     */
    private void notifyCartSummary(BigDecimal totalPrice, int totalCount, String preventToast) {
        PriceInfo priceInfo = new PriceInfo();
        priceInfo.status = sourceType;
        priceInfo.kind = sourceId;
        priceInfo.price = totalPrice;
        priceInfo.quantity = totalCount;
        priceInfo.label = preventToast;
        EventBus.post(priceInfo);
    }

    /**
     * Only the target quantity is used. Plain cart items and group tail items both carry an item
     * id and a department id. Tags of any other type are ignored.
     */
    public void onChanged(NumberController controller, int from, int to, boolean forced) {
        Object obj = controller.getTag(R.id.item_data);
        if (obj instanceof CartO2oDataResult.ShopItems.CartItem) {
            CartO2oDataResult.ShopItems.CartItem item = (CartO2oDataResult.ShopItems.CartItem) obj;
            updateQuantity(item.mItemId, to, item.mDepartmentId);
        } else if (obj instanceof CartO2oDataResult.GroupTailItem) {
            CartO2oDataResult.GroupTailItem item = (CartO2oDataResult.GroupTailItem) obj;
            updateQuantity(item.mItemId, to, item.mDepartmentId);
        }
    }

    public void onMinLimit(boolean auto) {
    }

    /**
     * Only automatic hits of the maximum show a toast.
     */
    public void onMaxLimit(boolean auto) {
        if (auto) {
            ToastHelper.showResIdShort(R.string.cart_item_max_limit);
        }
    }

    public void onBuyLimit(boolean auto) {
    }

    public void onInputIllegal() {
    }

    /**
     * 修改商品数量
     */
    private void updateQuantity(final String itemId, int quantity, String mDepartmentId) {
        // The request is registered with CallbackRegistry under the host activity's hash code
        // before it is sent.
        CartUpdateNumRequest2 request = new CartUpdateNumRequest2(itemId, quantity, mDepartmentId);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<>(request);
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                // Success reloads the cart, so totals come from the server. A failure message or a
                // transport error re-renders cartResult instead, which returns the stepper to the
                // last known quantity.
                if (result != null && result.mSuccess == 1) {
                    loadCart(shopId);
                } else if (result != null){
                    ToastHelper.showText(result.mErrorMsg);
                    refreshCart(cartResult);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                refreshCart(cartResult);
            }
        }, EmptyResult.class);
    }

    /**
     * 选择商品及赠品
     */
    private void submitCartChange(String departmentId, String itemId, boolean isCheck, String activityId, String productId, String checkType, String maxBuy) {
        // checkType picks the request. gift and change_buy_product send their promotion and
        // product ids, and maxBuy is used only by change_buy_product. Every other type (normal,
        // shopInfo, group_title) sends itemId, which may be a comma-separated list, through the
        // plain check request.
        BaseHostRequest checkRequest = null;
        if ("gift".equals(checkType)) {
            checkRequest = new CheckGiftRequest(departmentId, isCheck, activityId, productId);
        } else if ("change_buy_product".equals(checkType)) {
            checkRequest = new CartChangeBuyCheckRequest(departmentId, activityId, isCheck, productId, maxBuy);
        } else {
            checkRequest = new CartUpdateCheckRequest2(departmentId, isCheck, itemId);
        }
        CallbackRegistry.addJsonCallback(activity.hashCode(), checkRequest);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<>(checkRequest);
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                // Same outcome as for quantity changes: reload on success, or re-render the last
                // snapshot on a failure message or a transport error.
                if (result != null && result.mSuccess == 1) {
                    loadCart(shopId);
                } else if (result != null) {
                    ToastHelper.showText(result.mErrorMsg);
                    refreshCart(cartResult);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                refreshCart(cartResult);
            }
        }, EmptyResult.class);
    }

    /**
     * Turns a toggled row into the ids its check request needs, chosen by mType. Rows of any other
     * type send nothing.
     */
    @Override
    public void onItemChecked(BaseItem item, boolean check) {
        // A shop header toggles every normal or group_product row of the same department. Their
        // ids are joined with commas; for example, items A and B plus group product P give
        // "A,B,P".
        if ("shopInfo".equals(item.mType)) {
            String departmentId = item.mDepartmentId;
            StringBuilder sb = new StringBuilder();
            for (BaseItem item1 : cartItems) {
                if(TextUtils.equals(item.mDepartmentId, item1.mDepartmentId) && (TextUtils.equals(item1.mType,"normal") || TextUtils.equals(item1.mType,"group_product"))){
                    if(item1 instanceof ShopItems.CartItem) {
                        String itemId = ((ShopItems.CartItem) item1).mItemId;
                        sb.append(itemId);
                        sb.append(",");
                    } else if (item1 instanceof GroupProduct){
                        String productId = ((GroupProduct) item1).mProductId;
                        sb.append(productId);
                        sb.append(",");
                    }
                }
            }
            // When no row matched, sb is empty and lastIndex is -1, so an empty id string is sent.
            int lastIndex = sb.lastIndexOf(",");
            if (lastIndex >= 0) {//去掉末尾的逗号
                sb.deleteCharAt(lastIndex);
            }
            String itemId = sb.toString();
            submitCartChange(departmentId, itemId, check, null, null, "shopInfo",null);
        } else if ("normal".equals(item.mType)) {
            CartO2oDataResult.ShopItems.CartItem cartItem = (CartO2oDataResult.ShopItems.CartItem) item;
            String itemId = cartItem.mItemId;
            String departmentId = cartItem.mDepartmentId;
            submitCartChange(departmentId, itemId, check, null, null, "normal",null);
        } else if ("gift".equals(item.mType)) {
            CartO2oDataResult.Gift giftItem = (CartO2oDataResult.Gift) item;
            String activityId = String.valueOf(giftItem.mPromoId);
            String productId = String.valueOf(giftItem.mProductId);
            String departmentId = giftItem.mDepartmentId;
            submitCartChange(departmentId, null, check, activityId, productId, "gift",null);
        } else if ("change_buy_product".equals(item.mType)) {
            CartO2oDataResult.ChangeBuyProduct changeBuyProduct = (CartO2oDataResult.ChangeBuyProduct) item;
            String activityId = String.valueOf(changeBuyProduct.mPromoId);
            String productId = String.valueOf(changeBuyProduct.mProductId);
            String departmentId = changeBuyProduct.mDepartmentId;
            // The promotion step is passed in the maxBuy position.
            String mStep = String.valueOf(changeBuyProduct.mStep);
            submitCartChange(departmentId, null, check, activityId, productId, "change_buy_product",mStep);
        } else if ("group_title".equals(item.mType)) {
            // A group title sends its mItemId as the item id of the plain check request.
            CartO2oDataResult.GroupItem changeBuyItem = (CartO2oDataResult.GroupItem) item;
            String activityId = String.valueOf(changeBuyItem.mItemId);
            String departmentId = changeBuyItem.mDepartmentId;
            submitCartChange(departmentId, activityId, check, null, null, "group_title",null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // List positions include header rows, so the header count is subtracted before indexing
        // cartItems.
        int index = position - cartList.getHeaderViewsCount();
        if (cartItems != null && !cartItems.isEmpty()) {
            BaseItem baseItem = cartItems.get(index);
            if (baseItem instanceof CartO2oDataResult.ShopItems.CartItem) {
                CartO2oDataResult.ShopItems.CartItem item = (CartO2oDataResult.ShopItems.CartItem)baseItem;
                // Only saleable plain cart items open product detail, and they use the first entry
                // of mProducts.
                if (item != null && item.mSaleable) {
                    ShopItems.Product product = item.mProducts.get(0);
                    Navigator.toProductDetail(activity, product.mProductId, product.mImageUrl, product.mProductName, StringUtils.toInt(item.mDepartmentId));
                }
            }
        }
    }

}
