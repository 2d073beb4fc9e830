/*
 * Runs the account-and-password login screen. onCreate registers three EventBus observers, finds
 * the views, wires the input watchers and click handlers, and prefills the mobile number saved at
 * registration if it is recent. onDestroy unregisters the same observers and clears the return
 * URLs held by the request classes. Tapping login sends a LoginRequest whose callback either opens
 * the bind-mobile screen or posts the user info on EventBus, and the observers close this screen
 * when a login event with data arrives. Register and find-password are handed to
 * RegisterFindPWActivity, and third-party login to ThirdPartyLoginView, which also receives
 * activity results and new intents.
 */
package com.dormenex.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tongdun.android.shell.FMAgent;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.LoginMobileFastTask;
import com.dormenex.api.request.LoginRequest;
import com.dormenex.api.request.NewPasswordTask;
import com.dormenex.api.request.Regist;
import com.dormenex.api.result.LoginBean;
import com.dormenex.api.result.LoginInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.WxDialogStateBean;
import com.dormenex.api.result.WxDialogStateBean.DialogState;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ClearEditText;
import com.dormenex.client.widget.ThirdPartyLoginView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.switchbutton.SwitchButton;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.util.Date;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private ImageView titleLeftImage;
	private TextView titleText;
	private TextView titleRightText;
	private TextView findPasswordText;
	private SwitchButton passwordSwitch;
	private ClearEditText passwordEdit;
	private ClearEditText mobileEdit;
	private Button loginButton;
	private TextView phoneFastLoginText;
	private View otherLoginInfoView;
	private ThirdPartyLoginView thirdPartyLoginView;
	/**
	 * Bundle key under which onClick passes TYPE_REGISTER or TYPE_FIND_PASSWORD when it opens
	 * RegisterFindPWActivity for either flow.
	 */
	private String KEY_TYPE = "type";
	private String TYPE_REGISTER = "3";// 注册
	private String TYPE_FIND_PASSWORD = "2";// 找回密码
	private String TYPE_LOGIN = "1";// 登录
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		activity = this;
		
		// Each observer registered here is unregistered in onDestroy. The login callback depends
		// on loginInfoObserver being registered, because that observer is what closes this screen
		// after the user info is posted.
		EventBus.register(loginInfoObserver);
		EventBus.register(wxDialogStateObserver);
		EventBus.register(loginBeanObserver);

		// initView must run first because setupViews and setOnClick dereference the views it
		// finds.
		initView();
		setupViews();
		setOnClick();
		
		TrackHelper.trackPageName(getString(R.string.jiujiu_click_login_page));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initView() {
		titleText = (TextView) findViewById(R.id.titile_text);
		titleRightText = (TextView) findViewById(R.id.titile_right_text);
		titleLeftImage = (ImageView) findViewById(R.id.titile_left_imageview);
		findPasswordText = (TextView) findViewById(R.id.login_findpassword_tv);
		passwordSwitch = (SwitchButton) findViewById(R.id.password_switch);
		passwordEdit = (ClearEditText) findViewById(R.id.login_psw_edt);
		mobileEdit = (ClearEditText) findViewById(R.id.edt_login_mobile);
		loginButton = (Button) findViewById(R.id.login_btn);
		phoneFastLoginText = (TextView) findViewById(R.id.login_phonefast_tv);
		otherLoginInfoView = findViewById(R.id.other_login_info);
		thirdPartyLoginView = (ThirdPartyLoginView)findViewById(R.id.thirdPartyLoginView);
	}

	private void setupViews() {
		titleText.setText(getResources().getString(R.string.login_title_account));
		titleRightText.setText(getResources().getString(R.string.register_title));
		// Typing in the mobile field enables login only when the mobile text is non-empty and the
		// password already has more than five characters. For example, the password "abc123" (6
		// chars) with any mobile digit enables the button, while "abc12" does not.
		mobileEdit.addTextChangedListener(new PasswordLengthWatcher());
		// Both fields get the StringUtils filter before any text is set, so the autofilled number
		// below also goes through it.
		mobileEdit.setFilters(new InputFilter[] { StringUtils.createInputFilter() });
		mobileEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Moves focus to the password field on the keyboard's Next action or a hardware
				// Enter key. Returning true consumes the action, and any other action falls
				// through to default handling.
				if (actionId == EditorInfo.IME_ACTION_NEXT
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					passwordEdit.requestFocus();
					return true;
				}
				return false;
			}
		});

		passwordEdit.setFilters(new InputFilter[] { StringUtils.createInputFilter() });
		// Typing in the password field enables login when the mobile field is non-empty and the
		// password has at least two characters, which is a lower bar than the mobile-field watcher
		// uses.
		passwordEdit.addTextChangedListener(new PhoneValidWatcher());
		// Hands CommonUtils a limit of 20 and the password hint string for this field.
		CommonUtils.setLengthLimitedInput(passwordEdit, 20, true, getString(R.string.register_password_tishi));
		// Starts masked, matching the switch set off on the next line. The switch listener in
		// setOnClick toggles between the masked and visible variations.
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordSwitch.setChecked(false);
		
		// Stays disabled until one of the two watchers sees input that meets its rule.
		loginButton.setEnabled(false);
		
		thirdPartyLoginView.setPageName(getPageName());
		thirdPartyLoginView.setInputFields(mobileEdit, passwordEdit);
		
		// 在有效期内自动填充上次的手机号
		mLoginTime = new Date().getTime();
		// Prefills only while less than NOW_TIME_DIFFERENCE has passed since the register time.
		// The mobile watcher is already attached, so setText fires it, and with the password still
		// empty the button stays disabled.
		if (Long.valueOf(mLoginTime - UserSession.getRegisterTime()) < NOW_TIME_DIFFERENCE) {
			mobileEdit.setText(UserSession.getRegisterMobile());
		}
	}

	/**
	 * Milliseconds from Date.getTime(), taken in setupViews for the prefill check.
	 */
	public long mLoginTime;
	
	
	/**
	 * Prefill window in milliseconds: 1296000000 / 86400000 ms per day = 15 days.
	 */
	public long NOW_TIME_DIFFERENCE = 1296000000L;
	
	
	class PasswordLengthWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// This watcher is attached to mobileEdit, so s is the mobile text and the password is
			// read from its own field.
			if (passwordEdit.getText().toString().length() > 5 && s.length() > 0) {
				loginButton.setBackgroundResource(R.drawable.selector_button_round_red);
				loginButton.setEnabled(true);
			} else {
				loginButton.setBackgroundResource(R.drawable.bg_button_gray_select);
				loginButton.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	class PhoneValidWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// This watcher is attached to passwordEdit, so s is the password and the mobile is
			// read from its own field.
			if (!StringUtils.isEmpty(mobileEdit.getText().toString()) && s.length() > 1) {
				loginButton.setBackgroundResource(R.drawable.selector_button_round_red);
				loginButton.setEnabled(true);
			} else {
				loginButton.setBackgroundResource(R.drawable.bg_button_gray_select);
				loginButton.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	@Override
	public void onClick(View v) {
		// A bundle is created on every click, but only the register and find-password branches
		// fill it and pass it on.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.titile_left_imageview:
			finish();
			break;
		case R.id.titile_right_text:
			TrackHelper.trackClick(getString(R.string.jiujiu_click_login_page),
					getString(R.string.jiujiu_click_login_register));
			bundle.putString(KEY_TYPE, TYPE_REGISTER);
			BaseActivity.intentJump(this, RegisterFindPWActivity.class, bundle);
			break;
		case R.id.login_findpassword_tv:
			TrackHelper.trackClick(getString(R.string.jiujiu_click_login_page),
					getString(R.string.jiujiu_click_login_forget));
			// 找回密码
			bundle.putString(KEY_TYPE, TYPE_FIND_PASSWORD);
			BaseActivity.intentJump(this, RegisterFindPWActivity.class, bundle);
			break;
		case R.id.login_btn:
			// 登录
			TrackHelper.trackClick(getString(R.string.jiujiu_click_login_page),
					getString(R.string.jiujiu_click_login_login));
			// Starts the asynchronous login before saving the mobile, so the number is stored
			// whether or not the login later succeeds.
			login(mobileEdit.getText().toString(), passwordEdit.getText().toString());
			if (!TextUtils.isEmpty(mobileEdit.getText().toString())) {
				UserSession.setLoginMobile(mobileEdit.getText().toString());
				UserSession.setLoginExtra("");
			}
			break;
		case R.id.login_phonefast_tv:
			// 手机快捷登录
			finish();
			break;
		}
	}

	@SuppressLint("NewApi")
	public void setOnClick() {
		// When ThirdPartyLoginView reports no visible login option, both it and its surrounding
		// info area are hidden.
		if(!thirdPartyLoginView.isAnyLoginVisible()){
			otherLoginInfoView.setVisibility(View.GONE);
			thirdPartyLoginView.setVisibility(View.GONE);
		}
		loginButton.setOnClickListener(this);
		titleRightText.setOnClickListener(this);
		findPasswordText.setOnClickListener(this);
		titleLeftImage.setOnClickListener(this);
		phoneFastLoginText.setOnClickListener(this);
		
		passwordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
                	passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				// After the input type changes, the cursor is put back at the end of any existing
				// password so typing continues after it. This step is skipped when the field is
				// empty.
				if (!TextUtils.isEmpty(passwordEdit.getText().toString())) {
					passwordEdit.setSelection(passwordEdit.getText().length());
				}
			}
		});
	}
	
	/**
	 * 登录操作
	 * 
	 * @param mobile
	 *            手机号
	 * @param pwd
	 *            密码
	 */
	private void login(String mobile, String pwd) {
		// Both onUIError and onUIResult dismiss this dialog, so every response path closes it.
		showLoadingDialog();
		// The string returned by FMAgent.onEvent is sent with the credentials as the third
		// LoginRequest argument.
		String bb = FMAgent.onEvent(this);
		LoginRequest mobileLoginTask = new LoginRequest(mobile, pwd, bb);
		// Registers the task in CallbackRegistry under this activity's hash code before the
		// request is issued.
		CallbackRegistry.addJsonCallback(activity.hashCode(), mobileLoginTask);
		ApiRequest<LoginInfoResult> apiRequest = new ApiRequest<LoginInfoResult>(mobileLoginTask);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<LoginInfoResult>() {
			@Override
			public void onUIError(int errorCode, String errorMsg) {
				// Errors only close the dialog; no message is shown.
				dismissLoadingDialog();
			}

			@Override
			public void onUIResult(RootResult<LoginInfoResult> result) {
				dismissLoadingDialog();
				if(result==null){
					return;
				}
				if (result == null || result.mSuccess != 1) {
					if (result != null) {
						// A failed login shows the server's error message and leaves the fields as
						// typed.
						ToastHelper.showText(result.mErrorMsg);
						return;
					}else{
						return;
					}
				}
				// An account with a bound mobile opens the binding screen with its details. Otherwise the
				// user info is posted on EventBus, where loginInfoObserver closes this screen when
				// it receives a non-null value.
				if(result.mData.mUserInfo.mIsBindMobile){
					Navigator.toBindMobile(activity, result.mData.mUserInfo.mNickName,
							result.mData.mUserInfo.mUserImage,
							result.mData.mUserInfo.mIsNewUser, "", "", mobileEdit.getText().toString(),1);
				}else{
					EventBus.post(result.mData.mUserInfo);
				}
			}
		}, LoginInfoResult.class);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to ThirdPartyLoginView after the base class has handled it.
		thirdPartyLoginView.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		thirdPartyLoginView.onNewIntent(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key is consumed here. LoginGate is reset and the caller receives RESULT_OK with
		// login_return_result_data set to cancel, then the screen closes. Any other key returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LoginGate.reset();
			setLoginReturnData("cancel");
			finish();
			return true;
		}
		return false;
	}
	
	/**
	 * The result code is always RESULT_OK here, so callers tell outcomes apart by the
	 * login_return_result_data extra.
	 */
	public void setLoginReturnData(String data) {
		Intent data2 = new Intent();
		data2.putExtra("login_return_result_data", data);
		this.setResult(Activity.RESULT_OK, data2);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any third-party loading before the observers are removed.
        if(CommonUtils.isNotEmpty(thirdPartyLoginView)){
        	thirdPartyLoginView.cancelLoading();
        }
        EventBus.unregister(loginInfoObserver);
        EventBus.unregister(wxDialogStateObserver);
        EventBus.unregister(loginBeanObserver);
        resetRetUrl();
    }
	
	/**
	 * Clears the return URLs kept by LoginMobileFastTask and NewPasswordTask, so a value set
	 * through setRetUrl does not outlive this screen.
	 */
	public  void resetRetUrl() {
        Regist.isSupportWebp();
        LoginMobileFastTask.clearRetUrl();
        NewPasswordTask.clearRetUrl();
	}
	
	/**
	 * Static so the return URL can be set before this screen starts. It sets the same value on
	 * Regist, LoginMobileFastTask and NewPasswordTask.
	 */
	public static void setRetUrl(String retUrl) {
        Regist.setReturnUrl(retUrl);
        LoginMobileFastTask.setRetUrl(retUrl);
        NewPasswordTask.setRetUrl(retUrl);
	}
	
	/**
	 * Closes the screen when any non-null user info is posted, including the post from this
	 * screen's own login callback.
	 */
	private TypedObserver<LoginInfoResult.UserLoginInfo> loginInfoObserver = new TypedObserver<LoginInfoResult.UserLoginInfo>() {

        @Override
        public void notify(LoginInfoResult.UserLoginInfo event) {
        	handleLoginInfo(event);
        }

        public void handleLoginInfo(LoginInfoResult.UserLoginInfo loginInfo){
        	if(loginInfo!=null){
        		finish();
        	}
        }
        @Override
        public Class<LoginInfoResult.UserLoginInfo> getType() {
            return LoginInfoResult.UserLoginInfo.class;
        }
    };
    
    private TypedObserver<WxDialogStateBean> wxDialogStateObserver = new TypedObserver<WxDialogStateBean>() {

        @Override
        public void notify(WxDialogStateBean event) {
        	handleWxDialog(event);
        }

        public void handleWxDialog(WxDialogStateBean wxDialogStateBean){
        	if(wxDialogStateBean!=null){
        		// Acts only while a LoginActivity is on top of the activity stack.
        		Activity activity = ActivityStackHelper.currentActivity();
				if(activity==null){
					return;
				}
				if(!(activity instanceof LoginActivity)){
					return;
				}
				// SHOW clears both fields and shows the loading dialog, while HIDE only dismisses
				// it. Both go through runOnUiThread, so the views are touched on the main thread
				// whatever thread delivered the event.
				if(wxDialogStateBean.dialogState== DialogState.SHOW){
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							mobileEdit.setText("");
							passwordEdit.setText("");
							showLoadingDialog();
						}
					});
				}else if(wxDialogStateBean.dialogState==DialogState.HIDE){
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							dismissLoadingDialog();
						}
					});
				}
        	}
        }
        @Override
        public Class<WxDialogStateBean> getType() {
            return WxDialogStateBean.class;
        }
    };
    
    private TypedObserver<LoginBean> loginBeanObserver = new TypedObserver<LoginBean>() {

        @Override
        public void notify(LoginBean event) {
        	handleLoginBean(event);
        }

        public void handleLoginBean(LoginBean loginBean){
        	// Closes the screen once a LoginBean with a phone number arrives.
        	if(loginBean.mPhone!=null){
				finish();
			}
        }
        @Override
        public Class<LoginBean> getType() {
            return LoginBean.class;
        }
    };

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the third-party loading dialog each time the screen leaves the foreground.
		if(thirdPartyLoginView!=null){
			  thirdPartyLoginView.hideLoadingDialog();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Resets LoginGate as the back-key path in onKeyDown does, but sets no result.
		LoginGate.reset();
		super.onBackPressed();
	}
	
	@Override
	protected String getPageName() {
		// The same name is handed to ThirdPartyLoginView in setupViews.
		return "Page_Login";
	}
	
}
