/*
 * First step of setting the payment password: the user requests a check code through the
 * CheckPhoneNumberView, types it in, and the Next button sends it to the server for validation.
 * onCreate reads the bound mobile number from the Intent, then initViews wires the title, the
 * phone view and the button. The vercode listener sets checkCodeSent, and inputIsValidate requires
 * that flag before checkOriginalPayPwdRequest sends anything. On a successful reply the flow opens
 * SettingPayPwdFlowTwoActivity and this screen finishes.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.PaymentPwdValidateRequest;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.CheckPhoneNumberView;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

/**
 * 支付密码流程一：输入验证码进行校验
 */
public class SettingPayPwdFlowOneActivity extends BaseActivity implements View.OnClickListener {
	private CommonTitle titleBar;
	// 输入手机校验码View
	private CheckPhoneNumberView phoneView;
	/** 手机号码 */
	private String mobileNumber;
	private String checkCode;
	/**
	 * Set only by the vercode listener when the send reply's code is "1", and never reset, so Next
	 * stays blocked until a code has been sent from this activity instance.
	 */
	private boolean checkCodeSent = false;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// 渲染视图
		setContentView(R.layout.setting_pay_pwd_flow_one_activity);
		// 加载Intent传来的数据
		Intent intent = getIntent();
		// Each level is checked, so a missing Intent, missing extras or an empty number leaves
		// mobileNumber null instead of throwing; the key matches
		// TestAddressActivity.KEY_MOBILE_NUMBER.
		if (CommonUtils.isNotEmpty(intent) && CommonUtils.isNotEmpty(intent.getExtras())
				&& CommonUtils.isNotEmpty(intent.getExtras().getString("key_mobile_number"))) {
			mobileNumber = intent.getExtras().getString("key_mobile_number");
		}
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		titleBar = (CommonTitle) this.findViewById(R.id.commonTitle);

		titleBar.setLeftAction(R.string.setting_pay_pwd, R.drawable.icon_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		phoneView = (CheckPhoneNumberView) this.findViewById(R.id.pay_checkPhoneNumberView);
		phoneView.setPhoneCheckCodeType(6);
		phoneView.setPictureCheckType("6");

		// When a number of valid length was passed in, it is shown with the already-bound label
		// and locked, so the code is requested for that number; otherwise the user types a number.
		if (CommonUtils.isValidPhoneLength(mobileNumber)){
			phoneView.presetPhoneNumber(mobileNumber, getString(R.string.pay_already_bind));
			phoneView.setPhoneNumberInputEnable(false);
		}

		phoneView.setOnVercodeListener(new CheckPhoneNumberView.VercodeListener() {

			@Override
			public void onVercodeSent(String msg, String code) {
				if ("1".equals(code)) {
					checkCodeSent = true;
				}
			}
		});

		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	// 点击事件
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_next) {// 提交校验码
			checkOriginalPayPwdRequest();

		}
	}

	/**
	 * 校验是否已获取验证码及验证码非空
	 */
	public boolean inputIsValidate() {
		// The code is read before the sent-flag check, so checkCode is refreshed even when
		// validation fails.
		checkCode = phoneView.getPhoneCheckCode();
		if (!checkCodeSent) {
			ToastHelper.showText(getString(R.string.please_get_check_code));
			return false;
		}
		if (TextUtils.isEmpty(checkCode)) {
			ToastHelper.showText(getString(R.string.please_input_check_code));
			return false;
		}
		return true;
	}

	/**
	 * 验证码校验
	 * 
	 */
	public void checkOriginalPayPwdRequest() {
		// 校验校验码
		if (!inputIsValidate()) {
			return;
		}
		showLoadingDialog();
		PaymentPwdValidateRequest request = new PaymentPwdValidateRequest(checkCode);
		// Registers the request with CallbackRegistry keyed by this activity's hashCode, the same
		// pattern flow two uses before building its ApiRequest.
		CallbackRegistry.addJsonCallback(hashCode(), request);
		ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(request);
		apiRequest.setActivity(this.activity);
		apiRequest.request(new ResultCallback<EmptyResult>() {

			@Override
			public void onUIResult(RootResult<EmptyResult> result) {
				dismissLoadingDialog();
				// Only a communication-OK result advances; because this activity finishes, Back
				// from step two does not return to the code screen.
				if (RootResult.isCommunicationOk(result)) {
					intentJump(context, SettingPayPwdFlowTwoActivity.class);
					finish();
				} else {
					ToastHelper.showText(RootResult.getErrorMessage(result));
				}
			}

			@Override
			public void onUIError(int errorCode, String message) {
				// Transport errors only close the dialog, with no toast, and the user stays on
				// this step and can press Next again.
				dismissLoadingDialog();
			}

		}, EmptyResult.class);
	}

	@Override
	protected String getPageName() {
		return "SettingPayPwdFlowOneActivity";
	}
}
