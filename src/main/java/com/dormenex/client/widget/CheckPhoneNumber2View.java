/*
 * A compound view that inflates a phone number field, an SMS code field, a send button and a
 * progress bar, and requests an SMS verification code for the number. Pressing send checks the
 * number's length, swaps the button for the progress bar and sends a MobileCodeRequest with the
 * configured code type. On success it starts a 60-second countdown on the disabled button and
 * notifies the listener. Error 1200016 opens a PhoneCodeDialog whose verification repeats the
 * request; other failures show the server message. A number preset through setPhoneNumberDisplay
 * is used ahead of the field's text, because the field then shows a masked number.
 */
package com.dormenex.client.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.MobileCodeRequest;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.ui.BaseActivity;
import com.dormenex.client.util.CommonUtils;
import com.elderio.ui.R;

/**
 * 文件名：CheckPhoneNumber2View
 * 功 能：手机号码与短信验证码输入控件。
 */
 
public class CheckPhoneNumber2View extends LinearLayout {
    private Context context;
    private String hintPhoneNumber = AppContext.getInstance().getResources().getString(R.string.please_input_phone_number);
    /**
     * Empty by default, so getPhoneNumber reads the input field until a valid number is preset.
     */
    private String presetPhoneNumber = "";

    private CommonEditText phoneInput;
    private CommonEditText checkCodeInput;
    private Button sendCodeButton;
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar; // 获取验证码状态。
    private LinearLayout phoneInputLayout;
    /**
     * Sent as a string in the code request; defaults to 0 if never set.
     */
    private int phoneCheckCodeType; // 短信验证码类型。

    /**
     * Passed to the picture-check dialog as its token.
     */
    private String pictureCheckType;//图形验证码类型
    private String pictureCheckErrorCode = "";//校验图形码的时候的code值。

    // 验证码发送成功监听接口。
    private VercodeListener onVercodeListener;

