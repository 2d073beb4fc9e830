/*
 * Drives one phone-number screen in three modes chosen by the "type" intent extra: SMS login,
 * new-user registration and password recovery. The user types a phone number and solves a picture
 * code in a dialog to have an SMS code sent, then submits phone and SMS code to the request that
 * matches the mode. A 60-second countdown timer and the canGetCode flag keep the get-code button
 * locked between sends. setRegisterBtnEnable re-evaluates both buttons whenever either input
 * changes. Four EventBus observers are registered in onCreate and unregistered in onDestroy; they
 * react to login results, register results, a posted phone number and third-party login dialog
 * state.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.tongdun.android.shell.FMAgent;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.BackPasswordTask;
import com.dormenex.api.request.GraphCodeTask;
import com.dormenex.api.request.LoginMobileFastTask;
import com.dormenex.api.request.MobileCodeTask;
import com.dormenex.api.request.RegistPreVerify;
import com.dormenex.api.result.GraphCodeResult;
import com.dormenex.api.result.LoginBean;
import com.dormenex.api.result.LoginInfoResult;
import com.dormenex.api.result.NullResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.WxDialogStateBean;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.SimpleTextWatcher;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.TextHolder;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.AddressManager;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ClearEditText;
import com.dormenex.client.widget.ThirdPartyLoginView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.BaseDialog;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.elderio.ui.R;

import java.util.Date;
import com.renrovel.apptrack.TrackHelper;

/**
 * registerType selects the mode: "3" registers, "2" recovers a password, and "1" or any other
 * value gets the SMS login layout. Only "1", "2" and "3" submit anything in checkAndSubmit. A
 * missing extra defaults to "1".
 */
public class RegisterFindPWActivity extends BaseActivity implements OnClickListener
{
    /**
     * Static, so every copy of this screen shares one instance; showPhoneRegisteredDialog
     * overwrites its phone and posts this same object each time.
     */
    public static LoginBean mLoginBean = new LoginBean();

    private Context context;
    private ThirdPartyLoginView thirdPartyLoginView;
    private ClearEditText phoneEdit;
    private ClearEditText codeEdit;
    private TextView getCodeButton;
    private Button nextButton;
    private TextView userAgreementText;
    private LinearLayout agreementLayout;
    private TextView findPassText;
    private CheckBox agreementCheckBox;
    private String registerType;
    /**
     * Extra key read in onCreate, and written when the title's right text opens a registration
     * copy of this screen.
     */
    private String typeExtraKey = "type";
    /**
     * Passed as the type extra when registration is opened from the SMS login page.
     */
    private String registerTypeValue = "3";
    private String findPassTypeValue = "2";
    /**
     * Mirrors the agreement checkbox; both start checked, and the checkbox listener keeps this
     * field in step. checkAndSubmit reads this field, while setRegisterBtnEnable reads the
     * checkbox itself.
     */
    private boolean agreementChecked = true;
    private String agreementUrl = "http://special.example/mobile/Agreement/";

    /**
     * Intent extra key. When a value is present, it is posted on EventBus as a TextHolder each
     * time the screen closes.
     */
    public static final String BUNDLE_RET_URL = "retUrl";

    /**
     * setupViews replaces this with a mode-specific name and hands it to the third-party login
     * view; getPageName returns it.
     */
    private String pageName = "Page_Register";

    private TextView loginAccountText;
    /**
     * Set from the is_from_community extra; when true, finish plays the close animations.
     */
    private boolean fromCommunity = false;

    private ImageView leftImage;
    private TextView titleText;
    private TextView rightText;
    private LinearLayout otherLoginInfoLayout;

    private LinearLayout checkAgreementLayout;
    private ProgressBar loadingBar;

    private BaseDialog pictureCodeDialog;

    /**
     * Window for prefilling the last login phone: 24*60*60*1000 ms per day times 15 gives
     * 1,296,000,000 ms. The int product 86,400,000 is widened to long by the 15L factor, so
     * nothing overflows.
     */
    public long NOW_TIME_DIFFERENCE = 24 * 60 * 60 * 1000 * 15L;

    //当前时间
    public long mLoginTime;
    /**
     * Holds the data of the last successful fast login; it is set in fastLogin's callback.
     */
    private LoginInfoResult loginInfoResult;

    //秒杀跳转时所需参数
    private boolean fromSeckill;

