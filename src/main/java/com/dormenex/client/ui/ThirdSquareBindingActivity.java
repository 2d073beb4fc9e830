/*
 * Drives a screen that links an account identified by an openId and referer to a phone number
 * confirmed by SMS code. The user types an 11-character number and requests a code, which starts a
 * one-minute countdown on the request button, then types the code and submits. The bind result
 * either finishes the screen, opens RegisterFindPWNextActivity, or shows the server message. When
 * the code request answers 1800106, a dialog loads a Base64 image code and repeats the request
 * with the typed characters. Code-request data travel through EventBus to mobileCodeObserver,
 * which updates the name, avatar, hint and confirm label, while a successful bind posts the user
 * to loginInfoObserver.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AccountBoundPhoneTask;
import com.dormenex.api.request.GraphCodeTask;
import com.dormenex.api.request.VerifyMobileTask;
import com.dormenex.api.result.GetMobileCodeInfo;
import com.dormenex.api.result.GraphCodeResult;
import com.dormenex.api.result.LoginInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ClearEditText;
import com.dormenex.client.widget.TagHelper;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.BaseDialog;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

public class ThirdSquareBindingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate and shared by startCountdown, stopCountdown and the response callbacks
     * that call them.
     */
    private CodeCountDownTimer codeCountDownTimer;

    /**
     * Intent extras that are passed unchanged to AccountBoundPhoneTask when the confirm button is
     * pressed.
     */
    private String openId;
    private String referer;
    private String userNameOrEmail;
    private int bindType;
    private ImageView titleBackView;
    private TextView titleView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView infoView;
    ClearEditText phoneEdit;
    ClearEditText codeEdit;
    TextView getCodeButton;
    LinearLayout infoLayout;
    private TextView infoText;
    Button okButton;
    /**
     * Number captured when a code was last requested, and null until the first request; confirm
     * refuses to submit unless the phone field still holds exactly this trimmed value.
     */
    private String phoneNum;
    private String verifyCode;
    /**
     * Start as the intent extras and are overwritten by every code response in
     * handleMobileCodeInfo, possibly with null.
     */
    private String userName;
    private String userHeadUrl;
    /**
     * Only when true do code responses replace the shown name and avatar, or reveal infoLayout for
     * an already registered number.
     */
    private boolean isNewUser;
    /**
     * Replaced by a fresh dialog on each showPicCodeDialog call; checkPicCode dismisses whichever
     * one is current.
     */
    private BaseDialog picCodeDialog;
    private ImageView picCodeImage;
    /**
     * 图形验证码请求类型
     */
    private String graphCodeType = "12";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thirdsquare_binding);
        // Both observers are field initializers, so they already exist here; registering them
        // before any request ensures posts from the code and bind responses reach this screen.
        EventBus.register(loginInfoObserver);
        EventBus.register(mobileCodeObserver);
        // 60000 ms with 1000 ms ticks gives about one tick per second for a minute. The field is
        // created here, before any click can reach startCountdown or stopCountdown.
        codeCountDownTimer = new CodeCountDownTimer(60000, 1000);
        // Must run after setContentView and before setupViews, because it binds the
        // views that the next method configures.
        readExtrasAndFindViews();
        setupViews();
    }

    /**
     * 获取Intent的值
     */
    private void readExtrasAndFindViews() {
        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        userHeadUrl = intent.getStringExtra("userUrl");
        isNewUser = intent.getBooleanExtra("isNewUser", false);
        openId = intent.getStringExtra("openId");
        referer = intent.getStringExtra("referer");
        userNameOrEmail = intent.getStringExtra("userNameOrEmail");
        // When extras are absent, bindType is 0 and isNewUser is false. Null name and avatar
        // extras fall back to defaults in setupViews.
        bindType = intent.getIntExtra("bindType", 0);
        titleBackView = (ImageView) findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        avatarView = (ImageView) findViewById(R.id.iv_jointlogin);
        nameView = (TextView) findViewById(R.id.tv_jointlogin_name);
        infoView = (TextView) findViewById(R.id.tv_jointlogin_info);
        phoneEdit = (ClearEditText) findViewById(R.id.jointlogin_phonenum_edit);
        codeEdit = (ClearEditText) findViewById(R.id.jointlogin_securitycode_edit);
        getCodeButton = (TextView) findViewById(R.id.jointlogin_getcode_btn);
        infoLayout = (LinearLayout) findViewById(R.id.jointlogin_info_lay);
        infoText = (TextView) findViewById(R.id.jointlogin_info_tv);
        okButton = (Button) findViewById(R.id.jointlogin_ok_btn);
        getCodeButton.setClickable(true);
        // The request button starts disabled; phoneWatcher enables it once the phone field holds
        // 11 characters, and the countdown only toggles clickability and never disables it.
        getCodeButton.setEnabled(false);
    }

    /**
     * 设置Intent传过来的值
     */
    private void setupViews() {
        titleBackView.setVisibility(View.VISIBLE);
        titleView.setText(getText(R.string.jointlogin_title));

        // A null extra falls back to the default name; handleMobileCodeInfo may replace it later
        // for new users.
        if (userName != null) {
            nameView.setText(userName);
        } else {
            nameView.setText(getString(R.string.default_name));
        }

        if (userHeadUrl != null) {
            ImageDisplayHelper.displayImageNoPlaceholder(avatarView, userHeadUrl);
        } else {
            avatarView.setImageResource(R.drawable.icon_default);
        }

        phoneEdit.addTextChangedListener(phoneWatcher);
        // The 11 passed here matches the exact length that phoneWatcher and codeWatcher test for a
        // complete number.
        CommonUtils.setLengthLimitedInput(phoneEdit, 11, false, "");
        codeEdit.addTextChangedListener(codeWatcher);
        CommonUtils.setLengthLimitedInput(codeEdit, 6, false, "");
        infoText.setText(TagHelper.giftInfoSpan(getString(R.string.jointlogin_prompt_info), R.drawable.icon_hint));
        okButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        titleBackView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jointlogin_getcode_btn:
                getMobileCode();
                break;
            case R.id.jointlogin_ok_btn:
                // setFilters replaces the code field's whole filter array with this single filter
                // on every confirm press, before the text is read.
                codeEdit.setFilters(new InputFilter[]{StringUtils.getInputFilter()});
                verifyCode = codeEdit.getText().toString().trim();
                // phoneNum is set only by getMobileCode, so a user who never requested a code is
                // told to get one first.
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastHelper.showText(getString(R.string.prompt_getcode));
                    return;
                }
                // Editing the number after requesting a code blocks submission; for example,
                // changing one digit makes the trimmed field differ from phoneNum, so a new code
                // must be requested.
                if (!phoneEdit.getText().toString().trim().equals(phoneNum)) {
                    ToastHelper.showText(getString(R.string.prompt_no_againget));
                    return;
                }
                Logger.e("mUser", " mOpenId : " + openId);
                Logger.e("mUser", " mReferer : " + referer);
                Logger.e("mUser", " mStrPhone : " + phoneNum);
                Logger.e("mUser", " mUserNameOrEmail : " + userNameOrEmail);
                Logger.e("mUser", " mBindType : " + bindType);
                // Sends the stored phoneNum rather than the field text; the check above makes the
                // two equal.
                sendCheckMobileRequest(openId, referer, phoneNum, verifyCode, userNameOrEmail, bindType);
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }


    /**
     * 获取短信验证码
     */
    private void getMobileCode() {
        phoneNum = phoneEdit.getText().toString().trim();
        // The countdown starts before the request is sent, so the button cannot fire twice. Each
        // failure path calls stopCountdown to cancel it.
        startCountdown();
        requestMobileCode(phoneNum);
    }

    /**
     * Shows a loading dialog, sends the bind request and branches on the result's error code once
     * either callback runs.
     */
    public void sendCheckMobileRequest(String openId, String referer, String mobile,
                                       String mCheckCode, String userNameOrEmail, int bindType) {
        showLoadingDialog();

        AccountBoundPhoneTask task = new AccountBoundPhoneTask(openId, referer, mobile, mCheckCode, userNameOrEmail, bindType);
        ApiRequest<LoginInfoResult> request = new ApiRequest<LoginInfoResult>(task);
        request.setActivity(activity);
        CallbackRegistry.addJsonCallback(hashCode(), task);
        request.request(new ResultCallback<LoginInfoResult>() {
            @Override
            public void onUIResult(RootResult<LoginInfoResult> result) {
                dismissLoadingDialog();
                // A null result only closes the loading dialog and leaves the user on this screen.
                if (result != null) {
                    if (result.mErrorCode.equals("1800101")) { // 绑定成功
                        ToastHelper.showText(getString(R.string.bind_succeed));
                        LoginInfoResult.UserLoginInfo user = result.mData.mUserInfo;
                        UserSession.setSessionValue("");
                        // Posting reaches loginInfoObserver, which finishes the screen for a
                        // non-null user and records a page view when UserSession2 has a current
                        // user; the finish call after it also covers a null user.
                        EventBus.post(user);
                        finish();
                    } else if (result.mErrorCode.equals("1800102")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "9");
                        bundle.putString("mPhoneNum", phoneNum);
                        BaseActivity.intentJump(activity, RegisterFindPWNextActivity.class, bundle);
                    } else {
                        // Any other code shows the server's message and keeps both inputs as
                        // typed.
                        ToastHelper.showText(result.mErrorMsg);
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                // A transport error only closes the loading dialog; no message is shown here.
                dismissLoadingDialog();
            }
        }, LoginInfoResult.class);
    }

    /**
     * Asks the server to send an SMS code to the number, with a loading dialog shown until either
     * callback runs.
     */
    private void requestMobileCode(String phoneNum) {
        showLoadingDialog();
        VerifyMobileTask task = new VerifyMobileTask(phoneNum);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        ApiRequest<GetMobileCodeInfo> request = new ApiRequest<GetMobileCodeInfo>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<GetMobileCodeInfo>() {

            @Override
            public void onUIResult(RootResult<GetMobileCodeInfo> result) {
                dismissLoadingDialog();
                if (result != null) {
                    // Non-null data restarts the countdown from the full minute, because start
                    // computes its end time anew, and is posted to mobileCodeObserver.
                    if (RootResult.isCommunicationOk(result)) {
                        if (result.mData != null) {
                            startCountdown();
                            EventBus.post(result.mData);
                        }
                        // This check runs even after the data branch above, so a response carrying
                        // both data and 1800106 still ends with the countdown stopped and the
                        // image-code dialog open.
                        if (result.mErrorCode.equals("1800106")) {    // 图形验证码
                            stopCountdown();
                            // 输入图形验证码
                            showPicCodeDialog();
                        }
                    } else {
                        // A failed response frees the request button again and shows the server
                        // message.
                        stopCountdown();
                        ToastHelper.showText(result.mErrorMsg);
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                // Makes the request button visible and resets it so the user can retry after a
                // network error.
                showCountButton();
                stopCountdown();
            }

        }, GetMobileCodeInfo.class);
    }

    /**
     * Receives the GetMobileCodeInfo that requestMobileCode and checkPicCode post, and applies it
     * to the screen.
     */
    private TypedObserver<GetMobileCodeInfo> mobileCodeObserver = new TypedObserver<GetMobileCodeInfo>() {

        @Override
        public void notify(GetMobileCodeInfo data) {
            handleMobileCodeInfo(data);
        }

        @Override
        public Class<GetMobileCodeInfo> getType() {
            return GetMobileCodeInfo.class;
        }

        public void handleMobileCodeInfo(GetMobileCodeInfo data) {
            // The label is reset first so that only an unregistered number with bindType 2 ends up
            // showing the next-step text.
            okButton.setText(getString(R.string.register_ok));
            // Both fields take the response values even when null, but the views change only for
            // new users and non-null values.
            userName = data.mUserName;
            userHeadUrl = data.mUserHeadImg;
            if (data.mSMS_SUCCESS) {
                ToastHelper.showText(getString(R.string.prompt_msg_send));
            }
            if (isNewUser && userName != null) {
                nameView.setText(userName);
            }
            if (isNewUser && userHeadUrl != null) {
                ImageDisplayHelper.displayImageNoPlaceholder(avatarView, userHeadUrl);
            }
            //如果该手机号已注册
            if (data.mMOBILE_EXIST) {
                // For a registered number, infoLayout appears only for new users and infoView is
                // always hidden; phoneWatcher hides infoLayout again once the number is retyped to
                // 11 characters.
                if (isNewUser) {
                    infoLayout.setVisibility(View.VISIBLE);
                } else {
                    infoLayout.setVisibility(View.GONE);
                }
                infoView.setVisibility(View.GONE);
            } else {
                // For an unregistered number, bindType 2 switches the confirm label to the
                // next-step text; every other value keeps the confirm text.
                if (bindType == 2) {
                    okButton.setText(getString(R.string.register_next));
                } else {
                    okButton.setText(getString(R.string.register_ok));
                }
            }
        }
    };

    /**
     * Receives the user posted after a successful bind in sendCheckMobileRequest.
     */
    private TypedObserver<LoginInfoResult.UserLoginInfo> loginInfoObserver = new TypedObserver<LoginInfoResult.UserLoginInfo>() {

        @Override
        public void notify(LoginInfoResult.UserLoginInfo data) {
            handleLoginInfo(data);
        }

        @Override
        public Class<LoginInfoResult.UserLoginInfo> getType() {
            return LoginInfoResult.UserLoginInfo.class;
        }

        public void handleLoginInfo(LoginInfoResult.UserLoginInfo login) {
            // A null user leaves the screen open and records nothing.
            if (login != null) {
                if (UserSession2.getCurrentUser() != null) {
                    TrackHelper.trackPage(UserSession2.getCurrentUser());
                }
                finish();
            }
        }
    };

    /**
     * 显示图形验证码弹框
     */
    private void showPicCodeDialog() {

        // picCodeImage points at the new dialog's image, so a refresh always draws into the dialog
        // now on screen.
        picCodeDialog = new BaseDialog(activity, R.style.dialog);
        picCodeDialog.setContentView(R.layout.picturecode_dialog);
        picCodeImage = (ImageView) picCodeDialog.findViewById(R.id.piccode_showCode);
        final EditText picCodeTitleEdit = (EditText) picCodeDialog.findViewById(R.id.piccode_title);
        final TextView okView = (TextView) picCodeDialog.findViewById(R.id.piccode_ok);
        final TextView changeView = (TextView) picCodeDialog.findViewById(R.id.changepic);
        final TextView cancelView = (TextView) picCodeDialog.findViewById(R.id.btn_cancle);

        // 图形验证码初始化
        loadPicCode(phoneEdit.getText().toString(), graphCodeType, picCodeImage);
        // Refresh clears the typed characters, because they were read from the previous image.
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picCodeTitleEdit.setText("");
                loadPicCode(phoneEdit.getText().toString(), graphCodeType, picCodeImage);
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty entry only shows a prompt; otherwise the trimmed number and characters
                // go to checkPicCode.
                if (TextUtils.isEmpty(picCodeTitleEdit.getText().toString().trim())) {
                    ToastHelper.showText(getString(R.string.prompt_input_code));
                } else {
                    checkPicCode(phoneEdit.getText().toString().trim(), picCodeTitleEdit.getText().toString().trim());
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog; the countdown was already stopped before it
                // opened, so the request button can be pressed again.
                picCodeDialog.dismiss();
            }
        });
        picCodeDialog.show();
    }


    /**
     * Fetches an image code for the number and graphCodeType and draws it into the given view,
     * without a loading dialog.
     */
    private void loadPicCode(String mobile, String type, final ImageView picCode) {
        GraphCodeTask task = new GraphCodeTask(mobile, type);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        ApiRequest<GraphCodeResult> request = new ApiRequest<GraphCodeResult>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<GraphCodeResult>() {
            @Override
            public void onUIResult(RootResult<GraphCodeResult> result) {
                // Drawing needs mSuccess equal to 1 and non-null data; otherwise the server
                // message is shown, or a generic error when the result itself is null.
                if (result != null && result.mSuccess == 1) {
                    if (result.mData != null) {
                        String imgCode = result.mData.mImgCode;
                        // 通过Base64解码方法 将二进制数据转换成Bitmap
                        picCode.setImageBitmap(CommonUtils.base64ToBitmap(imgCode));
                    } else {
                        ToastHelper.showText(result.mErrorMsg);
                    }
                } else if (result != null) {
                    ToastHelper.showText(result.mErrorMsg);
                } else {
                    ToastHelper.showText(getString(R.string.error_unknow));
                }
            }

            // This request opened no loading dialog, so there is nothing to close on a transport
            // error.
            @Override
            public void onUIError(int errorCode, String errorMsg) {
            }
        }, GraphCodeResult.class);
    }

    /**
     * Repeats the SMS-code request with the typed image characters attached.
     */
    private void checkPicCode(String mMobile, String picCode) {
        VerifyMobileTask task = new VerifyMobileTask(mMobile, picCode);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        ApiRequest<GetMobileCodeInfo> request = new ApiRequest<GetMobileCodeInfo>(task);
        request.setActivity(activity);
        request.request(new ResultCallback<GetMobileCodeInfo>() {

            @Override
            public void onUIResult(RootResult<GetMobileCodeInfo> result) {
                if (result != null) {
                    // On success the data go to mobileCodeObserver just like a plain code request,
                    // the countdown starts and the dialog closes.
                    if (RootResult.isCommunicationOk(result)) {
                        ToastHelper.showText(getString(R.string.prompt_msg_send));
                        if (result.mData != null) {
                            EventBus.post(result.mData);
                        }
                        startCountdown();
                        picCodeDialog.dismiss();
                    } else if (result.mErrorCode.equals("1800107")) {
                        stopCountdown();
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        stopCountdown();
                        ToastHelper.showText(result.mErrorMsg);
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                // A transport error frees the request button and closes the dialog.
                stopCountdown();
                picCodeDialog.dismiss();
            }
        }, GetMobileCodeInfo.class);
    }

    /**
     * Sets visibility only; stopCountdown resets the button's clickability, text and color.
     */
    public void showCountButton() {
        getCodeButton.setVisibility(View.VISIBLE);
    }

    /**
     * 恢复获取验证码按钮并停止倒计时
     */
    private void stopCountdown() {
        getCodeButton.setClickable(true);
        getCodeButton.setText(getString(R.string.register_getcode));
        getCodeButton.setTextColor(getResources().getColor(R.color.textview_red));
        // After cancel the timer's onFinish does not run, so the button keeps the state set just
        // above.
        codeCountDownTimer.cancel();
    }

    /**
     * 显示等待文字和init button
     */
    private void startCountdown() {
        // Blocking clicks prevents repeat requests while the countdown runs; the first onTick then
        // replaces the label with the seconds left.
        getCodeButton.setClickable(false);
        getCodeButton.setTextColor(getResources().getColor(R.color.textview_gray));
        codeCountDownTimer.start();
    }

    /**
     * Created on the main thread in onCreate, so its callbacks run there and may touch the button
     * directly.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setClickable(true);
            // Unlike stopCountdown, finishing also sets enabled, fully restoring the button.
            getCodeButton.setEnabled(true);
            getCodeButton.setText(getString(R.string.register_getcode));
            getCodeButton.setTextColor(getResources().getColor(R.color.textview_red));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickable is reasserted each tick because phoneWatcher sets it true whenever the
            // phone field reaches 11 characters, even mid-countdown.
            getCodeButton.setClickable(false);
            // Integer division shows whole seconds, for example 59400 ms remaining becomes 59
            // followed by the time suffix text.
            getCodeButton.setText(millisUntilFinished / 1000 + getString(R.string.register_verification_time));
            getCodeButton.setTextColor(getResources().getColor(R.color.textview_gray));
        }
    }

    /**
     * No-op TextWatcher base; subclasses store the text in lastText during onTextChanged, which
     * runs before afterTextChanged, so lastText is already set when afterTextChanged reads it.
     */
    class BaseTextWatcher implements TextWatcher {
        protected CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    BaseTextWatcher codeWatcher = new BaseTextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastText = s;
        }

        public void afterTextChanged(Editable s) {
            // Confirm becomes usable only with a non-empty code and a phone field of exactly 11
            // characters; for example, a 10-digit number keeps it gray.
            if (lastText.length() > 0 && phoneEdit.getText().toString().length() == 11) {
                okButton.setClickable(true);
                okButton.setEnabled(true);
                okButton.setBackgroundResource(R.drawable.selector_button_round_red);
            } else {
                okButton.setClickable(false);
                okButton.setBackgroundResource(R.drawable.bg_button_gray_select);
            }
        }
    };

    BaseTextWatcher phoneWatcher = new BaseTextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastText = s;
        }

        public void afterTextChanged(Editable s) {
            // Exactly 11 characters enable the request button and hide infoLayout; any other
            // length only grays the label and leaves clickability as it was.
            if (lastText.length() == 11) {
                getCodeButton.setClickable(true);
                getCodeButton.setEnabled(true);
                getCodeButton.setTextColor(getResources().getColor(R.color.textview_red));
                infoLayout.setVisibility(View.GONE);
            } else {
                getCodeButton.setTextColor(getResources().getColor(R.color.textview_gray));
            }
            // Repeats codeWatcher's rule from the phone side, so editing either field re-evaluates
            // the confirm button.
            if (codeEdit.getText().length() > 0 && lastText.length() == 11) {
                okButton.setClickable(true);
                okButton.setEnabled(true);
                okButton.setBackgroundResource(R.drawable.selector_button_round_red);
            } else {
                okButton.setClickable(false);
                okButton.setBackgroundResource(R.drawable.bg_button_gray_select);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later posts from reaching observers that update views of this
        // destroyed screen.
        EventBus.unregister(loginInfoObserver);
        EventBus.unregister(mobileCodeObserver);
    }

    @Override
    protected String getPageName() {
        return "ThirdSquareBindingActivity";
    }
}
