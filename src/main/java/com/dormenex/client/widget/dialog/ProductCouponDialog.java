/*
 * Bottom sheet that lists the coupons for one product in a paged XListView and lets the user claim
 * one. Opening the dialog shrinks and tilts the activity's content view behind it, and closing
 * grows it back, with the layer type switched at each step. Pull-to-refresh restarts at page 1 and
 * load-more asks for the next page; pageIndex holds the page being requested and loadedPage the
 * last page that loaded. Claiming needs a logged-in user, and without one the login screen opens
 * and the dialog closes.
 */
package com.dormenex.client.widget.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import cn.tongdun.android.shell.FMAgent;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ProductCouponList;
import com.dormenex.api.request.ReceiveCouponTask;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.ProductCouponResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CouponAdapter2;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.util.BaseAnimator;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ProductCouponDialog extends BaseDialog implements OnClickListener, XListView.XListViewListener{
	private Activity activity;

	private int productId;
	private ImageView exitButton;
	private XListView couponList;
	private CouponAdapter2 adapter;
	private final View contentView;
	private DisplayMetrics metrics;

	private GrowAnimator hideAnimator;
	private ShrinkAnimator showAnimator;

	private int animationDuration = 300;
	
	private int pageIndex = 1;
	// Page of the last reply that carried data
	private int loadedPage = 0;
	
	List<ProductCouponResult.ProductCouponItem> coupons;
	
	public ProductCouponDialog(Activity activity, int productId) {
		super(activity, R.style.App_Dialog);
		this.productId = productId;
		this.coupons = new ArrayList<ProductCouponResult.ProductCouponItem>();
		// The activity's content root, not a view of this dialog, is the target of both animators.
		this.contentView = activity.findViewById(android.R.id.content);
		setup(activity);
	}
	
	private void setup(Activity activity) {
		this.activity = activity;
		
		this.setContentView(R.layout.dialog_product_coupon);
		
		metrics = getContext().getResources().getDisplayMetrics();
		
		// 设置Dialog显示垂直的位置
		getWindow().setGravity(Gravity.BOTTOM);
		
		// 设置Dialog升起的动画效果
		getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		
		// 设置Dialog的宽度填充父窗体，高度包裹内容
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// Outside taps cancel the dialog, and a Dialog cancel goes through dismiss, so these taps
		// also run the grow animation.
		this.setCanceledOnTouchOutside(true);

		bindViews();
		bindListeners();
		// The first request runs during construction, before show is called.
		loadInitialData();
	}
	
	private void bindViews() {
		exitButton = (ImageView)findViewById(R.id.dialog_product_coupon_exit);
		couponList = (XListView)findViewById(R.id.dialog_product_coupon_data);
		showAnimator = new ShrinkAnimator();
		hideAnimator = new GrowAnimator();
	}

	private void bindListeners() {
		exitButton.setOnClickListener(this);
		couponList.setPullRefreshEnable(true);
		couponList.setPullLoadEnable(true);
		adapter = new CouponAdapter2(activity);
		adapter.setClickListener(this);
		couponList.setXListViewListener(this);
		couponList.setAdapter(adapter);
	}
	
	private void loadInitialData(){
		onRefresh();
	}
	
	public void show() {
		// The content view uses a software layer while the dialog is up; dismiss switches it back
		// to a hardware layer after starting the grow animation.
		contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (contentView != null && showAnimator != null) {
            showAnimator.setDuration2(animationDuration).play(contentView);
        }

		super.show();
	}

	public void dismiss() {
		super.dismiss();

        if (contentView != null && hideAnimator != null) {
            hideAnimator.setDuration2(animationDuration).play(contentView);
        }
        contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_product_coupon_exit:
			dismiss();
			break;
        case R.id.item_mine_coupon_immediate:
            // Coupon buttons inside list rows share this listener through the adapter and carry
            // their coupon item as the view tag; the instanceof test also rejects a null tag.
            if (v.getTag() != null && v.getTag() instanceof ProductCouponResult.ProductCouponItem) {
            	ProductCouponResult.ProductCouponItem coupon = (ProductCouponResult.ProductCouponItem) v.getTag();
                receiveCoupon(coupon.mCouponId, coupon.mActivityId);
            }
            break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1, so onCouponsLoaded clears the old list when the
		// reply arrives.
		pageIndex = 1;
		requestCoupons();
	}
	
	@Override
	public void onLoadMore() {
		// Both failure callbacks set the index back to loadedPage, so the next load-more asks for
		// the same page again.
		pageIndex++;
		requestCoupons();
	}
	
	private void requestCoupons(){
		ProductCouponList action = new ProductCouponList(productId, pageIndex);
		// The action is registered under the activity's hash code before the request is sent.
		CallbackRegistry.addJsonCallback(activity.hashCode(), action);
		ApiRequest<ProductCouponResult> request = new ApiRequest<ProductCouponResult>(action);
		request.setActivity(activity);
		request.request(new ResultCallback<ProductCouponResult>() {
			@Override
			public void onUIResult(RootResult<ProductCouponResult> result) {
				// Both pull indicators stop on every reply, whether it succeeds or not.
				couponList.stopRefreshAndLoadMore();
				if (RootResult.isBusinessOk(result)) {
					// loadedPage becomes the page just served, for example 3 after a successful
					// load-more from page 2.
					loadedPage = pageIndex;
					onCouponsLoaded(result.mData);
				} else {
					pageIndex = loadedPage;
					ToastHelper.showResIdShort(R.string.error_unknow);
				}
			}
			@Override
			public void onUIError(int code, String message) {
				couponList.stopRefreshAndLoadMore();
				pageIndex = loadedPage;
			}
		}, ProductCouponResult.class);
	}
	
	private void receiveCoupon(final String couponId, final String actId) {
		if (!UserSession.isLoggedIn()) {
			LoginGate.startLogin(activity);
			dismiss();
			return;
		}
		// The string returned by FMAgent.onEvent is sent along with the coupon and activity ids.
		String blackBox = FMAgent.onEvent(activity);
        ReceiveCouponTask taskTemp = new ReceiveCouponTask(couponId, actId, blackBox);
        ApiRequest<EmptyResult> request = new ApiRequest<EmptyResult>(taskTemp);
        request.setActivity(activity);
        request.request(new ResultCallback<EmptyResult>() {
			@Override
			public void onUIResult(RootResult<EmptyResult> result) {
				// Success here depends on isBusinessOk. Otherwise the server's mErrorMsg is
				// shown, or a generic error when there is no result.
				if (RootResult.isBusinessOk(result)) {
					ToastHelper.showText(activity.getString(R.string.get_coupon_success));
				} else {
					if(result!=null){
						ToastHelper.showText(result.mErrorMsg);
					}else{
						ToastHelper.showResIdShort(R.string.error_unknow);
					}
				}
			}
			@Override
			public void onUIError(int code, String message) {
				
			}
		}, EmptyResult.class);
	}
	
	private void onCouponsLoaded(ProductCouponResult result) {
		// Page 1 replaces the list and later pages add to it. For example, with mPageCount 3,
		// load-more stays on after pages 1 and 2 and turns off once page 3 arrives.
		if(pageIndex == 1){
			coupons.clear();
		}
		if(CommonUtils.isNotEmpty(result)&&CommonUtils.isNotEmpty(result.mCouponList)){
			coupons.addAll(result.mCouponList);
		}
		if(pageIndex<result.mPageCount){
			couponList.setPullLoadEnable(true);
		}else{
			couponList.setPullLoadEnable(false);
		}
		// The same list instance is passed on every load.
		adapter.setItems(coupons);
	}
	
	private final class ShrinkAnimator extends BaseAnimator {
		@Override
		public void applyAnimation(View view) {
		    // Two rotationX animators overlap: one goes from 0 to 3 degrees over 300ms from the
		    // start, and the other from 3 back to 0 over 350ms after a 200ms delay. Alongside
		    // them, scale falls to 0.9 and translationY moves up by 2% of the display height, for
		    // example -38.4px on a 1920px-tall display.
		    ObjectAnimator o3 = ObjectAnimator.ofFloat(view, "rotationX", 3, 0).setDuration(350);
		    o3.setStartDelay(200);
			animatorSet.playTogether(
					ObjectAnimator.ofFloat(view, "scaleX", 1F, 0.9F).setDuration(350),
					ObjectAnimator.ofFloat(view, "scaleY", 1F, 0.9F).setDuration(350),
					ObjectAnimator.ofFloat(view, "rotationX", 0F, 3F).setDuration(300),
					o3,
					ObjectAnimator.ofFloat(view, "translationY", 0F, -0.02F * metrics.heightPixels).setDuration(350));					
		}
	}
	
	private final class GrowAnimator extends BaseAnimator {
		@Override
		public void applyAnimation(View view) {
		    ObjectAnimator o3 = ObjectAnimator.ofFloat(view, "rotationX", 3, 0).setDuration(350);
		    o3.setStartDelay(200);
			// Same tilt as ShrinkAnimator, but scale returns from 0.9 to 1 and translationY
			// returns from minus 2% of the display height to 0.
			animatorSet.playTogether(
					ObjectAnimator.ofFloat(view, "scaleX", 0.9F, 1F).setDuration(350),
					ObjectAnimator.ofFloat(view, "scaleY", 0.9F, 1F).setDuration(350),
					ObjectAnimator.ofFloat(view, "rotationX", 0F, 3F).setDuration(300),
					o3,
					ObjectAnimator.ofFloat(view, "translationY",	-0.02F * metrics.heightPixels, 0).setDuration(350));
		}
	}
	
}
