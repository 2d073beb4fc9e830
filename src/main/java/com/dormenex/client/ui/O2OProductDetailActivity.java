/*
 * Shows a store product's detail screen: a two-page pager holding the detail fragment and a
 * comment fragment, plus title buttons for back, collect and share and a bottom bar for customer
 * service, cart and add-to-cart. The product detail is not requested here. It arrives as an
 * event-bus post that detailObserver stores in detailEntity, and that post also sets the
 * add-to-cart button and replaces departmentId with the product's store id, which later cart-count
 * requests use. Add-to-cart, opening the cart and collecting all pass through LoginGate when the
 * user is signed out, and the action resumes in the gate's completion callback. The handlers share
 * detailEntity, departmentId, collected and cartCount, so callService and saveCollect return early
 * until the detail event has arrived. Both event-bus observers are registered in onCreate and
 * unregistered in onDestroy.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CancelCollectRequest;
import com.dormenex.api.request.CartAddRequest;
import com.dormenex.api.request.GetCollectRequest;
import com.dormenex.api.request.QuickCart;
import com.dormenex.api.request.SaveCollectRequest;
import com.dormenex.api.result.O2OProductCollectEntity;
import com.dormenex.api.result.O2OProductDetailEntity;
import com.dormenex.api.result.O2OShopAddCardResult;
import com.dormenex.api.result.O2OShopCartCountResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.bean.O2OCartNotifyBean;
import com.dormenex.client.bean.WapCallShareInfo;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.fragment.BaseFragment;
import com.dormenex.client.fragment.ProductCommentFragment;
import com.dormenex.client.login.ShareChannel;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.pay.WeixinCircleShareHandler;
import com.dormenex.client.pay.WxMiniProgramShareHandler;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.CustomViewPager;
import com.dormenex.client.widget.ShareDialog;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.dialog.ProductPromoDialog;
import com.elderio.ui.R;

import com.renrovel.apptrack.TrackHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the pager's page-change listener and the click listener itself, so every button and
 * page switch is handled by onClick and onPageSelected below.
 */
