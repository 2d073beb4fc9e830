/*
 * Binds a phone number: the user enters a number and a 6-character check code in
 * CheckPhoneNumberView, and "next" sends a BindMobileRequest. On success the activity either
 * returns a result code (200 when isSeckill is set, 1000 on a first bind whose response sets
 * playCouponTip) or goes back to AccountSafeActivity. The "tip", "isSeckill" and "firstBind"
 * extras choose the hint text and which path applies. Leaving through back posts a
 * FinishWebSecKillingInfo event.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.BindMobileRequest;
import com.dormenex.api.result.BindMobileResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.bean.FinishWebSecKillingInfo;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.CheckPhoneNumberView;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.ToastHelper;
import com.renrovel.apptrack.TrackHelper;
import com.elderio.ui.R;

public class BindPhoneCheckActivity extends BaseActivity implements View.OnClickListener{
	private CommonTitle titleBar;
	private CheckPhoneNumberView phoneCheckView;
	private RelativeLayout promotionHintLayout;
	private ImageView promotionHintIcon;
	private TextView promotionHintTitle;
	private ImageView closePromotionHintButton;

	private boolean isSeckill; //秒杀绑手机页
	private boolean firstBind;
	private String tip;
	@Override
	protected String getPageName() {
		return "BindPhoneCheckActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_check_activity);
		initViews();
		// readExtras must follow initViews because it sets the visibility and text of the hint
		// views that initViews looks up.
		readExtras();
	}

	private void initViews() {
		titleBar = (CommonTitle) findViewById(R.id.commonTitle);
		titleBar.setLeftAction(R.string.bind_phone_check,R.drawable.icon_back,
				new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// In the isSeckill flow the title's back action posts the finish event and
						// closes; otherwise it returns to AccountSafeActivity with CLEAR_TOP.
						if (isSeckill) {
							postFinishEvent();
							finish();
						}else {
							dispatcherActivity(AccountSafeActivity.class);
						}
					}
				}
		);

		promotionHintLayout = (RelativeLayout)findViewById(R.id.promotion_hint_layout);
		promotionHintIcon = (ImageView)findViewById(R.id.promotion_hint_icon);
		promotionHintTitle = (TextView)findViewById(R.id.promotion_hint_title);
		closePromotionHintButton = (ImageView)findViewById(R.id.close_promotion_hint);
		closePromotionHintButton.setVisibility(View.GONE);

		phoneCheckView = (CheckPhoneNumberView)findViewById(R.id.bindCheckPhoneNumberView);
		phoneCheckView.setPhoneCheckCodeType(5);
		phoneCheckView.setPictureCheckType("1");
		phoneCheckView.setOnVercodeListener(new CheckPhoneNumberView.VercodeListener() {
			@Override
			public void onVercodeSent(String number, String flag) {

			}
		});
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	private void readExtras() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// If "tip" is absent, the hint layout keeps its layout-file visibility; an empty tip
			// hides it.
			if(bundle.containsKey("tip")){
				tip = bundle.getString("tip");
				if(TextUtils.isEmpty(tip)){
					promotionHintLayout.setVisibility(View.GONE);
				}else{
					promotionHintLayout.setVisibility(View.VISIBLE);
					promotionHintTitle.setText(tip);
				}
			}
			if (bundle.containsKey("isSeckill")){
				isSeckill = bundle.getBoolean("isSeckill");
			}
			if (bundle.containsKey("firstBind")){
				firstBind = bundle.getBoolean("firstBind");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_next){
			TrackHelper.trackClick(getString(R.string.jiujiu_click_modify_phone), getString(R.string.jiujiu_click_mine_alter_bind));
			sendCheckMobileRequest();
		}
	}

	/**
	 * 提交验证下一步
	 */
	public void sendCheckMobileRequest(){
		// Each validation failure shows its own toast and returns before the loading dialog
		// appears.
		if(!validateInput()){
			return ;
		}
		showLoadingDialog();
		final BindMobileRequest bindRequest = new BindMobileRequest(
				phoneCheckView.getPhoneNumber(),
				phoneCheckView.getPhoneCheckCode());

		final ApiRequest<BindMobileResult> request = new ApiRequest<>(
				bindRequest);
		request.setActivity(activity);
		CallbackRegistry.addJsonCallback(hashCode(), bindRequest);
		request.request(new ResultCallback<BindMobileResult>(){
			@Override
			public void onUIResult(
					RootResult<BindMobileResult> data) {
				// The loading dialog is dismissed in both branches and in onUIError, so every
				// response path closes it.
				if (RootResult.isCommunicationOk(data)) {
					ToastHelper.showText(getString(R.string.bind_succeed));
					dismissLoadingDialog();
					// 秒杀状态, 要返回绑定结果
					if (isSeckill){
						// isSeckill takes priority over firstBind; firstBind also needs non-null
						// response data with playCouponTip true, otherwise the flow falls through
						// to AccountSafeActivity.
						BindPhoneCheckActivity.this.setResult(200, new Intent());
						finish();
					} else if (firstBind && data.mData != null && data.mData.playCouponTip){
						BindPhoneCheckActivity.this.setResult(1000);
						finish();
					}else{
						dispatcherActivity(AccountSafeActivity.class);
					}
				} else {
					dismissLoadingDialog();
					ToastHelper.showText(RootResult.getErrorMessage(
							data));
				}
			}

			@Override
			public void onUIError(int id,
						   final String message) {
				// On errors only the dialog is dismissed and no toast is shown, so the user can
				// simply press next again.
				dismissLoadingDialog();
			}

		},BindMobileResult.class);
	}


	protected boolean validateInput() {
		if (!CommonUtils.isValidPhoneLength(phoneCheckView.getPhoneNumber())) {
			ToastHelper.showText(getString(R.string.please_input_right_mobile_number));
			return false;
		}

		// The code must be exactly 6 characters; for example "12345" and "1234567" both fail.
		if (TextUtils.isEmpty(phoneCheckView.getPhoneCheckCode()) || phoneCheckView.getPhoneCheckCode().length() != 6) {
			ToastHelper.showText(getString(R.string.please_input_right_check_code));
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Posts the finish event on every back press, whether or not isSeckill is set, before the
		// normal back handling.
		postFinishEvent();
		super.onBackPressed();
	}

	private void postFinishEvent(){
		FinishWebSecKillingInfo bean = new FinishWebSecKillingInfo();
		bean.mFlag = true;
		EventBus.post(bean);
	}
}