    /**
     * Filled by checkAndSubmit and read again inside the register and reset callbacks, so those
     * callbacks use the values that were submitted even if the fields change during the request.
     */
    private String securityCode;
    private String phone;
    //短信类型 4短信登录 5注册新用户 7忘记密码发送短信
    private String codeType;
    /**
     * This field and graphCodeImage point at the views of the most recently built picture-code
     * dialog; loadGraphCode's callback writes into them.
     */
    private EditText pictureCodeInput;//绘图验证码输入框
    private ImageView graphCodeImage;//绘图验证码图片

    /**
     * Rebuilt on each showPhoneRegisteredDialog call; its button listeners dismiss it through this
     * field.
     */
    private ConfirmDialog messageDialog;

    private String retUrl;    // 关闭时需要通知的网页链接

    /**
     * 登录结果通知
     */
    private TypedObserver<LoginInfoResult.UserLoginInfo> loginInfoObserver = new TypedObserver<LoginInfoResult.UserLoginInfo>()
    {
        @Override
        public void notify(LoginInfoResult.UserLoginInfo t)
        {
            handleLoginInfo(t);
        }

        @Override
        public Class<LoginInfoResult.UserLoginInfo> getType()
        {
            return LoginInfoResult.UserLoginInfo.class;
        }

        // A login that needs a bound mobile opens the bind screen and leaves this one open.
        // Otherwise the address list is refreshed, a seckill caller receives result code 200, the
        // user id is tracked when present, and the screen closes.
        public void handleLoginInfo(LoginInfoResult.UserLoginInfo userLoginInfo)
        {
            if (userLoginInfo.mIsBindMobile){
                Navigator.toBindMobile(activity, userLoginInfo.mNickName, userLoginInfo.mUserImage,
                            userLoginInfo.mIsNewUser, "", "", userLoginInfo.mUserName, 1);
            }else {
                AddressManager.refreshAddressList();
                if (fromSeckill) {
                    // Result code 200 is set before finish so the launching screen receives it.
                    RegisterFindPWActivity.this.setResult(200);
                }
                if (UserSession2.getUserId() != null){
                    TrackHelper.trackPage(UserSession2.getUserId());
                }
                ToastHelper.showText(getString(R.string.login_success));
                finish();
            }
        }
    };

    /**
     * 收到手机号后填入输入框
     */
    private TypedObserver<LoginBean> loginBeanObserver = new TypedObserver<LoginBean>()
    {
        @Override
        public void notify(LoginBean t)
        {
            fillPhoneFromLogin(t);
        }

        @Override
        public Class<LoginBean> getType()
        {
            return LoginBean.class;
        }

        // A null phone is ignored. Setting the text fires the phone watcher, so the get-code and
        // next buttons are re-evaluated.
        public void fillPhoneFromLogin(LoginBean bean)
        {
            if (bean.mPhone != null)
            {
                phoneEdit.setText(bean.mPhone);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_register);

        // Observers must be registered before any request started here can post its result;
        // onDestroy unregisters exactly these four.
        EventBus.register(registerResultObserver);
        EventBus.register(wxDialogObserver);
        EventBus.register(loginInfoObserver);
        EventBus.register(loginBeanObserver);

        Intent intent = getIntent();
        readRetUrl();
        // A missing type extra means SMS login mode "1"; setupViews and every later branch read
        // registerType.
        if (intent.getStringExtra(typeExtraKey) != null)
        {
            registerType = intent.getStringExtra(typeExtraKey);
        }
        else
        {
            registerType = "1";
        }
        // Both flags default to false when the extras bundle is absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            fromCommunity = bundle.getBoolean("is_from_community", false);
            fromSeckill = bundle.getBoolean("isSeckill", false);
        }
        Logger.e("mType", "mType++" + registerType);

        // 60 second resend countdown ticking once per second. It must exist before the get-code
        // button can be pressed, because startCountdown and stopCountdown use it unguarded.
        resendTimer = new ResendCountDownTimer(60 * 1000, 1000);
        findViews();
        // Views must be looked up first, and registerType must already be set. setupViews
        // reads both, and its setText calls fire the watchers that call setRegisterBtnEnable.
        setupViews();
    }

    private void readRetUrl()
    {
        Intent intent = getIntent();
        retUrl = intent.getStringExtra(BUNDLE_RET_URL);
    }

