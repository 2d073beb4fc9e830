/*
 * Second step of setting the payment password: the user types a new password twice, and Next sends
 * both values to the server once they are non-empty and equal. inputIsValidate stores the two
 * values in fields that settingUserPayPwdRequest then reads, so validation must run before the
 * request is built. On success UserSession.setPrivacyAccepted(true) is called and the screen
 * closes; a failed result toasts the server's error message.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.SetupPaymentPwd;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.InputItemView;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

/**
 * 支付密码流程二：设置支付密码
 *
 */
public class SettingPayPwdFlowTwoActivity extends BaseActivity implements View.OnClickListener {

	private CommonTitle titleBar;

	private InputItemView newPwdView;
	private InputItemView confirmPwdView;

	private String newPwd;
	private String confirmPwd;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// 渲染视图
		setContentView(R.layout.setting_pay_pwd_flow_two_activity);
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

		newPwdView = (InputItemView) this.findViewById(R.id.pay_new_pwd_input_layout);
		newPwdView.setLeftIcon(R.drawable.user_pwd_icon).setHint(getString(R.string.user_pwd_input_hint)).setPasswordInputType();
		
		confirmPwdView = (InputItemView) this.findViewById(R.id.pay_confirm_new_pwd_input_layout);
		confirmPwdView.setLeftIcon(R.drawable.ic_login_phone_verify).setHint(getString(R.string.affirm_pwd_input_hint)).setPasswordInputType();

		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	// 点击事件
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_next) {// 设置密码
			settingUserPayPwdRequest();

		}
	}

	/**
	 * 支付密码非空及一致性校验
	 */
	public boolean inputIsValidate() {
		newPwd = newPwdView.getInputContent();
		confirmPwd = confirmPwdView.getInputContent();
		// Either field empty stops here with one shared message, so the mismatch check below only
		// sees two non-empty strings; for example "123456" and "" toasts the empty message, not
		// the mismatch one.
		if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
			ToastHelper.showText(getString(R.string.pay_pwd_empty));
			return false;
		}
		
		// TextUtils.equals compares content, so "1234" and "1234" pass while "1234" and "1243"
		// toast the mismatch message.
		if (!TextUtils.equals(newPwd, confirmPwd)) {
			ToastHelper.showText(getString(R.string.pay_pwd_unlikeness));
			return false;
		}
		return true;
	}

	/**
	 * 设置支付密码
	 * 
	 */
	public void settingUserPayPwdRequest() {
		// 校验输入的密码
		if (!inputIsValidate()) {
			return;
		}

		showLoadingDialog();
		// Both values go to the server, even though they were already checked to be equal here.
		SetupPaymentPwd request = new SetupPaymentPwd(newPwd, confirmPwd);
		CallbackRegistry.addJsonCallback(hashCode(), request);
		ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(request);
		apiRequest.setActivity(this.activity);
		apiRequest.request(new ResultCallback<EmptyResult>() {

			@Override
			public void onUIResult(RootResult<EmptyResult> result) {
				dismissLoadingDialog();
				if (RootResult.isCommunicationOk(result)) {
					// Runs before finish, so the session flag is already set by the time this
					// activity closes.
					UserSession.getInstance().setPrivacyAccepted(true);
					finish();
				} else {
					ToastHelper.showText(RootResult.getErrorMessage(result));
				}
			}

			@Override
			public void onUIError(int errorCode, String message) {
				// Network errors only dismiss the dialog; both inputs keep their text so the user
				// can retry.
				dismissLoadingDialog();
			}

		}, EmptyResult.class);
	}

	@Override
	protected String getPageName() {
		return "Set_payment_password";
	}
}
