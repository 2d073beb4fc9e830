/*
 * Collects a new password after a phone number and security code were verified on an earlier
 * screen, then submits it as a registration, a new-password login or a password reset, depending
 * on the "type" extra. onCreate reads the extras and binds the views, setupViews configures the
 * input and its visibility switch, and the confirm click picks one of three submit methods. Each
 * submit method shows a loading dialog, sends an ApiRequest and, on success, shows a toast, posts
 * to EventBus and finishes the activity.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tongdun.android.shell.FMAgent;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.NewPasswordTask;
import com.dormenex.api.request.Regist;
import com.dormenex.api.request.ResetPasswordTask;
import com.dormenex.api.result.LoginInfoResult;
import com.dormenex.api.result.NullResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ClearEditText;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.switchbutton.SwitchButton;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

public class RegisterFindPWNextActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private ImageView titleLeftImage;
	private TextView titleText;
	private ClearEditText passwordEdit;
	private SwitchButton passwordSwitch;
	private Button nextButton;
	/**
	 * These are filled from the launching intent in onCreate and read again when the confirm
	 * button is clicked; password is only set at click time.
	 */
	private String securityCode, phoneNumber, password, type;
	private Intent intent;
	/**
	 * This is set only when a register or login call succeeds with mSuccess == 1, and is then
	 * posted on EventBus.
	 */
	private LoginInfoResult.UserLoginInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Both loaders below depend on this layout. The views must be bound before
		// setupViews uses them, and type must be read first because the title depends on
		// it.
		setContentView(R.layout.activity_register_next);
		intent = getIntent();
		phoneNumber = intent.getStringExtra("mPhoneNum");
		securityCode = intent.getStringExtra("mSecurityCode");
		// type "3" registers, "9" calls submitLogin, and any other value, including a missing
		// extra, resets the password.
		type = intent.getStringExtra("type");
		findViews();
		setupViews();
		Logger.e("mRegData", "UserRegister++" + phoneNumber);
	}

	@Override
	protected String getPageName() {
		return "Set_password";
	}

	private void findViews() {
		titleLeftImage = (ImageView) findViewById(R.id.titlebar_left_imageview);
		titleText = (TextView) findViewById(R.id.titlebar_text);
		passwordEdit = (ClearEditText) findViewById(R.id.register_securitycode_edit);
		passwordSwitch = (SwitchButton) findViewById(R.id.reg_password_switch);
		nextButton = (Button) findViewById(R.id.register_next_ok);
	}

	private void setupViews() {
		// Only "2" gets the find-password title; "3", null and every other value show the
		// set-password title.
		if ("3".equals(type)) {
			titleText.setText(R.string.register_setpassword);
		} else if ("2".equals(type)) {
			titleText.setText(R.string.findpass_title_next);
		} else {
			titleText.setText(R.string.register_setpassword);
		}
		// Typing is limited to 20 characters and to whatever StringUtils.getInputFilter allows.
		passwordEdit.setFilters(new InputFilter[] { StringUtils.getInputFilter(),
				new InputFilter.LengthFilter(20) });
		titleLeftImage.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// The switch starts unchecked and the field starts masked, so the two agree before the
		// listener is attached.
		passwordSwitch.setChecked(false);
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecked masks the text; checked shows it as a visible password.
						if (isChecked == false) {
							passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						} else {
							passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						}
						// Changing the input type can move the caret, so it is put back at the
						// end; an empty field is skipped.
						if (!TextUtils.isEmpty(passwordEdit.getText()
								.toString())) {
							passwordEdit.setSelection(passwordEdit.getText()
									.length());
						}
					}
				});
		// The watcher decides whether the confirm button is usable, so until the text changes the
		// button keeps its layout state.
		passwordEdit.addTextChangedListener(passwordWatcher);
		// The same limit of 20 is passed here along with a hint string for the length message.
		CommonUtils.setLengthLimitedInput(passwordEdit, 20, true,
				getString(R.string.register_password_tishi));
	}

	private void submitRegister(final String mPhoneNum,
			final String mSecurityCode, final String mPassword) {
		Logger.e("mRegData", "UserRegister++" + mPhoneNum);
		showLoadingDialog();
		// The string FMAgent.onEvent returns is sent to the server inside the Regist request.
		String tongdunFingerPrint = FMAgent.onEvent(this);
		Regist regist = new Regist(mPhoneNum, mSecurityCode, mPassword,
				tongdunFingerPrint);
		// The request is registered under this activity's hash code before it is sent, in the same
		// way in all three submit methods.
		CallbackRegistry.addJsonCallback(this.activity.hashCode(), regist);
		ApiRequest request = new ApiRequest<Regist>(regist);
		request.setActivity(this.activity);
		request.request(new ResultCallback<LoginInfoResult>() {
			@Override
			public void onUIResult(RootResult<LoginInfoResult> result) {
				dismissLoadingDialog();
				if (result != null) {
					// Success needs both a good communication status and mSuccess == 1; a bad
					// status shows RootResult's error text, while mSuccess other than 1 shows the
					// server's mErrorMsg.
					if (RootResult.isCommunicationOk(result)) {
						if (result != null && result.mSuccess == 1) {
							dismissLoadingDialog();
							userInfo = result.mData.mUserInfo;
							UserSession.setSessionValue("");
							ToastHelper.showResIdShort(R.string.register_success);
							TrackHelper.trackEventWithParams(
									getString(R.string.jiujiu_click_set_pwd), "", "userId="
											+ userInfo.mUserId);
							// Subscribers get the logged-in user, and the activity then closes
							// itself.
							EventBus.post(userInfo);
							finish();
						} else {
							ToastHelper.showText(result.mErrorMsg);
						}
					} else {
						ToastHelper.showText(RootResult.getErrorMessage(result));
					}
				}
			}

			@Override
			public void onUIError(int errorCode, String reason) {
				// On a transport error only the dialog is dismissed; no message is shown.
				dismissLoadingDialog();
			}
		}, LoginInfoResult.class);
	}

	private void submitResetPassword(final String mPhoneNum,
			final String mSecurityCode, final String mPassword) {
		Logger.e("mRegData", "UserRegister++" + mPhoneNum);
		showLoadingDialog();
		ResetPasswordTask task = new ResetPasswordTask(mPhoneNum, mSecurityCode, mPassword);
		CallbackRegistry.addJsonCallback(this.activity.hashCode(), task);
		ApiRequest request = new ApiRequest<ResetPasswordTask>(task);
		request.setActivity(this.activity);
		request.request(new ResultCallback<NullResult>() {
			@Override
			public void onUIResult(RootResult<NullResult> result) {
				dismissLoadingDialog();
				if (result != null) {
					// Unlike registration, a good communication status alone counts as success;
					// mSuccess is not checked.
					if (RootResult.isCommunicationOk(result)) {
						dismissLoadingDialog();
						ToastHelper.showResIdShort(R.string.findpass_ok);
						// The NullResult wrapper itself is posted, not user data.
						EventBus.post(result);
						finish();
					} else {
						ToastHelper.showText(RootResult.getErrorMessage(result));
					}
				}
			}

			@Override
			public void onUIError(int errorCode, String reason) {
				dismissLoadingDialog();
			}
		}, NullResult.class);
	}

	/**
	 * Used for type "9"; it sends only the phone number and password, without the security code.
	 */
	private void submitLogin(final String mPhoneNum, final String mPassword) {
		Logger.e("mRegData", "UserRegister++" + mPhoneNum);
		showLoadingDialog();
		NewPasswordTask newPasswordTask = new NewPasswordTask(
				mPhoneNum, mPassword);
		CallbackRegistry.addJsonCallback(activity.hashCode(),
				newPasswordTask);
		ApiRequest request = new ApiRequest<NewPasswordTask>(
				newPasswordTask);
		request.setActivity(this.activity);

		request.request(new ResultCallback<LoginInfoResult>() {
			@Override
			public void onUIResult(RootResult<LoginInfoResult> result) {
				dismissLoadingDialog();
				if (result != null) {
					// This path checks mSuccess == 1 directly and never calls
					// RootResult.isCommunicationOk, so any other value shows mErrorMsg.
					if (result != null && result.mSuccess == 1) {
						dismissLoadingDialog();
						Logger.e("mRegData",
								"登录成功返回值++" + result.mData.mUserInfo);
						userInfo = result.mData.mUserInfo;
						UserSession.setSessionValue("");
						ToastHelper.showResIdShort(R.string.register_success);
						EventBus.post(userInfo);
						finish();
					} else {
						ToastHelper.showText(result.mErrorMsg);
					}
				}
			}

			@Override
			public void onUIError(int errorCode, String reason) {
				dismissLoadingDialog();
			}
		}, LoginInfoResult.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_next_ok:
			// The field's filters are replaced with a 16-character limit before the text is read;
			// filters act on later edits, not on text already entered.
			passwordEdit.setFilters(new InputFilter[] { StringUtils.getInputFilter(),
					new InputFilter.LengthFilter(16) });
			// Leading and trailing spaces are dropped, so "  abc123 " is sent as "abc123".
			password = passwordEdit.getText().toString().trim();
			// For example, type "9" goes to submitLogin, and type "2" falls through to
			// submitResetPassword.
			if ("3".equals(type)) {
				TrackHelper.trackClick(getString(R.string.jiujiu_click_set_pwd),
						getString(R.string.jiujiu_click_set_pwd_finish));
				submitRegister(phoneNumber, securityCode, password);
			} else if ("9".equals(type)) {
				submitLogin(phoneNumber, password);
			} else {
				submitResetPassword(phoneNumber, securityCode, password);
			}

			break;
		case R.id.titlebar_left_imageview:
			finish();
			break;
		}
	}

	// Enables the confirm button once at least 6 characters are entered
	TextWatcher passwordWatcher = new TextWatcher() {

		// This holds the text from the last onTextChanged so that afterTextChanged can measure it.
		private CharSequence sequence;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			sequence = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// With "abc123" (6 characters) the button is enabled and turns red; deleting one
			// character to get "abc12" makes it unclickable and gray.
			if (sequence != null && sequence.length() >= 6) {
				nextButton.setClickable(true);
				nextButton.setEnabled(true);
				nextButton
						.setBackgroundResource(R.drawable.selector_button_round_red);
			} else {
				// Only clickable and the background change here; setEnabled is not called in this
				// branch.
				nextButton.setClickable(false);
				nextButton.setBackgroundResource(R.drawable.bg_button_gray_select);
			}
		}
	};
}
