/*
 * Lets the user pick one exchange product for a promotion in a shop, then adds it to the cart,
 * swaps it for another, or removes the current one. The static open method fetches the shop's
 * exchange goods, builds and shows the dialog, and passes the result to loadProducts, which marks
 * each product's check state from the promotion and binds the pager. Selection changes arrive as
 * PromotionEvent objects on the EventBus; the listener is registered in the constructor and
 * unregistered in dismiss, and it keeps checkedProduct and the count label current. The sure
 * button compares checkedProduct with the product already in the promotion to decide which cart
 * request to send.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.parameter.ProductPrepareParameter;
import com.dormenex.api.request.AddToCartRequest;
import com.dormenex.api.request.CartDeleteRequest;
import com.dormenex.api.request.ExchangePromotionGoodsTask;
import com.dormenex.api.result.CartNumber;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.ExchangeGoodsResult;
import com.dormenex.api.result.ManPromotionResult;
import com.dormenex.api.result.PromotionPresentResult;
import com.dormenex.api.result.PromotionProduct;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.PromotionPagerAdapter;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.EmptyEvent;
import com.dormenex.client.observer.bean.PromotionEvent;
import com.dormenex.client.observer.bean.ToggleFlags;
import com.dormenex.client.ui.BaseActivity;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.ViewPagerSlide;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExchangeGoodsDialog extends BaseDialog implements View.OnClickListener {
    private final ManPromotionResult promotion;
    public TextView title;
    public ViewPagerSlide productPager;
    public PromotionPagerAdapter adapter;
    public List<PromotionProduct> products;
    /**
     * Starts as an empty result so bindData can read a title even when the fetch returned no data.
     */
    public ExchangeGoodsResult result = new ExchangeGoodsResult();
    private Activity activity;

    private TextView sureButton;
    private TextView countView;
    private ImageView backButton;

    private int shopId;

    /**
     * The current selection, or null when nothing is chosen; bindData sets it from the CHECK mark,
     * and selection events update it afterwards.
     */
    private PromotionProduct checkedProduct;


    /**
     * Declared with a raw TypedObserver, so notify receives an Object and casts it to
     * PromotionEvent.
     */
    private TypedObserver<PromotionEvent> cartListener = new TypedObserver() {

        @Override
        public void notify(Object args) {
            updateCheck((PromotionEvent) args);
        }

        public void updateCheck(PromotionEvent event) {
            if (event == null) {
                return;
            }
            // A productId of -1 means deselect: every product that is still eligible goes back to
            // UN_CHECK, the label reads 0 of 1, and the selection is cleared.
            if (event.productId == -1) {//处理取消事件
                resetChecks(products);
                countView.setText(StringUtils.getString(R.string.cart_exchange_goods, String.valueOf(0), String.valueOf(1)));
                checkedProduct = null;
            } else {
                // A select event that carries no product is ignored, which leaves the previous
                // selection in place.
                if (event.product == null) {
                    return;
                }

                //处理选中事件
                checkedProduct = event.product;
                countView.setText(StringUtils.getString(R.string.cart_exchange_goods, String.valueOf(1), String.valueOf(1)));
            }
        }

        @Override
        public Class<PromotionEvent> getType() {
            return PromotionEvent.class;
        }
    };


    public ExchangeGoodsDialog(Activity activity, int shopId, ManPromotionResult promotion) {
        super(activity, R.style.App_Dialog);
        // Registered first so that selection events reach this dialog; dismiss is the one place it
        // is unregistered.
        EventBus.register(cartListener);
        this.promotion = promotion;
        initWindow(activity, shopId);//初始化窗口
    }

    private void initWindow(Activity activity, int shopId) {
        this.activity = activity;
        setContentView(R.layout.activity_change_shop);//设置样式
        getWindow().setGravity(Gravity.BOTTOM);//设置位置
        getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);//设置弹出动画
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.shopId = shopId;
        initViews();
        initListeners();
    }

    private void bindData() {
        title.setText(result.mTitle);
        // Order matters here: the check marks must be set before findChecked reads them, and both
        // must happen before the adapter receives the list.
        markChecked(products, promotion);
        checkedProduct = findChecked(products);
        adapter.setProducts(products);
        productPager.setAdapter(adapter);
        // The offscreen limit is the number of six-item pages when there are more than six
        // products, and 0 otherwise. For example, 14 products give 14 / 6 = 2 with remainder 2, so
        // 3, while 12 products give exactly 2.
        productPager.setOffscreenPageLimit(products.size() > 6 ? (products.size() % 6 == 0 ? products.size() / 6 : products.size() / 6 + 1) : 0);

        // Swiping is enabled only when there are more than six products.
        if (products.size() > 6) {
            productPager.setEnableScroll(true);
        } else {
            productPager.setEnableScroll(false);
        }
    }

    /**
     * 将所有的商品设置未选中状态
     */
    public void resetChecks(List<PromotionProduct> product) {
        if (product == null || product.isEmpty()) {
            return;
        }
        for (PromotionProduct temp : product) {
            // Items marked LOSE_EFFICACY keep that mark through a reset, so products beyond the
            // reached step stay marked as such.
            if (!"LOSE_EFFICACY".equals(temp.mCheck)) {
                temp.mCheck = "UN_CHECK";
            }
        }
    }

    /**
     * 返回选中的商品
     */
    public PromotionProduct findChecked(List<PromotionProduct> product) {
        if (product == null || product.isEmpty()) {
            return null;
        }
        for (PromotionProduct temp : product) {
            // Returns the first CHECK product; any later ones are ignored.
            if ("CHECK".equals(temp.mCheck)) {
                return temp;
            }
        }
        return null;
    }

    /**
     * 标记选中的item
     */
    private void markChecked(List<PromotionProduct> products, ManPromotionResult promotion) {
        if (products == null || promotion == null) {
            return;
        }
        for (PromotionProduct product : products) {
            // A product counts as already chosen only when both its id and its step match the
            // promotion's. The null check skips that comparison when the promotion has no chosen
            // product.
            if (promotion.mJjgProductId != null && product.mProductId == promotion.mJjgProductId && product.mStep == promotion.mJjgProductStep) {
                product.mCheck = "CHECK";
                countView.setText(StringUtils.getString(R.string.cart_exchange_goods, String.valueOf(1), String.valueOf(1)));
            } else {
                // Unchosen products above the promotion's reached step become LOSE_EFFICACY. With
                // a promotion step of 2, a product at step 3 is marked LOSE_EFFICACY and one at
                // step 2 is marked UN_CHECK.
                if (promotion.mStep < product.mStep) {
                    product.mCheck = "LOSE_EFFICACY";
                } else {
                    product.mCheck = "UN_CHECK";
                }
            }
        }
    }

    public static void open(final BaseActivity activity, final int shopId, final ManPromotionResult promotion) {
        // The loading dialog is dismissed in both callbacks; on an error no exchange dialog is
        // created.
        activity.showLoadingDialog();

        ExchangePromotionGoodsTask task = new ExchangePromotionGoodsTask(shopId);
        new ApiRequest<ExchangeGoodsResult>(task).request(new ResultCallback<ExchangeGoodsResult>() {

            @Override
            public void onUIResult(RootResult<ExchangeGoodsResult> result) {
                activity.dismissLoadingDialog();
                // The dialog is shown before the products are bound, so it first appears with the
                // empty adapter from initViews.
                ExchangeGoodsDialog dialog = new ExchangeGoodsDialog(activity, shopId, promotion);
                dialog.show();
                ExchangeGoodsResult data = result.mData;
                dialog.loadProducts(data);

            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                activity.dismissLoadingDialog();
            }
        }, ExchangeGoodsResult.class);
    }

    private void loadProducts(ExchangeGoodsResult result) {
        // With a null result the list stays empty and the default result supplies the title.
        products = new ArrayList<>();
        if (result != null) {
            this.result = result;
            products = result.mProductList;
        }
        bindData();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.change_shop_back);
        countView = (TextView) findViewById(R.id.mExchangeGoodsCount);
        countView.setText(StringUtils.getString(R.string.cart_exchange_goods, String.valueOf(0), String.valueOf(1)));
        sureButton = (TextView) findViewById(R.id.sure);
        title = (TextView) findViewById(R.id.change_shop_title);
        productPager = (ViewPagerSlide) findViewById(R.id.change_shop_product);
        adapter = new PromotionPagerAdapter(activity);
        // An empty adapter is attached here; bindData attaches it again once the products are set.
        productPager.setAdapter(adapter);

        adapter.setOnItemClickListener(itemClickListener);
        countView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the detail page for the product attached to the tapped item, passing an empty
            // bundle, its name and its image URL; taps without a product are ignored.
            PromotionProduct product = (PromotionProduct) v.getTag(R.id.item_data);
            if (product != null) {
                Bundle bundle = new Bundle();
                Navigator.toProductDetail(activity, product.mProductId, bundle, product.mProductName, product.mImgUrl);
            }

        }
    };


    private void initListeners() {
        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_shop_back:
                dismiss();
                break;
            case R.id.sure:
                // With no selection, the promotion's current product is removed from the cart if
                // there is one, and then the dialog closes.
                if (checkedProduct == null) {
                    if (promotion.mJjgProductId != null) {
                        deleteFromCart(String.valueOf(promotion.mJjgProductItemId));
                    }
                    dismiss();
                } else {
                    if (promotion.mJjgProductId != null) {
                        // The selection matches the product already in the promotion by id and
                        // step, so no request is sent.
                        if (checkedProduct.mProductId == promotion.mJjgProductId && checkedProduct.mStep == promotion.mJjgProductStep) {
                            dismiss();
                        } else {
                            if (checkedProduct != null && promotion != null) {
                                // A different product is sent as a single item with quantity 1 and
                                // its own step.
                                PromotionPresentResult.ProductBean product = new PromotionPresentResult.ProductBean();
                                product.mProductId = checkedProduct.mProductId;
                                product.mNum = 1;
                                product.mStep = checkedProduct.mStep;
                                addToCart(Collections.singletonList(product), promotion);
                            }
                        }

                    } else {
                        // The promotion has no product yet, so the selection is simply added.
                        if (checkedProduct != null && promotion != null) {
                            PromotionPresentResult.ProductBean product = new PromotionPresentResult.ProductBean();
                            product.mProductId = checkedProduct.mProductId;
                            product.mNum = 1;
                            product.mStep = checkedProduct.mStep;
                            addToCart(Collections.singletonList(product), promotion);
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering here stops further selection events from reaching this closed dialog's
        // views.
        EventBus.unregister(cartListener);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 添加到购物车
     */
    private void addToCart(List<PromotionPresentResult.ProductBean> products, ManPromotionResult promotion) {
        ProductPrepareParameter parameter = ProductPrepareParameter.getPromotionExchangeGoods(products);
        if (promotion != null) {
            // The parent SKU is taken from the promotion when one is given.
            parameter.setSkuFatherId(promotion.mParentSkuId);
        }
        parameter.setPromotionId(promotion.mPromotionId);
        AddToCartRequest request = new AddToCartRequest(parameter);
        new ApiRequest<CartNumber>(request).request(new ResultCallback<CartNumber>() {
            @Override
            public void onUIResult(RootResult<CartNumber> result) {
                // Any result other than mSuccess == 1 counts as a failure: the server's message is
                // shown, or a generic unknown-error text when there is no result at all.
                if (result == null || result.mSuccess != 1) {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                    return;
                }
                ToastHelper.showResIdShort(R.string.cart_add_cart_success);
                if (result.mData != null) {
                    // Passes the new cart count on when the server returns one.
                    CommonUtils.postStatusEvent(result.mData.mNumber);
                }

                // On success the same pair of events as after a delete is posted, ToggleFlags with
                // visible true and enabled false and then an EmptyEvent, and the dialog closes.
                ToggleFlags flags = new ToggleFlags();
                flags.visible = true;
                flags.enabled = false;
                EventBus.post(flags);
                EventBus.post(new EmptyEvent());
                ExchangeGoodsDialog.this.dismiss();
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                // Every transport error is reported with the timeout text, whatever its code.
                ToastHelper.showResIdShort(R.string.error_timeout);
            }
        }, CartNumber.class);
    }

    private void deleteFromCart(String itemIds) {
        // itemIds is the promotion's current cart item id in string form.
        CartDeleteRequest cartDeleteRequest = new CartDeleteRequest(itemIds);
        new ApiRequest<EmptyResult>(cartDeleteRequest).request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                // A null result fails silently, while a failed result shows the server's message.
                if (result == null || result.mSuccess != 1) {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    }
                    return;
                }
                ToastHelper.showResIdShort(R.string.cart_delete_success);

                ToggleFlags flags = new ToggleFlags();
                flags.visible = true;
                flags.enabled = false;
                EventBus.post(flags);
                EventBus.post(new EmptyEvent());
                ExchangeGoodsDialog.this.dismiss();//关闭弹框
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                ToastHelper.showResIdShort(R.string.error_timeout);
            }
        }, EmptyResult.class);
    }

}
