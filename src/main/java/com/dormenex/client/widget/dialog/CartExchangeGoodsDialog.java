/*
 * Lets the user pick gift products for a cart promotion, then either adds the picked ones to the
 * cart or deletes the cart items in skuIds. showExchange first fetches the promotion's product
 * list. Only when that list is non-empty does it build the dialog, show it and call bindPresent,
 * which fills the shared products list, sizes the grid and gives the list and the maximum count to
 * the adapter. Item taps in the adapter refresh the title count. The sure button checks the picked
 * set against stock and maxNum before submitCart. Both cart requests post a ToggleFlags event and
 * dismiss the dialog on success.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.parameter.ProductPrepareParameter;
import com.dormenex.api.request.AddToCartRequest;
import com.dormenex.api.request.CartDeleteRequest;
import com.dormenex.api.request.PromoSlave;
import com.dormenex.api.result.CartDataResult;
import com.dormenex.api.result.CartNumber;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.PromotionPresentResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CartExchangeProductAdapter;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.ToggleFlags;
import com.dormenex.client.ui.BaseActivity;
import com.dormenex.client.ui.CreditActivity;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CartExchangeGoodsDialog extends BaseDialog implements View.OnClickListener {
    private View closeView;
    private View sureView;
    private Activity activity;
    private GridView gridView;

    private PromotionPresentResult presentResult;

    private TextView exchangeGoodsText;

    private List<PromotionPresentResult.ProductBean> products;
    private CartExchangeProductAdapter goodsAdapter;
    /**
     * Sent as the promotion id of the add-to-cart parameter in submitCart.
     */
    private int promotionId;
    /**
     * Copied from mMaxNum in bindPresent; it stays 0 until then, and it caps how many checked
     * items the sure button accepts.
     */
    private int maxNum;
    /**
     * The parent cart item: its mId selects the promotion's products in showExchange and becomes
     * the father id of the gifts added in submitCart.
     */
    private CartDataResult.SkusBean sku;
    /**
     * Cart ids that are deleted when the user confirms with nothing checked while the original
     * list had checked items.
     */
    private List<String> skuIds;

    /**
     * The adapter calls this on item taps, so the "checked of max" title follows every change in
     * the selection.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateTitle();
        }
    };

    public CartExchangeGoodsDialog(Activity activity, int promotionId, CartDataResult.SkusBean sku, List<String> skuIds) {
        super(activity, R.style.App_Dialog);
        init(activity, promotionId, sku, skuIds);
    }

    /**
     * Takes the count from the adapter rather than from the server, so after the first tap the
     * title stops showing the server's mCheckNum.
     */
    public void updateTitle(){
        int size = goodsAdapter.getCheckedCount();
        exchangeGoodsText.setText(activity.getString(R.string.cart_exchange_goods,size,maxNum));
    }

    /**
     * setContentView must come before bindViews because findViewById searches the content view,
     * and initAdapter needs the gridView that bindViews finds.
     */
    private void init(Activity activity, int promotionId, CartDataResult.SkusBean sku, List<String> skuIds) {
        this.activity = activity;
        setContentView(R.layout.cart_exchange_goods_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.promotionId = promotionId;
        this.sku = sku;
        this.skuIds = skuIds;
        bindViews();
        initAdapter();
    }

    //滿送接口顯示
    public static void showExchange(final BaseActivity activity, final int promotionId, final CartDataResult.SkusBean sku, final List<String> skuIds) {
        // Returns before showing the loading dialog, so a null argument leaves no spinner on
        // screen.
        if (activity == null || sku == null) return;
        activity.showLoadingDialog();
        PromoSlave task = new PromoSlave(sku.mId, 1, promotionId);
        ApiRequest<PromotionPresentResult> request = new ApiRequest<>(task);
        request.request(new ResultCallback<PromotionPresentResult>() {
            @Override
            public void onUIResult(RootResult<PromotionPresentResult> result) {
                activity.dismissLoadingDialog();
                // A failed result with a body shows the server's message; a null result falls back
                // to the generic unknown-error text.
                if (result == null || result.mSuccess != 1) {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                        return;
                    }
                    ToastHelper.showResIdShort(R.string.error_unknow);
                    return;
                }
                // A missing or empty product list shows a no-products toast instead of opening an
                // empty dialog.
                if (result.mData == null || result.mData.mProductList == null || result.mData.mProductList.isEmpty()) {
                    ToastHelper.showResIdShort(R.string.cart_promotion_no_product_alert);
                    return;
                }
                // bindPresent runs after show; the views it touches already exist because the
                // constructor bound them.
                CartExchangeGoodsDialog dialog = new CartExchangeGoodsDialog(activity, promotionId, sku, skuIds);
                dialog.show();
                dialog.bindPresent(result.mData);
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                activity.dismissLoadingDialog();
                ToastHelper.showResIdShort(R.string.error_timeout);
            }
        }, PromotionPresentResult.class);
    }

    private void bindPresent(PromotionPresentResult data) {
        maxNum = data.mMaxNum;
        // The first title uses the server's mCheckNum, so items can show as already checked before
        // the user taps anything.
        exchangeGoodsText.setText(activity.getString(R.string.cart_exchange_goods, String.valueOf(data.mCheckNum), String.valueOf(data.mMaxNum)));
        // When mProductList is null the previous contents of products stay in place.
        if (data.mProductList != null) {
            products.clear();
            products.addAll(data.mProductList);
        }

        adjustGridHeight(data.mProductList);

        goodsAdapter.setProducts(products, data.mMaxNum);
        // onClick later passes this object's product list to filterChecked to decide whether the
        // skuIds must be deleted.
        presentResult = CommonUtils.convertType(PromotionPresentResult.class, data);
    }

    /**
     * A null list or up to 3 products gives 240dp; more gives 240 + 64 = 304dp. For example, 5
     * products set the grid to dip2px(304).
     */
    public void adjustGridHeight(List<PromotionPresentResult.ProductBean> list) {
        int height = 0;
        if (list == null || list.size() <= 3) {
            height = CreditActivity.dip2px(activity, 240);
        } else {
            height = CreditActivity.dip2px(activity, 240 + 64);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height;
        gridView.setLayoutParams(params);
    }

    private void bindViews() {
        this.exchangeGoodsText = (TextView) this.findViewById(R.id.exchange_goods);
        this.sureView = this.findViewById(R.id.sure);
        this.closeView = this.findViewById(R.id.close);
        this.gridView = (GridView) this.findViewById(R.id.gridview);
        this.closeView.setOnClickListener(this);
        this.sureView.setOnClickListener(this);
    }

    private void initAdapter() {
        products = new ArrayList<PromotionPresentResult.ProductBean>();
        goodsAdapter = new CartExchangeProductAdapter(activity);
        goodsAdapter.setClickListener(itemClickListener);
        gridView.setAdapter(goodsAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                super.dismiss();
                break;
            case R.id.sure:
                ArrayList<PromotionPresentResult.ProductBean> checkedList = goodsAdapter.getCheckedProducts();
                // With nothing checked, the dialog only dismisses if filterChecked finds nothing
                // in the original list or skuIds is empty; otherwise it deletes the ids, e.g.
                // ["11","12"] becomes "11,12".
                if (checkedList.isEmpty()) {
                    if (CartExchangeProductAdapter.filterChecked(presentResult.mProductList).isEmpty() || skuIds == null || skuIds.isEmpty()) {
                        super.dismiss();
                    } else {
                        String toDeleteIds = joinIds(skuIds);
                        removeSkuFromCart(toDeleteIds);
                    }
                    return;
                }
                // A single unavailable item among the checked ones blocks the whole submit with
                // the no-stock toast.
                if (!CartExchangeProductAdapter.allAvailable(checkedList)) {
                    ToastHelper.showText(activity.getString(R.string.cart_exchange_goods_no_stock));
                    return;
                }
                // With maxNum 2 and three items checked, the alert shows "2" and nothing is sent.
                if (checkedList.size() > maxNum) {
                    ToastHelper.showText(activity.getString(R.string.cart_exchange_goods_max_alert, String.valueOf(maxNum)));
                    return;
                }
                if (checkedList != null) {
                    Logger.log(checkedList.toString());
                }
                submitCart(checkedList);
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    private void removeSkuFromCart(String toDeleteIds) {
        CartDeleteRequest request = new CartDeleteRequest(toDeleteIds);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<>(request);
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                // On failure the dialog stays open; a null result shows no message at all.
                if (result == null || result.mSuccess != 1) {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    }
                    return;
                }
                ToastHelper.showResIdShort(R.string.cart_delete_success);

                // Posts the same flag values as a successful submitCart, so listeners see one kind
                // of event for both cart changes.
                ToggleFlags flags = new ToggleFlags();
                flags.visible = true;
                flags.enabled = false;
                EventBus.post(flags);

                dismiss();
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                ToastHelper.showResIdShort(R.string.error_timeout);
            }
        }, EmptyResult.class);
    }

    private void submitCart(ArrayList<PromotionPresentResult.ProductBean> checkedList) {
        ProductPrepareParameter parameter = ProductPrepareParameter.getPromotionExchangeGoods(checkedList);
        // The father id is only set when sku is present; the promotion id is always set.
        if (sku != null) {
            parameter.setSkuFatherId(sku.mId);
        }
        parameter.setPromotionId(promotionId);
        AddToCartRequest request = new AddToCartRequest(parameter);
        ApiRequest<CartNumber> apiRequest = new ApiRequest<>(request);
        apiRequest.request(new ResultCallback<CartNumber>() {
            @Override
            public void onUIResult(RootResult<CartNumber> result) {
                if (result == null || result.mSuccess != 1) {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                        return;
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                    return;
                }
                ToastHelper.showResIdShort(R.string.cart_add_cart_success);

                // The cart-count event is posted only when the response carries data.
                if (result.mData != null) {
                    CommonUtils.postStatusEvent(result.mData.mNumber);
                }

                ToggleFlags flags = new ToggleFlags();
                flags.visible = true;
                flags.enabled = false;
                EventBus.post(flags);

                dismiss();
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                ToastHelper.showResIdShort(R.string.error_timeout);
            }
        }, CartNumber.class);
    }

    /**
     * Skips null or empty ids, appends a comma after each id, then deletes the last comma:
     * ["a","","b"] gives "a,b," and then "a,b". A null or empty list gives "".
     */
    public String joinIds(List<String> ids) {
        StringBuffer buffer = new StringBuffer();
        if (ids != null && !ids.isEmpty()) {
            for (String id : ids) {
                if (!TextUtils.isEmpty(id)) {
                    buffer.append(id + ",");
                }
            }
            int index = buffer.lastIndexOf(",");
            if (index >= 0) {
                buffer.deleteCharAt(index);
            }
        }
        return buffer.toString();
    }
}