public class O2OProductDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    // PageNumber
    private int detailPageIndex = 0;
    /**
     * These indexes must match the order fragments are added in setupViews. Reordering
     * that list without changing these breaks the back button and the tab visibility.
     */
    private int secondPageIndex = 1;

    private TextView putCartButton;
    private ImageView backButton;
    private ImageView likeButton;
    private ImageView shareButton;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private LinearLayout customerServiceLayout;
    private TextView cartNumView;
    private ConstraintLayout cartLayout;

    // 门店ID，商品ID
    private int departmentId;
    /**
     * Taken from the product_id extra and left at 0 when that extra is missing. requestAddToCart
     * refuses to send when it is 0, and every collect request sends it as a string.
     */
    private long productId;
    // 购物车数量
    private int cartCount;
    // 加购失败时所选的规格ID
    private int failedPackId = 1;
    // 商品信息
    private O2OProductDetailEntity detailEntity;
    // 是否收藏
    private Boolean collected = false;
    // Fragment
    private O2OProductDetailFragment detailFragment;
    /**
     * Backs the pager adapter. Index 0 is the detail fragment and index 1 the comment fragment,
     * which is the order detailPageIndex and secondPageIndex assume.
     */
    private List<BaseFragment> fragments;
    // 分享回调
    private ShareChannel activityResultHandler;

    @Override
    protected String getPageName() {
        // Returns no page name. Page tracking for this screen is done explicitly in onCreate
        // through TrackHelper.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o2o_product_detail);

        // 统计代码
        TrackHelper.trackPageName(getString(R.string.jiujiu_click_o2o_pro_detail_page));

        // 注册相关EventBus
        EventBus.register(cartNotifyObserver);
        // Paired with the unregister calls in onDestroy. Until then, every post of these event
        // types on the bus reaches this activity.
        EventBus.register(detailObserver);

        // Order matters here. The intent must be read before loadCollectStatus, which sends
        // productId. The views must be found before setupViews attaches listeners to them.
        readExtras();
        findViews();
        setupViews();
        loadCollectStatus(TYPE.TYPE_INIT);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the cart badge each time the screen comes to the front, for example after
        // returning from the cart. Before the detail event arrives, departmentId still holds the
        // depId extra, which can be 0.
        loadCartCount(departmentId);
    }

    /**
     * 接收上一界面传来的参数
     */
    private void readExtras() {
        if (getIntent() != null) {
            // Both extras keep their default of 0 when absent or when the activity has no intent.
            productId = getIntent().getLongExtra("product_id", 0);
            departmentId = getIntent().getIntExtra("depId", 0);
        }
    }

    /**
     * 初始化各个控件
     */
    private void findViews() {
        // 返回，收藏，分享
        backButton = findViewById(R.id.iv_title_back);
        likeButton = findViewById(R.id.tv_title_like);
        shareButton = findViewById(R.id.tv_title_share);
        // TabLayout
        tabLayout = findViewById(R.id.mTablayout);
        // ViewPager
        viewPager = findViewById(R.id.o2o_viewpager);
        // 客服, 购物车, 数量标志
        customerServiceLayout = findViewById(R.id.customer_service);
        cartLayout = findViewById(R.id.product_detail_cart);
        // The badge view that updateCartBadge shows or hides according to the count.
        cartNumView = findViewById(R.id.tab_cart_num);
        // 加入购物车按钮
        putCartButton = findViewById(R.id.product_put_cart);
    }

    /**
     * Fragment设置以及TabLayout和ViewPager，按钮的监听事件
     */
    private void setupViews() {
        // 控件监听
        customerServiceLayout.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        putCartButton.setOnClickListener(this);

        // 添加Fragment
        detailFragment = new O2OProductDetailFragment();
        fragments = new ArrayList<>();
        fragments.add(detailFragment);
        // The order of these two adds fixes which page each index refers to in onBackPressed,
        // onPageSelected and the fragment's click callback.
        fragments.add(new ProductCommentFragment());

        // The adapter hands back the fragment instances stored in the list rather than building
        // new ones, so detailFragment stays the object whose click callback is set below.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return getFragment(position);
            }

            public BaseFragment getFragment(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        // The limit equals the page count (2), so neither page is torn down when the other is
        // shown, and both fragments keep their state.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // The starting value matches what onPageSelected applies on the detail page. Selecting the
        // comment page switches it to true.
        viewPager.setScanScroll(false);
        viewPager.addOnPageChangeListener(this);

        detailFragment.setClickCallback(new O2OProductDetailFragment.ClickCallback() {
            @Override
            public void onClick(View view) {
                // A click reported by the detail fragment moves the pager to the comment page.
                viewPager.setCurrentItem(secondPageIndex);
            }
        });
    }

    /**
     * 根据商品详情更新加购按钮及购物车数量
     * @param entity 商品详情
     */
    private void showProductDetail(O2OProductDetailEntity entity) {
        // 更改按钮状态
        putCartButton.setText(entity.ProductInfo.mActionText);
        // Any non-zero action type greys out and disables the button, so only type 0 lets the user
        // add to cart. The label always comes from the server's action text.
        if (entity.ProductInfo.mActionType != 0) {
            putCartButton.setEnabled(false);
            putCartButton.setBackgroundResource(R.drawable.shape_bg_unable_radius_18);
        } else {
            putCartButton.setEnabled(true);
            putCartButton.setBackgroundResource(R.drawable.shape_bg_invoice_checked);
        }
        // 设置间距
        int paddingWidth = DeviceUtils.dpToPx(activity,20.0f);
        int paddingHeight = DeviceUtils.dpToPx(activity,8.0f);
        // Applied after setBackgroundResource because a new background drawable can replace the
        // view's padding.
        putCartButton.setPadding(paddingWidth, paddingHeight, paddingWidth, paddingHeight);

        // 门店ID以商品所属门店为准
        departmentId = entity.StoreInfo.departmentId;
        // The cart count is refetched for the product's own store, which may differ from the depId
        // the screen was opened with.
        loadCartCount(departmentId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 联系客服
            case R.id.customer_service:
                callService();
                break;
            // 返回
            case R.id.iv_title_back:
                onBackPressed();
                break;
            // 购物车
            case R.id.product_detail_cart:
                openCart();
                break;
            // 加入购物车
            case R.id.product_put_cart:
                // Products with packs open the promo dialog so the user can pick one. Otherwise,
                // including when detail has not loaded yet, pack id 1 is sent directly.
                if (detailEntity != null && detailEntity.ProductInfo != null && detailEntity.ProductInfo.mExistPack) {
                    // Snapshot of the current badge count, given to the dialog when it is built.
                    // Later badge updates do not reach an already open dialog.
                    final int testCount = cartCount;
                    ProductPromoDialog promoDialog = new ProductPromoDialog(this, departmentId, testCount, detailEntity.ProductInfo
                            , new ProductPromoDialog.OnPromoClickListener() {
                        @Override
                        public void onClick(View v, int packId) {
                            // The dialog reports clicks using the same view ids as this screen's
                            // bottom bar, so its buttons run the same actions as the activity's
                            // own.
                            switch (v.getId()) {
                                case R.id.customer_service:
                                    callService();
                                    break;
                                case R.id.product_detail_cart:
                                    openCart();
                                    break;
                                case R.id.product_put_cart:
                                    addToCartWithLogin(packId);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    promoDialog.show();
                } else {
                    // Default pack id when the product has no pack choice.
                    addToCartWithLogin(1);
                }
                break;
            // 收藏
            case R.id.tv_title_like:
                toggleCollect();
                break;
            // 分享
            case R.id.tv_title_share:
                shareProduct();
                break;
            default:
                break;
        }
    }

    /**
     * 添加到购物车(登录)
     */
    private void addToCartWithLogin(int packId) {
        if (UserSession.isLoggedIn()) {
            // Signed-in users add immediately. Otherwise the same pack id is retried after login,
            // and the collect icon is refreshed for the new user.
            requestAddToCart(packId);
        } else {
            LoginGate.startLogin(this, new LoginGate.RedirectCallback(){
                @Override
                public void onComplete() {
                    requestAddToCart(packId);
                    loadCollectStatus(TYPE.TYPE_INIT);
                }
            });
        }
    }

    /**
     * 请求加入购物车
     */
    private void requestAddToCart(int packId) {

        // Returns before the loading dialog is shown, so a missing product id leaves no dialog
        // open.
        if (productId == 0) {
            return;
        }
        showLoadingDialog();

        // Product and store ids are sent as strings and the pack id as an int. The store id is
        // whatever departmentId holds at the moment of the click.
        CartAddRequest req = new CartAddRequest(String.valueOf(productId), String.valueOf(departmentId), packId);

        ApiRequest apiRequest = new ApiRequest<>(req);
        apiRequest.setActivity(activity);
        // Registers the request under this activity's hash code, as the collect requests below
        // also do.
        CallbackRegistry.addJsonCallback(activity.hashCode(), req);
        apiRequest.request(new ResultCallback<O2OShopAddCardResult>() {
            @Override
            public void onUIResult(RootResult<O2OShopAddCardResult> result) {
                O2OProductDetailActivity.this.dismissLoadingDialog();

                // On success the badge is not set here. The new total is posted to the event bus,
                // and cartNotifyObserver applies it.
                if (RootResult.isBusinessOk(result)) {
                    //add success
                    postCartNotify(result.mData);
                } else if (result != null) {
                    // 处理购物车出错情况
                    failedPackId = packId;
                    // Failures that return a response go to the verification check. The pack id is
                    // saved first so that a retry after verification resends the same pack.
                    handleAddCartError(result);
                } else {
                    // Reached only when no response object came back at all.
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorCode, String error) {
                // Transport errors just close the loading dialog, with no message shown.
                O2OProductDetailActivity.this.dismissLoadingDialog();
            }
        }, O2OShopAddCardResult.class);
    }

    /**
     * 处理添加到购物车出错情况
     * @param result 购物车相关响应数据
     */
    private void handleAddCartError(RootResult<O2OShopAddCardResult> result) {
        // Only error codes that isNeedVerify accepts lead to a dialog. Every other business error
        // ends here with no visible message.
        final String errorCode = RootResult.getErrorCode(result);
        // Copied into a final local so the nested verify listener resends the pack id chosen at
        // failure time.
        final int retryPackId = failedPackId;
        if (O2OShopAddCardResult.isNeedVerify(errorCode)) {
            int messageRes = 0;
            int cancelRes = 0;
            int sureRes = 0;

            // Verify type 0 and type 1 each choose their own message and button strings for the
            // confirm dialog.
            if (O2OShopAddCardResult.getVerifyType(errorCode) == 0) {
                messageRes = R.string.real_name_verify_not_verify;
                cancelRes = R.string.real_name_verify_not_verify_cancel;
                sureRes = R.string.real_name_verify_not_verify_sure;
            } else if (O2OShopAddCardResult.getVerifyType(errorCode) == 1) {
                messageRes = R.string.real_name_verify;
                cancelRes = R.string.real_name_verify_cancel;
                sureRes = R.string.real_name_verify_sure;
            }

            // The first listener slot is null, so only the second button has an action here: it
            // opens real-name verification.
            ConfirmDialog.showTwoButtons(this, getString(messageRes), cancelRes, sureRes, new View.OnClickListener[]{null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RealNameVerifyDialog.show(O2OProductDetailActivity.this, O2OShopAddCardResult.getVerifyType(errorCode), new RealNameVerifyDialog.OnVerifySuccessListener() {
                        @Override
                        public void onSuccess() {
                            //重新加入购物车
                            requestAddToCart(retryPackId);
                        }
                    });
                }
            }});
        }
    }

    /**
     * 获取购物车数量
     */
    private void loadCartCount(int depId) {
        // Sends whatever store id it is given, so a call made before the detail event arrives may
        // use 0 from the intent.
        QuickCart cartReq = new QuickCart(depId);
        ApiRequest apiRequest = new ApiRequest<>(cartReq);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<O2OShopCartCountResult>() {
            @Override
            public void onUIResult(RootResult<O2OShopCartCountResult> result) {
                // Only mSuccess == 1 updates the badge. Other results and transport errors leave
                // the current count as it is.
                if (result != null && result.mSuccess == 1) {
                    updateCartBadge(result.mData.mTotalNum);
                }
            }

            @Override
            public void onUIError(int errorCode, String error) {

            }
        }, O2OShopCartCountResult.class);
    }

    /**
     * 获取收藏状态
     */
    private void loadCollectStatus(@TYPE final int type) {
        // Queries the server-side collect state for this product. The type decides what
        // applyCollectResult does once the answer arrives.
        final GetCollectRequest collectRequest = new GetCollectRequest(String.valueOf(productId), "");

        ApiRequest apiRequest = new ApiRequest<>(collectRequest);
        apiRequest.setActivity(activity);
        CallbackRegistry.addJsonCallback(activity.hashCode(), collectRequest);
        apiRequest.request(new ResultCallback<O2OProductCollectEntity>() {
            @Override
            public void onUIResult(RootResult<O2OProductCollectEntity> result) {
                // Responses without data, or with mSuccess other than 1, leave the flag and the
                // icon unchanged.
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    applyCollectResult(result.mData, type);
                }
            }

            @Override
            public void onUIError(int errorCode, String error) {
                // Closes the loading dialog that toggleCollect's save or cancel path may have
                // opened.
                O2OProductDetailActivity.this.dismissLoadingDialog();
            }
        }, O2OProductCollectEntity.class);
    }

    /**
     * 跳转购物车（未登录时先登录）
     */
    private void openCart() {
        if (UserSession.isLoggedIn()) {
            // Opening the cart requires a logged-in user. After a login through the gate,
            // the collect state is refetched as well.
            Navigator.toO2oCart((Context) this, departmentId);
        } else {
            LoginGate.startLogin(this, new LoginGate.RedirectCallback(){
                @Override
                public void onComplete() {
                    // Uses the activity field instead of this. After navigating, the collect state
                    // is reloaded for the newly signed-in user.
                    Navigator.toO2oCart((Context) activity, departmentId);
                    loadCollectStatus(TYPE.TYPE_INIT);
                }
            });
        }
    }

    /**
     * 响应收藏事件
     */
    private void toggleCollect() {
        if (UserSession.isLoggedIn()) {
            // Chooses cancel or save from the cached flag, which holds the last state this screen
            // saw.
            if (collected) {
                cancelCollect();
            } else {
                saveCollect();
            }
        } else {
            LoginGate.startLogin(this, new LoginGate.RedirectCallback(){
                @Override
                public void onComplete() {
                    // After login the cached flag may belong to no user, so the server state is
                    // fetched first. Example: with collected false, TYPE_SAVE is sent, and if the
                    // server reports the product already collected, applyCollectResult only sets
                    // the icon and sends nothing.
                    loadCollectStatus(collected ? TYPE.TYPE_CANCEL : TYPE.TYPE_SAVE);
                }
            });
        }
    }

    /**
     * 为收藏请求网络
     */
    private void saveCollect() {
        // 商品详情未加载时无法收藏
        if (detailEntity == null || detailEntity.ProductInfo == null) {
            // Also returns before the loading dialog opens, so no dialog is left showing.
            return;
        }
        showLoadingDialog();

        // The current price is sent as the decimal string of its double value, together with the
        // product id.
        final SaveCollectRequest collectRequest = new SaveCollectRequest(String.valueOf(productId), "", String.valueOf(detailEntity.ProductInfo.xlsPrice.doubleValue()));

        ApiRequest apiRequest = new ApiRequest<>(collectRequest);
        apiRequest.setActivity(activity);
        CallbackRegistry.addJsonCallback(activity.hashCode(), collectRequest);
        apiRequest.request(new ResultCallback<O2OProductCollectEntity>() {
            @Override
            public void onUIResult(RootResult<O2OProductCollectEntity> result) {
                O2OProductDetailActivity.this.dismissLoadingDialog();

                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    // A successful save sets the flag and the icon only if the response's collect
                    // field is true.
                    markCollected(result.mData);
                } else if (result != null) {
                    // Business failures show the server's error message. A missing response shows
                    // the generic unknown-error text.
                    ToastHelper.showText(result.mErrorMsg);
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorCode, String error) {
                O2OProductDetailActivity.this.dismissLoadingDialog();
            }
        }, O2OProductCollectEntity.class);
    }

    /**
     * 为取消收藏请求网络
     */
    private void cancelCollect() {
        // Unlike saveCollect, this path does not need detailEntity, because only the product id is
        // sent.
        showLoadingDialog();

        final CancelCollectRequest cancelCollectRequest = new CancelCollectRequest(String.valueOf(productId), "");

        ApiRequest apiRequest = new ApiRequest<>(cancelCollectRequest);
        apiRequest.setActivity(activity);
        CallbackRegistry.addJsonCallback(activity.hashCode(), cancelCollectRequest);
        apiRequest.request(new ResultCallback<O2OProductCollectEntity>() {
            @Override
            public void onUIResult(RootResult<O2OProductCollectEntity> result) {
                O2OProductDetailActivity.this.dismissLoadingDialog();

                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    // A successful cancel response is handed to resetCollectState, which decides
                    // from the response's collect field whether to clear the flag.
                    resetCollectState(result.mData);
                } else if (result != null) {
                    ToastHelper.showText(result.mErrorMsg);
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorCode, String error) {
                O2OProductDetailActivity.this.dismissLoadingDialog();
            }
        }, O2OProductCollectEntity.class);
    }

    /**
     * 拨打电话
     */
    private void callService() {
        // Does nothing until the detail event has supplied the service number.
        if (detailEntity == null) {
            return;
        }

        if (!TextUtils.isEmpty(detailEntity.ServiceTel)) {
            // Hyphens are removed before dialing, so "12-34" is passed on as "1234".
            DeviceUtils.dialPhone(activity, detailEntity.ServiceTel.replaceAll("-", ""));
        }
    }

    // ***************************************************************************************
    //                           处理收藏状态相关方法
    // ***************************************************************************************

    /**
     * 处理收藏状态结果
     * @param entity 收藏状态
     * @param type 判断点击的是哪种状态
     */
    private void applyCollectResult(O2OProductCollectEntity entity, @TYPE int type) {
        if (entity == null) {
            return;
        }

        // The entity's collect value is boxed into the Boolean field. The icon is then set from it
        // whatever the request type.
        collected = entity.collect;
        if (collected) {
            likeButton.setImageResource(R.drawable.icon_o2o_collection_selected);
        } else {
            likeButton.setImageResource(R.drawable.icon_o2o_collection);
        }

        // TYPE_INIT only syncs the display. SAVE and CANCEL send a request only when the server
        // state differs from the requested one, so a login never sends a duplicate save or cancel.
        switch (type) {
            case TYPE.TYPE_INIT:
                break;
            case TYPE.TYPE_SAVE:
                if (!collected) {
                    saveCollect();
                }
                break;
            case TYPE.TYPE_CANCEL:
                if (collected) {
                    cancelCollect();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 重置收藏状态
     */
    private void resetCollectState(O2OProductCollectEntity entity) {
        if (entity == null) {
            return;
        }

        // The flag is cleared and the icon reset only when the response's collect field is true. A
        // false value leaves both as they were.
        if (entity.collect) {
            collected = false;
            likeButton.setImageResource(R.drawable.icon_o2o_collection);
        }
    }

    /**
     * 响应收藏点击后的收藏状态
     */
    private void markCollected(O2OProductCollectEntity entity) {
        if (entity == null) {
            return;
        }

        // The flag and the selected icon are set only when the response confirms collect.
        // Otherwise the local state stays the same.
        if (entity.collect) {
            collected = true;
            likeButton.setImageResource(R.drawable.icon_o2o_collection_selected);
        }
    }

    // ***************************************************************************************
    //                                 购物车相关方法
    // ***************************************************************************************

    /**
     * 在购物车更新角标提示
     */
    private void postCartNotify(O2OShopAddCardResult result) {
        if (result != null) {
            // Posts the new total to the bus, where cartNotifyObserver here and every other
            // registered observer of this type receive it.
            EventBus.post(new O2OCartNotifyBean(result.mTotalNum));
        }
    }

    /**
     * 更新购物车角标
     * @param count 购物车数量
     */
    private void updateCartBadge(int count) {
        // Stored so the promo dialog can be built with the latest count.
        cartCount = count;
        // Zero or a negative count hides the badge with GONE, and a positive count shows the
        // number, for example "3".
        if (count > 0) {
            cartNumView.setVisibility(View.VISIBLE);
            cartNumView.setText(String.valueOf(count));
        } else {
            cartNumView.setVisibility(View.GONE);
        }
    }

    /**
     * *************************************************************************************
     *                              Observer 响应方法
     * *************************************************************************************
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only when a share channel handler has been set.
        if (activityResultHandler != null) {
            activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.unregister(cartNotifyObserver);
        // Removes both observers, so later bus events no longer reach the destroyed activity.
        EventBus.unregister(detailObserver);
    }

    /**
     * 监听购物车
     */
    private TypedObserver<O2OCartNotifyBean> cartNotifyObserver = new TypedObserver<O2OCartNotifyBean>(){
        @Override
        public Class<O2OCartNotifyBean> getType() {
            // Tells the bus which event class this observer receives.
            return O2OCartNotifyBean.class;
        }

        @Override
        public void notify(O2OCartNotifyBean cart) {
            if (cart != null) {
                // Null events are ignored. Otherwise the posted number becomes the badge count.
                updateCartBadge(cart.number);
            }
        }
    };

    /**
     * 监听加载商品详情
     */
    private TypedObserver<O2OProductDetailEntity> detailObserver = new TypedObserver<O2OProductDetailEntity>(){
        @Override
        public Class<O2OProductDetailEntity> getType() {
            return O2OProductDetailEntity.class;
        }

        @Override
        public void notify(O2OProductDetailEntity detailEntity) {
            // Null events are ignored, so a failed detail load leaves the earlier entity in place.
            if (detailEntity != null) {
                // The parameter shadows the field, so the outer instance is named explicitly to
                // store the entity.
                O2OProductDetailActivity.this.detailEntity = detailEntity;
                showProductDetail(O2OProductDetailActivity.this.detailEntity);
            }
        }
    };

    // ***************************************************************************************
    //                                 分享相关方法
    // ***************************************************************************************

    /**
     * 分享商品
     * Rxjava线程处理
     */
    private void shareProduct() {
        // The image is loaded on an io thread because loadBitmapSync blocks. The bitmap is then
        // delivered on the main thread, where the dialog can be shown.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // Loads the first rotation image of the product to use as the share thumbnail.
                e.onNext(ImageDisplayHelper.loadBitmapSync(detailEntity.ProductInfo.rotImgSrcList.get(0)));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast is needed because the raw Observer delivers plain Objects.
                        handleShareBitmap((Bitmap) o);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 显示分享到哪个平台的内容
     */
    private void showShareDialog(O2OProductDetailEntity detailEntity, Bitmap bitmap) {
        // Returns without a dialog if no detail is given.
        if (detailEntity == null) {
            return;
        }

        WapCallShareInfo shareInfo = new WapCallShareInfo();
        // The mini-program path prefers the screen's departmentId when it is positive and
        // otherwise uses the store's id. Example: departmentId 0, product 5 and store 12 give
        // "pages/detail/detail?proId=5&departmentId=12".
        shareInfo.wxminiPath = "pages/detail/detail?proId=" + detailEntity.ProductInfo.productId + "&departmentId=" + (departmentId > 0 ? String.valueOf(departmentId) : detailEntity.StoreInfo.departmentId);
        shareInfo.shareTitle = detailEntity.ProductInfo.productName;
        shareInfo.shareContext = getString(R.string.product_detail_desc);
        shareInfo.shareUrl = detailEntity.mWapLink;
        if (CommonUtils.isNotEmpty(bitmap)) {
            // Scaled to a 120x120 thumbnail, with filtering, for the share entries.
            shareInfo.mImageBitmap = Bitmap.createScaledBitmap(bitmap,120,120,true);
        }
        if (CommonUtils.isNotEmpty(detailEntity.ProductInfo.rotImgSrcList) && detailEntity.ProductInfo.rotImgSrcList.size() > 0) {
            // The image URL is set only when the product has at least one rotation image.
            shareInfo.shareImageUrl = detailEntity.ProductInfo.rotImgSrcList.get(0);
        }

        // The share items are built first and then passed to handleShareDate together with the
        // thumbnail. No share callback is set, and the listener receives this activity.
        new ShareDialog.Builder(this, WapCallShareInfo.handleShareDate(buildShareItems(shareInfo), shareInfo.mImageBitmap)).setShareCallback(null).show(new O2OProductDetailListener(this));
    }

    private WapCallShareInfo buildShareItems(WapCallShareInfo info) {
        // Builds two share entries from the same title, text, link and image: a mini-program share
        // first, then a WeChat share. The info object is changed in place and returned.
        List<WapCallShareInfo.ShareBean> shareBeans = new ArrayList<WapCallShareInfo.ShareBean>();

        //微信小程序分享
        WapCallShareInfo.ShareBean shareItemWxminiByProduct = new WapCallShareInfo.ShareBean();
        shareItemWxminiByProduct.shareImageUrl = info.shareImageUrl;
        shareItemWxminiByProduct.shareContext = info.shareContext;
        shareItemWxminiByProduct.shareTitle = info.shareTitle;
        shareItemWxminiByProduct.shareUrl = info.shareUrl;
        shareItemWxminiByProduct.mImageBitmap = info.mImageBitmap;
        // Only this entry carries the mini-program title, path and page fields, and this flag
        // marks it as a mini-program share.
        shareItemWxminiByProduct.is_XLS_WxMiniProgramShare = true;
        shareItemWxminiByProduct.wxminiTitle = info.shareTitle;
        shareItemWxminiByProduct.wxminiContext = info.shareContext;
        shareItemWxminiByProduct.wxminiPageUrl = info.shareUrl;
        shareItemWxminiByProduct.wxminiPath = info.wxminiPath;
        shareItemWxminiByProduct.wxminiImageUrl = info.shareImageUrl;
        shareItemWxminiByProduct.sharePlatform = WxMiniProgramShareHandler.shareName;
        shareBeans.add(shareItemWxminiByProduct);

        //微信分享
        WapCallShareInfo.ShareBean weixinShare = new WapCallShareInfo.ShareBean();
        weixinShare.shareImageUrl = info.shareImageUrl;
        weixinShare.shareContext = info.shareContext;
        weixinShare.shareTitle = info.shareTitle;
        weixinShare.shareUrl = info.shareUrl;
        weixinShare.mImageBitmap = info.mImageBitmap;
        // The plain WeChat entry is marked as not a mini-program share and has no mini-program
        // path.
        weixinShare.is_XLS_WxMiniProgramShare = false;
        weixinShare.sharePlatform = WeixinCircleShareHandler.shareName;
        shareBeans.add(weixinShare);

        // The list is stored on the same info object that the method then returns.
        info.shareItems = shareBeans;
        return info;
    }

    /**
     * 处理分享的图片
     */
    private void handleShareBitmap(Bitmap bitmap) {
        // Reads the current field rather than the entity captured when sharing began.
        showShareDialog(O2OProductDetailActivity.this.detailEntity, bitmap);
    }

    @Override
    public void onBackPressed() {
        // On the comment page, back returns to the detail page. Only the detail page passes back
        // to the default handling and closes the screen.
        if (viewPager.getCurrentItem() != detailPageIndex) {
            viewPager.setCurrentItem(detailPageIndex);
        } else {
            super.onBackPressed();
        }
    }

    // ***************************************************************************************
    //                               ViewPager 方法
    // ***************************************************************************************

    @Override
    public void onPageSelected(int position) {
        // The tab bar is shown only on the detail page. INVISIBLE keeps its space in the layout
        // when the comment page shows.
        if (position == detailPageIndex) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setScanScroll(false);
        } else {
            tabLayout.setVisibility(View.INVISIBLE);
            viewPager.setScanScroll(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 状态请求类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
        /**
         * With source retention, these constants only mark the int parameters of loadCollectStatus
         * and applyCollectResult. INIT syncs the collect state, SAVE collects if not collected,
         * CANCEL cancels if collected.
         */
        int TYPE_INIT = 0;
        int TYPE_SAVE = 1;
        int TYPE_CANCEL = 2;
    }

}