    /**
     * 初始化控件
     */
    private void findViews()
    {
        // 页头部分
        leftImage = (ImageView) findViewById(R.id.titile_left_imageview);
        titleText = (TextView) findViewById(R.id.titile_text);
        rightText = (TextView) findViewById(R.id.titile_right_text);
        // 内容
        phoneEdit = (ClearEditText) findViewById(R.id.register_phonenum_edit);
        codeEdit = (ClearEditText) findViewById(R.id.register_securitycode_edit);
        getCodeButton = (TextView) findViewById(R.id.register_getcode_btn);
        // Starts disabled until setRegisterBtnEnable sees an 11-character phone. Making the button
        // clickable here does not let a disabled view fire clicks.
        getCodeButton.setClickable(true);
        getCodeButton.setEnabled(false);

        nextButton = (Button) findViewById(R.id.register_next_btn);
        userAgreementText = (TextView) findViewById(R.id.register_user_agreement);
        agreementLayout = (LinearLayout) findViewById(R.id.register_agreement_lay);
        findPassText = (TextView) findViewById(R.id.register_user_findpass);
        agreementCheckBox = (CheckBox) findViewById(R.id.register_cb);
        loginAccountText = (TextView) findViewById(R.id.login_account);
        // Both watchers run after every edit, including programmatic setText calls, so prefills,
        // dialog clears and posted phones also refresh the buttons.
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                setRegisterBtnEnable();
            }
        });

        codeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                setRegisterBtnEnable();
            }
        });

        checkAgreementLayout = (LinearLayout) findViewById(R.id.check_agreement_layout);
        loadingBar = (ProgressBar) findViewById(R.id.progressBar);
        otherLoginInfoLayout = (LinearLayout) findViewById(R.id.otherLoginView_layout);
        thirdPartyLoginView = (ThirdPartyLoginView) findViewById(R.id.thirdPartyLoginView);

    }

    /**
     * 设置监听和按页面类型设置界面
     */
    private void setupViews()
    {
        leftImage.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
        loginAccountText.setOnClickListener(this);
        rightText.setOnClickListener(this);

        // Checked before the listener is attached below, so this initial state does not run the
        // listener; the agreementChecked field already starts true to match.
        agreementCheckBox.setChecked(true);
        agreementCheckBox.setBackgroundResource(R.drawable.bg_agreement_check);

        codeEdit.setFilters(new InputFilter[] { StringUtils.createInputFilter() });
        // The phone field also caps input at 11 characters, the same length that
        // setRegisterBtnEnable requires, so a full number is exactly 11.
        phoneEdit.setFilters(new InputFilter[] { StringUtils.createInputFilter(), new InputFilter.LengthFilter(11) });

        // Example: a last login three days ago gives 259,200,000 ms, which is below the 15-day
        // window, so the phone is prefilled, and only in SMS login mode. A stored time of 0 makes
        // the difference the full current epoch time, so nothing is filled.
        mLoginTime = new Date().getTime();
        // 上次登录在有效期内时填入上次登录的手机号
        if (Long.valueOf(mLoginTime - UserSession.getLastLoginTime()) < NOW_TIME_DIFFERENCE && "1".equals(registerType))
        {
            phoneEdit.setText(UserSession.getLastLoginPhone());
        }

        // Each mode sets codeType, which is sent with picture-code requests, along with the title,
        // the visible sections and pageName.
        if ("3".equals(registerType))
        {
            codeType = "5";    //注册新用户
            otherLoginInfoLayout.setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.register_title));
            agreementLayout.setVisibility(View.VISIBLE);
            findPassText.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);

            pageName = "Registered";
        }
        else if ("2".equals(registerType))
        {
            codeType = "7"; //忘记密码发送短信
            otherLoginInfoLayout.setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.findpass_title));
            agreementLayout.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
            findPassText.setVisibility(View.VISIBLE);

            pageName = "Retrieve_password";
        }
        else
        {
            // Reached for "1" and for any unrecognised type.
            codeType = "4"; //短信登录
            loginAccountText.setVisibility(View.VISIBLE);
            nextButton.setText(getString(R.string.login_fast_login));
            titleText.setText(getResources().getString(R.string.prompt_input_phonenumber));
            rightText.setVisibility(View.VISIBLE);
            pageName = "Sign-mobile";
            rightText.setText(getResources().getString(R.string.register_title));

        }

        // Runs after the mode branches, so the third-party section is hidden whenever none of its
        // logins are visible, even in SMS login mode.
        if (!thirdPartyLoginView.isAnyLoginVisible())
        {
            otherLoginInfoLayout.setVisibility(View.GONE);
        }

        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                agreementChecked = isChecked;
                if (isChecked)
                {
                    agreementCheckBox.setBackgroundResource(R.drawable.bg_agreement_check);

                }
                else
                {
                    agreementCheckBox.setBackgroundResource(R.drawable.bg_agreement_uncheck);
                }
                // Acts only when the phone holds at least 11 characters and the code exactly 6;
                // otherwise the button keeps whatever state setRegisterBtnEnable gave it. With
                // both filled, the button turns red and usable only in register mode with the box
                // checked.
                if (phoneEdit.getText().toString().length() >= 11 && codeEdit.getText().toString().length() == 6)
                {
                    if ("3".equals(registerType) && agreementChecked)
                    {
                        nextButton.setClickable(true);
                        nextButton.setEnabled(true);
                        nextButton.setBackgroundResource(R.drawable.selector_button_round_red);
                    }
                    else
                    {
                        nextButton.setClickable(false);
                        nextButton.setBackgroundResource(R.drawable.bg_button_gray_select);
                    }
                }

            }
        });
        // Must come after the mode branches, which set pageName.
        thirdPartyLoginView.setPageName(getPageName());
        checkAgreementLayout.setOnClickListener(this);
    }

    /**
     * False from a successful SMS send until the countdown finishes, so edits to the phone during
     * the countdown cannot re-enable the get-code button.
     */
    private boolean canGetCode = true;
    private ResendCountDownTimer resendTimer;

    /**
     * Puts the get-code button back in place of the loading bar after a failed send request.
     */
    public void showCountButton()
    {
        loadingBar.setVisibility(View.GONE);
        getCodeButton.setVisibility(View.VISIBLE);
    }

    /**
     * 校验输入并按页面类型提交
     */
    private void checkAndSubmit()
    {
        // Reapplies the same filter set in setupViews before reading. Both values are trimmed. The
        // code length is not checked here, because the next button is only enabled once the code
        // has 6 characters.
        codeEdit.setFilters(new InputFilter[] { StringUtils.createInputFilter() });
        securityCode = codeEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        // An empty phone stops here with a prompt and sends nothing.
        if (TextUtils.isEmpty(phone))
        {
            ToastHelper.showResIdShort(R.string.prompt_getcode);
            return;
        }
        else if (!phoneEdit.getText().toString().trim().equals(phone))
        {
            ToastHelper.showResIdShort(R.string.prompt_no_againget);
            return;
        }

        // Register mode submits only when the agreement is accepted. Each request's result and
        // error callbacks dismiss the loading dialog shown here.
        if ("3".equals(registerType))
        {
            if (!agreementChecked)
            {
                ToastHelper.showResIdShort(R.string.prompt_read_agreement);
            }
            else
            {
                showLoadingDialog();
                registerWithCode(phone, securityCode);
            }
        }
        else if ("2".equals(registerType))
        {
            showLoadingDialog();
            resetPasswordWithCode(phone, securityCode);
        }
        else if ("1".equals(registerType))
        {
            showLoadingDialog();
            fastLogin(phone, securityCode);

            // The phone is stored as the last login phone and account as soon as the request is
            // sent, before its result is known; setupViews reads it back on a later visit within
            // 15 days.
            if (!TextUtils.isEmpty(phoneEdit.getText().toString()))
            {
                UserSession.setLastLoginPhone(phoneEdit.getText().toString());
                UserSession.setLastLoginAccount(phoneEdit.getText().toString());
            }

        }
    }

    /**
     * 请求快速登录
     *
     * @param phone
     * @param validCode
     */
    private void fastLogin(String phone, String validCode)
    {
        // The string from FMAgent.onEvent is passed to the login task as its blackbox value.
        String blackbox = FMAgent.onEvent(this);
        ApiRequest<LoginInfoResult> apiRequest;
        LoginMobileFastTask task = new LoginMobileFastTask(phone, validCode, blackbox);
        // Each request task is registered under this activity's hash code before it is sent; the
        // other request methods do the same.
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        apiRequest = new ApiRequest<LoginInfoResult>(task);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<LoginInfoResult>()
        {
            @Override
            public void onUIResult(RootResult<LoginInfoResult> result)
            {
                dismissLoadingDialog();
                // A communication failure shows the server's error message. When communication
                // succeeds but the business check fails, only the loading dialog is dismissed.
                if (RootResult.isCommunicationOk(result))
                {
                    if (RootResult.isBusinessOk(result))
                    {
                        loginInfoResult = result.mData;
                        ToastHelper.showResIdShort(R.string.login_fast_ok);
                        // Posting the user info hands control to loginInfoObserver, which either
                        // opens the bind-mobile screen or finishes.
                        EventBus.post(result.mData.mUserInfo);
                    }
                }
                else
                {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage)
            {
                dismissLoadingDialog();
            }
        }, LoginInfoResult.class);
    }

    /**
     * 停止倒计时并恢复获取验证码按钮
     */
    private void stopCountdown()
    {
        // Restores the label and clickability but does not reset canGetCode or change the enabled
        // state.
        resendTimer.cancel();
        getCodeButton.setClickable(true);
        getCodeButton.setText(R.string.register_get_checkcode);
        getCodeButton.setTextColor(getResources().getColor(R.color.gray_d9));
    }

    /**
     * 开始重发倒计时
     */
    private void startCountdown()
    {
        // Locks the button at once instead of waiting for the first tick;
        // ResendCountDownTimer.onFinish undoes this.
        getCodeButton.setClickable(false);
        getCodeButton.setTextColor(getResources().getColor(R.color.textview_red));
        resendTimer.start();
    }

    /**
     * 点击事件在这里进行
     */
    @Override
    public void onClick(View v)
    {
        // Only the title's right-text branch fills this bundle.
        Bundle bundle = new Bundle();
        switch (v.getId())
        {
            case R.id.register_getcode_btn:
                // Getting a code always goes through the picture-code dialog first; the SMS
                // request is sent from that dialog's confirm button.
                showPictureCodeDialog();
                break;
            case R.id.titile_left_imageview:
                // In SMS login mode the left arrow goes through onBackPressed, which also resets
                // LoginGate; other modes just finish. Both paths post the close notice.
                if ("1".equals(registerType))
                {
                    onBackPressed();
                }
                else
                {
                    finish();
                }

                break;

            case R.id.titile_right_text:
                TrackHelper.trackClick(activity.getString(R.string.jiujiu_click_login_page), activity.getString(R.string.jiujiu_click_login_register));
                // Opens a new copy of this screen with type "3", the registration mode.
                bundle.putString(typeExtraKey, registerTypeValue);
                BaseActivity.intentJump(activity, RegisterFindPWActivity.class, bundle);
                break;
            case R.id.check_agreement_layout:
                // Tapping the surrounding layout toggles the checkbox, which runs its change
                // listener.
                agreementCheckBox.performClick();
                break;
            case R.id.register_next_btn:
                checkAndSubmit();
                break;
            case R.id.register_user_agreement:
                Navigator.toWebView(activity, agreementUrl, activity.getString(R.string.register_xieyi), true);
                break;
            case R.id.login_account:
                BaseActivity.intentJump(activity, LoginActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 发送短信验证码
     *
     * @param phone
     * @param registerType
     * @param graphCode
     */
    private void verifySmsCode(String phone, String registerType, String graphCode)
    {
        showLoadingDialog();
        ApiRequest<NullResult> apiRequest;
        // The mode value registerType is passed as the second argument, together with the trimmed
        // picture-code answer.
        MobileCodeTask task = new MobileCodeTask(phone, registerType, graphCode, null);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        apiRequest = new ApiRequest<NullResult>(task);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<NullResult>()
        {
            @Override
            public void onUIResult(RootResult<NullResult> result)
            {
                dismissLoadingDialog();
                // A null result is ignored, apart from dismissing the loader.
                if (result != null)
                {
                    if (RootResult.isCommunicationOk(result))
                    {
                        // On a successful send, the dialog closes, the 60-second countdown starts
                        // and canGetCode is cleared so the phone watcher cannot unlock the button.
                        if (pictureCodeDialog.isShowing())
                        {
                            pictureCodeDialog.dismiss();
                        }
                        startCountdown();
                        canGetCode = false;
                        ToastHelper.showResIdShort(R.string.prompt_msg_send);
                    }
                    else
                    {
                        // For this one error code, the server message is shown in a dialog that
                        // offers a number change or login. Any other error loads a fresh picture
                        // code, which also clears the answer field, and then shows the message.
                        if (result.mErrorCode.equals("1200009"))
                        {
                            showPhoneRegisteredDialog(result.mErrorMsg);
                            if (pictureCodeDialog.isShowing())
                            {
                                pictureCodeDialog.dismiss();
                            }
                        }
                        else
                        {

                            loadGraphCode(phoneEdit.getText().toString(), codeType, graphCodeImage);
                            ToastHelper.showText(result.mErrorMsg);
                        }
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage)
            {
                // Network errors bring back the get-code button and reset its label and
                // clickability.
                dismissLoadingDialog();
                showCountButton();
                stopCountdown();
            }
        }, NullResult.class);
    }



    private void showPhoneRegisteredDialog(final String message)
    {
        messageDialog = new ConfirmDialog(activity);
        messageDialog.setMessage(message);
        messageDialog.setButtonTexts(new int[] { R.string.register_change_number, R.string.register_user_login });
        // The first button clears the phone, which re-runs setRegisterBtnEnable through the
        // watcher. The second closes this screen and posts the typed phone in the shared
        // mLoginBean.
        messageDialog.setButtonListeners(new OnClickListener[] { new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                messageDialog.dismiss();
                phoneEdit.setText("");

            }
        }, new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The views can still be read right after finish, so the phone is taken from the
                // field after the call.
                finish();
                mLoginBean.mPhone = phoneEdit.getText().toString();

                EventBus.post(mLoginBean);
            }
        } });
        messageDialog.show();
    }

    /**
     * 使用短信验证码进行注册
     *
     * @param phone
     * @param code
     */
    private void registerWithCode(String phone, String code)
    {
        ApiRequest<NullResult> apiRequest;
        // Pre-checks phone and code with the server. On mSuccess 1, the set-password screen
        // receives the fields saved by checkAndSubmit and the mode value.
        RegistPreVerify task = new RegistPreVerify(phone, code);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        apiRequest = new ApiRequest<NullResult>(task);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<NullResult>()
        {
            @Override
            public void onUIResult(RootResult<NullResult> result)
            {
                dismissLoadingDialog();
                // A result with mSuccess other than 1 shows its message, and a null result shows
                // the generic unknown-error text.
                if (result != null && result.mSuccess == 1)
                {
                    Navigator.toSetPassword(activity, RegisterFindPWActivity.this.phone, securityCode, registerType);
                }
                else if (result != null)
                {
                    ToastHelper.showText(result.mErrorMsg);
                }
                else
                {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }

            }

            @Override
            public void onUIError(int errorCode, String errorMessage)
            {
                dismissLoadingDialog();
            }
        }, NullResult.class);
    }

    /**
     * 使用短信进行密码重置
     *
     * @param phone
     * @param code
     */

    private void resetPasswordWithCode(String phone, String code)
    {
        ApiRequest<NullResult> apiRequest;
        // Works like registerWithCode but uses the password-recovery task; on success the
        // set-password screen is opened with the same arguments, registerType included.
        BackPasswordTask task = new BackPasswordTask(phone, code);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        apiRequest = new ApiRequest<NullResult>(task);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<NullResult>()
        {
            @Override
            public void onUIResult(RootResult<NullResult> result)
            {
                dismissLoadingDialog();
                if (result != null && result.mSuccess == 1)
                {
                    Navigator.toSetPassword(activity, RegisterFindPWActivity.this.phone, securityCode, registerType);
                }
                else if (result != null)
                {
                    ToastHelper.showText(result.mErrorMsg);
                }
                else
                {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage)
            {
                dismissLoadingDialog();
            }
        }, NullResult.class);
    }

    /**
     * 加载绘图验证码
     *
     * @param phone
     * @param codeType
     * @param graphCodeImage
     */
    private void loadGraphCode(String phone, String codeType, ImageView graphCodeImage)
    {
        // Called when the dialog opens, when the user asks for a new picture, and after a failed
        // SMS send.
        Logger.e("mType", "loadGraphValidate++" + phone + "++" + codeType);
        ApiRequest<GraphCodeResult> apiRequest;
        GraphCodeTask task = new GraphCodeTask(phone, codeType);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        apiRequest = new ApiRequest<GraphCodeResult>(task);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<GraphCodeResult>()
        {
            @Override
            public void onUIResult(RootResult<GraphCodeResult> result)
            {
                Logger.e("mType", "loadGraphValidate++" + (result != null ? result.mData : null));
                if (result != null && result.mSuccess == 1)
                {
                    // The image arrives as a Base64 string in mImgCode and is decoded into a
                    // bitmap. The answer field is then cleared so an old answer is not submitted
                    // against a new image.
                    if (result.mData != null)
                    {
                        String base64Code = result.mData.mImgCode;
                        graphCodeImage.setImageBitmap(CommonUtils.base64ToBitmap(base64Code));
                        pictureCodeInput.setText("");

                    }
                    else
                    {
                        ToastHelper.showText(result.mErrorMsg);
                    }

                }
                else if (result != null)
                {
                    ToastHelper.showText(result.mErrorMsg);
                }
                else
                {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            // Errors are silent here and leave any previous image in place.
            @Override
            public void onUIError(int errorCode, String errorMessage)
            {
            }
        }, GraphCodeResult.class);
    }

    /**
     * 显示绘图验证码对话框
     */
    private void showPictureCodeDialog()
    {
        // A new dialog is built on every tap, and the graph-code image and input fields are
        // repointed to its views.
        pictureCodeDialog = new BaseDialog(activity, R.style.dialog);
        pictureCodeDialog.setContentView(R.layout.picturecode_dialog);

        graphCodeImage = (ImageView) pictureCodeDialog.findViewById(R.id.piccode_showCode);
        pictureCodeInput = (EditText) pictureCodeDialog.findViewById(R.id.piccode_title);

        final TextView confirmButton = (TextView) pictureCodeDialog.findViewById(R.id.piccode_ok);
        TextView changePicButton = (TextView) pictureCodeDialog.findViewById(R.id.changepic);
        ImageView closeButton = (ImageView) pictureCodeDialog.findViewById(R.id.iv_close);

        TextView cancelButton = (TextView) pictureCodeDialog.findViewById(R.id.btn_cancle);

        pictureCodeInput.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // The confirm button follows the raw length, so whitespace alone enables it.
                // Example: two spaces give length 2 and enable the button, but the click handler's
                // trim leaves an empty string, so a prompt is shown instead.
                confirmButton.setEnabled(s.toString().length() > 0);
            }
        });

        cancelButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pictureCodeDialog.dismiss();
            }
        });
        // The first picture is requested right away; its callback fills the image asynchronously,
        // possibly after the dialog is already showing.
        loadGraphCode(phoneEdit.getText().toString(), codeType, graphCodeImage);

        changePicButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                pictureCodeInput.setText("");
                loadGraphCode(phoneEdit.getText().toString(), codeType, graphCodeImage);
            }
        });

        confirmButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (TextUtils.isEmpty(pictureCodeInput.getText().toString().trim()))
                {
                    ToastHelper.showResIdShort(R.string.prompt_input_code);
                }
                else
                {
                    // Phone and answer are both trimmed before the send request.
                    verifySmsCode(phoneEdit.getText().toString().trim(), registerType, pictureCodeInput.getText().toString().trim());

                }
            }
        });

        closeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pictureCodeDialog.dismiss();
            }
        });

        pictureCodeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of third-party login flows are forwarded to the login view.
        thirdPartyLoginView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // New intents are forwarded to the third-party login view, which may be waiting on an
        // external login flow.
        thirdPartyLoginView.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key finishes the screen on key-down, and finish posts the close notice; the
        // event still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drives the resend label; startCountdown starts it, and stopCountdown and onDestroy cancel
     * it.
     */
    class ResendCountDownTimer extends CountDownTimer
    {

        public ResendCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            // Unlocks and enables the button whatever the phone length, and sets canGetCode again
            // so later edits let setRegisterBtnEnable manage it.
            getCodeButton.setClickable(true);
            getCodeButton.setEnabled(true);
            getCodeButton.setText(R.string.register_get_checkcode);
            getCodeButton.setTextColor(getResources().getColor(R.color.textview_red));
            canGetCode = true;
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            getCodeButton.setClickable(false);
            // Shows whole seconds, truncated: 45,300 ms left shows 45 followed by the suffix
            // string.
            getCodeButton.setText(millisUntilFinished / 1000 + getString(R.string.register_verification_time));
            getCodeButton.setTextColor(getResources().getColor(R.color.gray_d9));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected String getPageName()
    {
        // Returns the mode name set in setupViews; before setupViews runs, it is Page_Register.
        return pageName;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling the timer keeps ticks from updating the button of a destroyed screen.
        EventBus.unregister(registerResultObserver);
        EventBus.unregister(wxDialogObserver);
        EventBus.unregister(loginInfoObserver);
        EventBus.unregister(loginBeanObserver);
        if(resendTimer!=null){
            resendTimer.cancel();
        }

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (thirdPartyLoginView != null)
        {
            // Hides the third-party view's loading dialog whenever the screen stops.
            thirdPartyLoginView.hideLoadingDialog();
        }
    }

    /**
     * Recomputes both buttons from the inputs, the mode and canGetCode after every edit of either
     * field. In modes "1" and "3", the get-code button is enabled only for an 11-character phone
     * while canGetCode holds. In mode "2", a failing check only greys the text and leaves
     * clickability as before. Other modes leave the get-code button untouched.
     */
    public void setRegisterBtnEnable()
    {
        if (!"3".equals(registerType)&&!"1".equals(registerType)) {
            if ("2".equals(registerType)) {
                if (canGetCode && phoneEdit.getText().toString().length() == 11) {
                    getCodeButton.setClickable(true);
                    getCodeButton.setEnabled(true);
                    getCodeButton.setTextColor(getResources().getColor(R.color.textview_red));
                } else {
                    getCodeButton.setTextColor(getResources().getColor(R.color.gray_d9));
                }
            }
        }else{
            if (canGetCode && phoneEdit.getText().toString().length() == 11) {
                getCodeButton.setClickable(true);
                getCodeButton.setEnabled(true);
                getCodeButton.setTextColor(getResources().getColor(R.color.textview_red));
            } else {
                getCodeButton.setClickable(false);
                getCodeButton.setEnabled(false);
                getCodeButton.setTextColor(getResources().getColor(R.color.gray_d9));
            }
        }
        // In all three modes, the next button needs an 11-character phone and a 6-character code,
        // plus a checked agreement box in register mode. Example: 11 digits and a 5-digit code
        // keep it grey, and a sixth digit turns it red. Unknown modes leave it unchanged.
        if ("3".equals(registerType))
        {
            if (agreementCheckBox.isChecked() && phoneEdit.getText().toString().length() == 11 && codeEdit.getText().toString().length() == 6)
            {
                nextButton.setClickable(true);
                nextButton.setEnabled(true);
                nextButton.setBackgroundResource(R.drawable.selector_button_round_red);
            }
            else
            {
                nextButton.setClickable(false);
                nextButton.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.bg_button_gray_select);
            }
        }
        else if ("1".equals(registerType))
        {
            if (phoneEdit.getText().toString().length() == 11 && codeEdit.getText().toString().length() == 6)
            {
                nextButton.setClickable(true);
                nextButton.setEnabled(true);
                nextButton.setBackgroundResource(R.drawable.selector_button_round_red);
            }
            else
            {
                nextButton.setClickable(false);
                nextButton.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.bg_button_gray_select);
            }
        }
        else if ("2".equals(registerType))
        {
            if (phoneEdit.getText().toString().length() == 11 && codeEdit.getText().toString().length() == 6)
            {
                nextButton.setClickable(true);
                nextButton.setEnabled(true);
                nextButton.setBackgroundResource(R.drawable.selector_button_round_red);
            }
            else
            {
                nextButton.setClickable(false);
                nextButton.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.bg_button_gray_select);
            }
        }

    }

    /**
     * Declared after onCreate in the source but initialised at construction, like the other
     * observers, so it is ready when onCreate registers it.
     */
    private TypedObserver<RootResult> registerResultObserver = new TypedObserver<RootResult>()
    {
        @Override
        public Class<RootResult> getType()
        {
            return RootResult.class;
        }

        @Override
        public void notify(RootResult t)
        {
            handleRegisterResult(t);
        }

        public void handleRegisterResult(RootResult result)
        {
            // Any posted RootResult with mSuccess 1 closes this screen, whichever request produced
            // it.
            if (result != null && result.mSuccess == 1)
            {
                finish();
            }
        }
    };

    @Override
    public void onBackPressed()
    {
        LoginGate.reset();
        super.onBackPressed();
        sendCloseWebViewNotify();
    }

    @Override
    public void finish()
    {
        super.finish();
        // The transition override comes after super.finish, which is the order the platform
        // expects.
        if (fromCommunity)
            overridePendingTransition(R.anim.activity_close_in_anim, R.anim.activity_close_out_anim);
        sendCloseWebViewNotify();
    }

    public void sendCloseWebViewNotify()
    {
        // Nothing is posted when no return URL was passed.
        if (!TextUtils.isEmpty(retUrl))
        {
            EventBus.post(new TextHolder(retUrl));
        }
    }

    private TypedObserver<WxDialogStateBean> wxDialogObserver = new TypedObserver<WxDialogStateBean>()
    {
        @Override
        public Class<WxDialogStateBean> getType()
        {
            return WxDialogStateBean.class;
        }

        @Override
        public void notify(WxDialogStateBean t)
        {
            handleWxDialogState(t);
        }

        public void handleWxDialogState(WxDialogStateBean wxDialogState)
        {
            if (wxDialogState != null)
            {
                Activity currentActivity = ActivityStackHelper.currentActivity();
                // Checks the class of the top activity, not this instance, before touching the
                // loading dialog.
                if (currentActivity != null && currentActivity instanceof RegisterFindPWActivity)
                {
                    if (wxDialogState.dialogState == WxDialogStateBean.DialogState.SHOW)
                    {
                        // The UI work is posted through runOnUiThread, so this state may arrive on
                        // any thread.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                showLoadingDialog();
                            }
                        });
                    }
                    else if (wxDialogState.dialogState == WxDialogStateBean.DialogState.HIDE)
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dismissLoadingDialog();
                            }
                        });
                    }
                }
            }
        }
    };

}
