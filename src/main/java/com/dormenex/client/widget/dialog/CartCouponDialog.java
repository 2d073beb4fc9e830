/*
 * Shows a bottom dialog for one cart with two coupon sections that share one adapter: coupons that
 * can still be picked, and coupons the user has already received. Building the dialog sizes the
 * window, wires the list and at once sends both list requests. Each response refills only its own
 * backing list and then refreshes the adapter. Tapping a pickable coupon's button sends a receive
 * request, and the reply either marks matching items with a new state or briefly shows a
 * "received" overlay on the button. While the dialog is up, the activity's content view behind it
 * is shrunk, tilted and lifted, and dismissing plays the reverse.
 */
package com.dormenex.client.widget.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.tongdun.android.shell.FMAgent;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CouponPickableRequest;
import com.dormenex.api.request.CouponPickedRequest;
import com.dormenex.api.request.ReceiveCouponTask;
import com.dormenex.api.result.CartCouponResult;
import com.dormenex.api.result.CartGetCouponResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CartCouponAdapter2;
import com.dormenex.client.bean.CartCouponInfo;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.util.BaseAnimator;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.LoadingDialog;
import com.dormenex.client.widget.PinnedHeaderListView.PinnedHeaderRefreshListView;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车优惠券领券张窗口
 */
public class CartCouponDialog extends BaseDialog implements View.OnClickListener, PinnedHeaderRefreshListView.RefreshListener {

    /**
     * The activity's root content view. show() animates it back and dismiss() animates it forward,
     * so the page appears to recede behind the dialog.
     */
    private final View contentView;
    private Activity activity;
    private PinnedHeaderRefreshListView listView;
    private ImageView exitButton;
    private DisplayMetrics displayMetrics;
    private HideAnimator hideAnimator;
    private ShowAnimator showAnimator;
    /**
     * Handed to both animators through setDuration2 on every show and dismiss.
     */
    private int animDuration = 300;
    private LoadingDialog loadingDialog;
    /**
     * Sent with both list requests, so both sections describe the same cart.
     */
    private String cartId;

    public CartCouponDialog(Activity activity, String cartId) {
        super(activity, R.style.App_Dialog);
        // Looked up once here. Both animators act on this same view for the dialog's whole life.
        contentView = activity.findViewById(android.R.id.content);
        initDialog(activity, cartId);
    }

    private void initDialog(Activity activity, String cartId) {
        this.activity = activity;
        this.cartId = cartId;
        this.loadingDialog = new LoadingDialog(this.activity);

        setContentView(R.layout.dialog_cart_coupon);
        setCanceledOnTouchOutside(true);

        displayMetrics = getContext().getResources().getDisplayMetrics();

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window fills the screen height less 126dp. For example, if dpToPx(126) gives 378px
        // on a 1920px-high screen, the dialog is 1542px tall.
        params.height = displayMetrics.heightPixels - CommonUtils.dpToPx(126.0F);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        // Each section holds the same list object that is cleared and refilled later, so a refresh
        // never reassigns a section's items.
        couponInfos = new ArrayList<CartCouponInfo>();
        availableCoupons = new ArrayList<CartCouponResult.CartCouponItem>();
        receivedCoupons = new ArrayList<CartCouponResult.CartCouponItem>();
        availableSection = new CartCouponInfo();
        receivedSection = new CartCouponInfo();
        availableSection.couponItems = availableCoupons;
        receivedSection.couponItems = receivedCoupons;
        // Only the pickable section starts in couponInfos. showReceivedCoupons adds the received
        // section after it, and only when that section has items.
        couponInfos.add(availableSection);
        // Order matters here. bindListeners hands couponInfos to the adapter, and loadData's
        // callbacks call adapter.notifyDataSetChanged, so the lists and the adapter must exist
        // before any request goes out.
        bindViews();
        bindListeners();
        loadData();
    }

