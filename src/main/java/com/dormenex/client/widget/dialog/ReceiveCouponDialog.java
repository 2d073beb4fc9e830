/*
 * Dialog that offers one search coupon, filling its price, type, validity and qualification text
 * from the first entry of the given SearchReceiveConpon. A tap on the receive image sends a
 * PickSearchCoupon request. If the coupon is picked, the receive image is swapped for the coupon
 * layout, whose confirm button opens the coupon screen and closes the dialog. If the pick is
 * refused, the dialog closes and shows the server's message in a toast.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.PickSearchCoupon;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.SearchConpon;
import com.dormenex.api.result.SearchReceiveConpon;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

public class ReceiveCouponDialog extends BaseDialog implements OnClickListener{
	private Activity activity;
	private ImageView receiveImage;
	private FrameLayout couponLayout;
	private ImageView confirmButton;
	private ImageView backButton;
	private TextView priceView,manjianInfoView,timeView,infoView; 
	
	private String keyword;
	private int relationId;
	private int couponActId;
	private int couponId;//优惠券id
	
	/**
	 * mData must be non-null with at least one mCouponInfos entry, because setup reads entry 0
	 * directly.
	 */
	public ReceiveCouponDialog(Activity activity, SearchReceiveConpon mData) {
		super(activity, R.style.Xinke_AlertDialog_style);
		setup(activity, mData);
	}
	
	private void setup(Activity activity, SearchReceiveConpon mData) {
		this.activity = activity;
		this.setContentView(R.layout.dialog_prolist_receive_conpon);
		// Registers the activity as the owner; the CENTER gravity set next is later replaced in
		// show.
		this.setOwnerActivity(this.activity);
		
		// 设置Dialog显示垂直的位置
		getWindow().setGravity(Gravity.CENTER);

		backButton = (ImageView)findViewById(R.id.prolist_dialog_back);
		
		receiveImage = (ImageView)findViewById(R.id.prolist_receive_img);
		
		keyword = mData.mKeyword;
		
		relationId = mData.mRelationId;
		
		couponActId = mData.mCouponActId;
		
		couponLayout = (FrameLayout)findViewById(R.id.prolist_conpon_lay);
		confirmButton = (ImageView)findViewById(R.id.prolist_receive_srue_img);
		
		priceView = (TextView)findViewById(R.id.prolist_price_tv);
		manjianInfoView = (TextView)findViewById(R.id.prilist_manjian_info_tv);
		timeView = (TextView)findViewById(R.id.prilist_time_tv);
		infoView = (TextView)findViewById(R.id.prolist_info_tv);
		// 数据绑定
		if(mData.mCouponInfos.get(0) != null){
			// Each text is set only when its source string is non-null, so a missing one keeps the
			// layout's text; couponId stays 0 unless the entry has a nonzero id.
			if(mData.mCouponInfos.get(0).mCouponPriceString != null){
				priceView.setText(PriceFormatter.formatRmbStringSpan(mData.mCouponInfos.get(0).mCouponPriceString));
			}
			if(mData.mCouponInfos.get(0).mCouponTypeString != null){
				manjianInfoView.setText(mData.mCouponInfos.get(0).mCouponTypeString);
			}
			if(mData.mCouponInfos.get(0).mValidDateString != null){
				timeView.setText(mData.mCouponInfos.get(0).mValidDateString);
			}
			if(mData.mCouponInfos.get(0).mQualificationString != null){
				infoView.setText(mData.mCouponInfos.get(0).mQualificationString);
			}
			if(mData.mCouponInfos.get(0).mCouponId != 0){
				couponId = mData.mCouponInfos.get(0).mCouponId;
			}
		}
		
		backButton.setOnClickListener(this);
		receiveImage.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prolist_dialog_back:
			dismiss();
			break;
		case R.id.prolist_receive_img:
			receiveCoupon();
			break;
		case R.id.prolist_receive_srue_img:
			// Opens the coupon screen for couponId, then closes the dialog.
			Navigator.openCoupon(activity, couponId, 5);
			dismiss();
			break;
		default:
			break;
		}
	}
	
	private void receiveCoupon(){
		PickSearchCoupon action = new PickSearchCoupon(keyword, relationId, couponActId);
    	// The action is registered under the activity's hash code before sending.
    	CallbackRegistry.addJsonCallback(activity.hashCode(), action);
    	ApiRequest<SearchConpon> request = new ApiRequest<SearchConpon>(action);
    	request.setActivity(activity);
    	request.request(new ResultCallback<SearchConpon>() {
			@Override
			public void onUIResult(RootResult<SearchConpon> result) {
				// Only a reply with mSuccess 1 and data is handled. Any other reply, and
				// onUIError, leave the dialog as it is, so the receive image stays tappable.
				if(result!=null&&result.mSuccess==1&&result.mData!=null){
					if(result.mData.mPick){
						receiveImage.setVisibility(View.GONE);
						couponLayout.setVisibility(View.VISIBLE);
					}else{
						dismiss();
						ToastHelper.showTextNoCheck(result.mData.mErrorInfo);
					}
				}
			}
			@Override
			public void onUIError(int code, String message) {
			}
		},SearchConpon.class);
	}
	
	public void dismiss() {
		super.dismiss();
	}
	public void show() {
		super.show();
		// These attributes are set after super.show, so they replace the CENTER gravity from
		// setup; the window then fills the screen, anchored at the bottom.
		WindowManager.LayoutParams mLayParams = getWindow().getAttributes();
		mLayParams.gravity = Gravity.BOTTOM;
		mLayParams.width = LayoutParams.MATCH_PARENT;
		mLayParams.height = LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(mLayParams);
	}
}