    public CheckPhoneNumber2View(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CheckPhoneNumber2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public String getPhoneNumber() {
        String phoneStr=null;
        // The preset wins only when it is non-empty and has a valid length after trimming;
        // otherwise the field's raw text is returned.
        if(CommonUtils.isNotEmpty(presetPhoneNumber)&& CommonUtils.isValidPhoneLength(presetPhoneNumber.trim())){
            phoneStr=presetPhoneNumber;
        } else{
            phoneStr = phoneInput.getText().toString();
        }
        return phoneStr;
    }

    public String getPhoneCheckCode() {
        return checkCodeInput.getText().toString();
    }

    public void setPhoneCheckCodeType(int checkCodeType) {
        this.phoneCheckCodeType = checkCodeType;
    }
    public void setPictureCheckType(String checkCodeType){//传递参数
        this.pictureCheckType = checkCodeType;
    }

    /**
     * 设置手机号码输入框编辑
     */
    public void setPhoneNumberInputEnable(boolean visible){
        // The flag controls editing: false blocks input on the phone field and moves focus to the
        // code field. true only restores the phone input type and does not move focus back.
        if(visible){
            phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        }else{
            phoneInput.setFocus(false);
            phoneInput.setInputType(InputType.TYPE_NULL);
            checkCodeInput.setFocusable(true);
            checkCodeInput.setFocusableInTouchMode(true);
            checkCodeInput.requestFocus();
        }
    }

    /**
     * 设置回显手机号码和提示语
     */
    public void setPhoneNumberDisplay(String phoneNumber,String tip){
        // Empty or wrong-length numbers are ignored and any earlier preset stays. A valid one is
        // stored trimmed, and the field shows its masked form followed by tip.
        if(CommonUtils.isNotEmpty(phoneNumber )&& CommonUtils.isValidPhoneLength(phoneNumber .trim())){
            presetPhoneNumber = phoneNumber.trim();
            phoneInput.setText(CommonUtils.hidePhoneMiddle(phoneNumber.trim())+tip);
        }
    }

    private void initViews() {
        // 初始化控件。
        LinearLayout rootView = (LinearLayout) View.inflate(context, R.layout.common_check_phonecode2_view,
                this);
        phoneInput = (CommonEditText) findViewById(R.id.edt_phone_number_input);
        sendCodeButton = (Button) findViewById(R.id.btn_check_vercode);
        checkCodeInput = (CommonEditText) findViewById(R.id.edt_check_vercode_input);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        phoneInputLayout = (LinearLayout) findViewById(R.id.phone_number_input_layout);

        sendCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid number shows a toast and sends no request.
                if (!validatePhoneNumber()) return;

                requestPhoneCode();
            }
        });
    }

    protected boolean validatePhoneNumber() {
        // The only check is the length test on the number that getPhoneNumber chooses.
        if (!CommonUtils.isValidPhoneLength(getPhoneNumber())) {
            ToastHelper.showText(context.getString(R.string.check_phone_number));
            return false;
        }
        return true;
    }

    public void showLoading() {
        sendCodeButton.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        progressBar.setVisibility(GONE);
        sendCodeButton.setVisibility(VISIBLE);
    }

    /**
     * 请求发送手机验证码。
     */
    public void requestPhoneCode() {
        showLoading();
        final MobileCodeRequest mobileCodeRequest = new MobileCodeRequest(String.valueOf(phoneCheckCodeType), getPhoneNumber());
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<>(mobileCodeRequest);
        // The activity is attached to the request only when the view lives in a BaseActivity.
        if (context instanceof BaseActivity) {
            apiRequest.setActivity((BaseActivity) context);
        }
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                // On success: restore the button, disable it, start the countdown, then tell the
                // listener with an empty code and "1".
                if (RootResult.isCommunicationOk(result)) {
                    hideLoading();
                    disableSendButton();
                    startCountDown();
                    if (onVercodeListener != null) {
                        onVercodeListener.onCodeSent("", "1");
                    }

                } else {
                    // This error code means a picture check is needed before an SMS is sent; the
                    // loading state is cleared first.
                    if ("1200016".equals(RootResult.getErrorCode(result))) {
                        hideLoading();
                        pictureCheckErrorCode = "1200016";
                        if(CommonUtils.isNotEmpty(pictureCheckErrorCode)&&"1200016".equals(pictureCheckErrorCode)){
                            // The dialog needs an Activity, so with any other context the error is
                            // dropped without feedback.
                            if(context instanceof Activity){
                                Activity act=(Activity)context;
                                PhoneCodeDialog.PhoneCodeDialogBuilder mPhoneCodeDialogBuilder=new PhoneCodeDialog.PhoneCodeDialogBuilder(act);
                                mPhoneCodeDialogBuilder.setTitle(R.string.prompt);
                                mPhoneCodeDialogBuilder.setConfirmText(R.string.piccode_ok);
                                mPhoneCodeDialogBuilder.setPhone(getPhoneNumber());
                                mPhoneCodeDialogBuilder.setToken(pictureCheckType);
                                mPhoneCodeDialogBuilder.setVerifiedCallback(new PhoneCodeDialog.PhoneCodeDialogBuilder.OnVerifiedListener() {
                                    @Override
                                    public void onVerified() {
                                        // After the picture check passes, the same request runs
                                        // again, including showing the loading state.
                                        requestPhoneCode();
                                    }
                                });
                                mPhoneCodeDialogBuilder.show().show();
                            }
                        }else{
                            pictureCheckErrorCode="";
                        }
                    } else {
                        hideLoading();
                        ToastHelper.showText(RootResult.getErrorMessage(result));
                    }
                }
            }

            @Override
            public void onUIError(int code, String message) {
                // Network or transport errors only restore the button; no message is shown.
                hideLoading();
            }
        },EmptyResult.class);
    }


    /**
     * 开始计时。
     */
    private void startCountDown() {
        // The timer is created once and reused, and start restarts it from 60 seconds. Each
        // 1-second tick shows whole seconds left, for example 59999 ms shown as 59.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String text = getResources().getString(R.string.character_obtain_again, String.valueOf
                            (millisUntilFinished / 1000));
                    sendCodeButton.setText(text);
                }

                @Override
                public void onFinish() {
                    // Re-enables the button when the 60 seconds run out so another code can be
                    // requested.
                    enableSendButton();
                    sendCodeButton.setText(context.getString(R.string.obtain_check_code));
                }
            };
        }
        countDownTimer.start();
    }

    public void resetCountDown(){
        try {
            if (countDownTimer != null) {
                // onFinish is called directly to restore the button before cancelling. The field
                // is then nulled so the next startCountDown builds a new timer. Any exception here
                // is swallowed.
                countDownTimer.onFinish();
                countDownTimer.cancel();
                countDownTimer = null;
                enableSendButton();
                checkCodeInput.setText("");
                sendCodeButton.setText(context.getString(R.string.obtain_check_code));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 按钮失效。
     */
    private void disableSendButton() {
        // Acts only on an enabled button, so repeated calls change nothing.
        if (sendCodeButton != null && sendCodeButton.isEnabled()) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setPressed(true);
            sendCodeButton.setTextColor(Color.GRAY);
        }
    }

    /**
     * 按钮生效。
     */
    private void enableSendButton() {
        // Acts only on a disabled button; the gray text color from disableSendButton is not
        // changed here.
        if (null != sendCodeButton && !sendCodeButton.isEnabled()) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setPressed(false);
        }
    }

    public void setOnVercodeListener(VercodeListener listener) {
        onVercodeListener = listener;
    }

    public interface VercodeListener {
        /**
         * 验证码发送成功后，该函数将被调用
         */
        void onCodeSent(String code, String result);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


}