    private void bindViews() {
        exitButton = (ImageView) findViewById(R.id.dialog_product_coupon_exit);
        listView = (PinnedHeaderRefreshListView) findViewById(R.id.dialog_product_coupon_data);
        this.hideAnimator = new HideAnimator();
        this.showAnimator = new ShowAnimator();
    }

    private void bindListeners() {
        exitButton.setOnClickListener(this);
        // Pulling is turned off, so refreshes start from loadData rather than from a user gesture.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);

        adapter = new CartCouponAdapter2(activity);
        // Passing the dialog as click listener routes the coupon buttons' clicks to onClick below,
        // which reads the coupon from the button's tag.
        adapter.setClickListener(this);
        adapter.setCoupons(couponInfos);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * 初始化查询
     */
    private void loadData() {
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        // Handles two kinds of tap. The exit button closes the dialog. A coupon button acts on the
        // CartCouponItem stored in its tag.
        switch (v.getId()) {
            case R.id.dialog_product_coupon_exit:
                dismiss();
                break;
            case R.id.tv_item_cart_coupon_immediate:
                if (v.getTag() != null && v.getTag() instanceof CartCouponResult.CartCouponItem) {
                    CartCouponResult.CartCouponItem item = (CartCouponResult.CartCouponItem) v.getTag();
                    if (item.validResult != null) {
                        // PICKABLE starts a receive request. The listed refusal states only toast
                        // the enum's own value text. Every other state, including
                        // USER_RECEIVED_LIST set on received coupons, falls to default and does
                        // nothing.
                        switch (item.validResult) {
                            case PICKABLE:
                                // The tapped view is passed along so that a successful pick can
                                // animate that exact button.
                                pickCoupon(item.mCouponId, item.couponActId, v);
                                break;
                            case OVER_DAILY_LIMIT:
                            case NO_MORE_COUPON:
                            case USER_RANGE_ERROR_CLUB:
                            case USER_RANGE_ERROR_V2:
                            case USER_RANGE_ERROR_V3:
                            case USER_RANGE_ERROR_V4:
                            case USER_RANGE_ERROR_V5:
                            case USER_RANGE_ERROR_NEW_USER:
                            case OVER_ACT_LIMIT:
                                ToastHelper.showText(item.validResult.value);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
        }
    }

    List<CartCouponInfo> couponInfos;
    List<CartCouponResult.CartCouponItem> availableCoupons;
    List<CartCouponResult.CartCouponItem> receivedCoupons;
    CartCouponInfo availableSection;
    CartCouponInfo receivedSection;
    private CartCouponAdapter2 adapter;

    @Override
    public void onRefresh() {
        requestAvailableCoupons();
        requestReceivedCoupons();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void show() {
        // The content view gets a software layer while it is pushed back; dismiss() switches it to
        // a hardware layer afterwards.
        contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (contentView != null && hideAnimator != null) {
            hideAnimator.setDuration2(animDuration).play(contentView);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // The window closes first, then the content view is animated back to full size and
        // position.
        super.dismiss();
        if (contentView != null && showAnimator != null) {
            showAnimator.setDuration2(animDuration).play(contentView);
        }
        contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * 请求优惠券列表
     */
    private void requestAvailableCoupons() {
        // Fetches coupons that can be picked for this cart.
        final CouponPickableRequest request = new CouponPickableRequest(cartId);
        CallbackRegistry.addJsonCallback(this.activity.hashCode(), request);
        ApiRequest apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(this.activity);
        apiRequest.request(new ResultCallback<CartCouponResult>() {
            @Override
            public void onUIResult(RootResult<CartCouponResult> result) {
                // Any result that is not business-OK, including a null result, leaves the section
                // with the single placeholder item instead of an empty list.
                if (RootResult.isBusinessOk(result)) {
                    showAvailableCoupons(result.mData);
                } else {
                    showAvailableCoupons(null);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                listView.stopRefresh();
                showAvailableCoupons(null);
            }
        }, CartCouponResult.class);
    }

    /**
     * Fetches coupons the user has already received for this cart.
     */
    private void requestReceivedCoupons() {
        final CouponPickedRequest request = new CouponPickedRequest(cartId);
        CallbackRegistry.addJsonCallback(this.activity.hashCode(), request);
        ApiRequest apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(this.activity);
        apiRequest.request(new ResultCallback<CartCouponResult>() {
            @Override
            public void onUIResult(RootResult<CartCouponResult> result) {
                // listView.stopRefresh() runs on every outcome. The unknown-error toast appears only for
                // a failed business result, not for a transport error.
                listView.stopRefresh();
                if (RootResult.isBusinessOk(result)) {
                    // Both failure paths call showReceivedCoupons(null), which removes the
                    // received section from the list entirely.
                    showReceivedCoupons(result.mData);
                } else {
                    showReceivedCoupons(null);
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                listView.stopRefresh();
                showReceivedCoupons(null);
            }
        }, CartCouponResult.class);
    }

    /**
     * 点击领取按钮，如果该活动已经领取完毕则显示已领取完毕，否则显示领取成功
     *
     * @param couponId    优惠券ID
     * @param couponActId 优惠券活动ID
     */
    private void pickCoupon(final String couponId, final String couponActId, final View v) {
        // Without a login no request is sent. The login screen opens and the dialog closes, so the
        // user must reopen it after signing in.
        if (!UserSession.isLoggedIn()) {
            LoginGate.startLogin(activity);
            dismiss();
            return;
        }
        // The value from FMAgent.onEvent is sent as blackBox with the receive request.
        final String blackBox = FMAgent.onEvent(activity);
        ReceiveCouponTask request = new ReceiveCouponTask(couponId, couponActId, blackBox, 1);
        ApiRequest apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(this.activity);
        apiRequest.request(new ResultCallback<CartGetCouponResult>() {
            @Override
            public void onUIResult(RootResult<CartGetCouponResult> result) {
                if (RootResult.isBusinessOk(result)) {
                    // The call can succeed while the server still refuses to hand out the coupon
                    // (canDraw false). Matching items then take OVER_DAILY_LIMIT, so later taps
                    // only toast that text. A success with null mData counts as picked.
                    if (result.mData != null && !result.mData.canDraw) {
                        updateCouponState(couponId, couponActId, CartCouponResult.ECouponPickableValidResult.OVER_DAILY_LIMIT);
                    } else {
                        flipView(v);
                    }
                } else if (result != null) {
                    // The server error 1200214 is mapped to NO_MORE_COUPON. Any other server error
                    // shows the server's own message, and a null result shows the generic
                    // unknown-error string.
                    if ("1200214".equals(result.mErrorCode)) {// 优惠券领取完毕
                        updateCouponState(couponId, couponActId, CartCouponResult.ECouponPickableValidResult.NO_MORE_COUPON);
                    } else {
                        ToastHelper.showText(result.mErrorMsg);
                    }
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {

            }
        }, CartGetCouponResult.class);
    }

    /**
     * Both couponId and couponActId must match, and items with a null id never match. Every
     * matching item in every section in couponInfos is updated, and the redraw picks up the new
     * states.
     */
    public void updateCouponState(String couponId, String couponActId, CartCouponResult.ECouponPickableValidResult result) {
        for (CartCouponInfo bean : couponInfos) {
            if (bean.couponItems != null) {
                for (CartCouponResult.CartCouponItem item : bean.couponItems) {
                    if (item.mCouponId != null && item.mCouponId.equals(couponId) && item.couponActId != null && item.couponActId.equals(couponActId)) {
                        item.validResult = result;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Expects the tapped button's parent to have a LinearLayout as its first child, the "received"
     * overlay. If that child is something else, nothing changes.
     */
    public void flipView(final View v) {
        ViewGroup viewGroup = (ViewGroup) v.getParent();
        final View tvReceived = viewGroup.getChildAt(0);
        if (tvReceived instanceof LinearLayout) {
            // The button is hidden and the overlay shown, then the overlay fades from fully opaque
            // to transparent over 500ms. When the fade ends the overlay is hidden and the button
            // shown again. The item's validResult is left unchanged.
            v.setVisibility(View.GONE);
            tvReceived.setVisibility(View.VISIBLE);

            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
            aa.setDuration(500);
            tvReceived.startAnimation(aa);
            aa.setAnimationListener(new AlphaAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tvReceived.setVisibility(View.GONE);
                    v.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Pushes the content view back. It scales from 1 to 0.9 on both axes and rises by 2% of the
     * screen height, e.g. -38.4px on a 1920px screen. It also tilts rotationX from 0 to 3 over
     * 300ms, while a second rotationX animator returns 3 to 0 over 350ms after a 200ms delay.
     */
    private final class HideAnimator extends BaseAnimator {
        @Override
        public void applyAnimation(View view) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationX", new float[]{3.0F, 0.0F}).setDuration(350L);
            animator.setStartDelay(200L);
            this.animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F, 0.9F}).setDuration(350L),
                    ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F, 0.9F}).setDuration(350L),
                    ObjectAnimator.ofFloat(view, "rotationX", new float[]{0.0F, 3.0F}).setDuration(300L),
                    animator,
                    ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0F, -0.02F * displayMetrics.heightPixels}).setDuration(350L)
            );
        }
    }

    /**
     * Reverses HideAnimator's scale and lift: 0.9 back to 1 and the upward offset back to 0. The
     * rotationX tilt uses the same timings as in HideAnimator.
     */
    private final class ShowAnimator extends BaseAnimator {
        @Override
        public void applyAnimation(View view) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationX", new float[]{3.0F, 0.0F}).setDuration(350L);
            animator.setStartDelay(200L);
            this.animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.9F, 1.0F}).setDuration(350L),
                    ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.9F, 1.0F}).setDuration(350L),
                    ObjectAnimator.ofFloat(view, "rotationX", new float[]{0.0F, 3.0F}).setDuration(300L),
                    animator,
                    ObjectAnimator.ofFloat(view, "translationY", new float[]{-0.02F * displayMetrics.heightPixels, 0.0F}).setDuration(350L)
            );
        }
    }

    // 两个section公用一个adapter，已领取section通过增删而不是显示隐藏来切换
    private void showAvailableCoupons(CartCouponResult result) {
        // The section is never left empty. With no coupons it holds one item flagged isEmptyItem,
        // which the adapter can tell apart from real coupons.
        availableCoupons.clear();
        if (result == null || result.mCouponList == null || result.mCouponList.size() <= 0) {
            CartCouponResult.CartCouponItem item = new CartCouponResult.CartCouponItem();
            item.isEmptyItem = true;
            availableCoupons.add(item);
        } else {
            availableCoupons.addAll(result.mCouponList);
        }
        adapter.notifyDataSetChanged();
    }

    private void showReceivedCoupons(CartCouponResult result) {
        receivedCoupons.clear();
        // Removing the section and adding it back at the end keeps it after the pickable section
        // and leaves it out of couponInfos while it has no items.
        if (couponInfos.contains(receivedSection)) {
            couponInfos.remove(receivedSection);
        }
        if (result != null && result.mCouponList != null && result.mCouponList.size() > 0) {
            for (CartCouponResult.CartCouponItem item : result.mCouponList) {
                // Every received coupon is forced to USER_RECEIVED_LIST, whatever state the server
                // sent. onClick ignores that state, so these buttons never start a pick.
                item.validResult = CartCouponResult.ECouponPickableValidResult.USER_RECEIVED_LIST;
            }
            receivedCoupons.addAll(result.mCouponList);
        }
        if (receivedCoupons.size() > 0) {
            couponInfos.add(receivedSection);
        }
        adapter.notifyDataSetChanged();
    }
}
