/*
 * Compound view for entering a phone number and requesting an SMS verification code. A click on
 * the code button validates the number, then requestCheckCode sends a MobileCodeRequest built from
 * phoneCheckCodeType and getPhoneNumber while a progress bar replaces the button. On success the
 * button is disabled for a 60-second countdown and the VercodeListener is told. Error code 1200016
 * opens a PhoneCodeDialog whose verified callback requests the code again, and other failures show
 * a toast. Detaching from the window cancels the countdown and resets the button and code input.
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
 * 检查手机号码和验证码的View
 */
public class CheckPhoneNumberView extends LinearLayout {

    /**手机号码输入框*/
    private CommonEditText phoneNumberInput;
    private LinearLayout phoneNumberInputLayout;

    /**获取验证码按钮*/
    private Button checkCodeButton;

    /**请输入验证码*/
    private CommonEditText checkCodeInput;
    private ProgressBar progressBar;

    private CountDownTimer countDownTimer;

    private String defaultHint = AppContext.getInstance().getResources().getString(R.string.please_input_phone_number);
    private Context context;

    /**
     * Trimmed number stored by presetPhoneNumber. While it holds a valid-length number it takes
     * priority over the input text, which then shows only a masked form.
     */
    private String phoneNumber = "";
    /**
     * 图形验证码错误码
     */
    private String picCodeErrorCode = "";
    /**
     * 短信验证码类型
     */
    private int phoneCheckCodeType;

    /**
     * 传给图形验证码对话框的参数
     */
    private String pictureCheckType;

    public CheckPhoneNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CheckPhoneNumberView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Returns the preset number when one of valid length exists, because the input then holds the
     * masked number plus hint rather than the real digits. Otherwise it returns the raw input
     * text, which may be empty or invalid.
     */
    public String getPhoneNumber() {
        if (CommonUtils.isNotEmpty(phoneNumber) && CommonUtils.isValidPhoneLength(phoneNumber.trim())) {
            return phoneNumber;
        }
        return phoneNumberInput.getText().toString();
    }

    public String getPhoneCheckCode() {
        return checkCodeInput.getText().toString();
    }

    public void setPhoneCheckCodeType(int phoneCheckCodeType) {
        // Sent as a string in the request, so it must be set before the code button is used;
        // otherwise the default 0 is sent.
        this.phoneCheckCodeType = phoneCheckCodeType;
    }

    public void setPictureCheckType(String pictureCheckType) {
        // Passed to the picture-code dialog as its token when the server answers with the
        // picture-check error code.
        this.pictureCheckType = pictureCheckType;
    }

    /**
     * Enabling restores phone input. Disabling switches the input type to TYPE_NULL so the field
     * takes no typing, and moves focus to the code input.
     */
    public void setPhoneNumberInputEnable(boolean isEnable) {
        if (isEnable) {
            phoneNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            phoneNumberInput.setFocus(false);
            phoneNumberInput.setInputType(InputType.TYPE_NULL);
            checkCodeInput.setFocusable(true);//验证码获取焦点
            checkCodeInput.setFocusableInTouchMode(true);//验证码获取焦点
            checkCodeInput.requestFocus();//验证码获取焦点
        }
    }

    /**
     * 预设手机号
     */
    public void presetPhoneNumber(String phoneNumber, String phoneHint) {
        // Null, empty or wrong-length numbers are ignored and the previous state stays. For a
        // valid number the real digits are kept in phoneNumber while the field shows
        // hidePhoneMiddle's result followed by phoneHint, so getPhoneNumber must not read the
        // field.
        if (CommonUtils.isNotEmpty(phoneNumber) && CommonUtils.isValidPhoneLength(phoneNumber.trim())) {
            this.phoneNumber = phoneNumber.trim();
            this.phoneNumberInput.setText(CommonUtils.hidePhoneMiddle(phoneNumber.trim()) + phoneHint);
        }
    }

    /**
     * Inflates the layout with this view as parent, so the children are found with findViewById on
     * this view; only the code button gets a listener here.
     */
    private void initViews() {
        //初始化布局
        LinearLayout containerView = (LinearLayout) View.inflate(context, R.layout.common_check_phonecode_view, this);

        //初始化页面子View
        phoneNumberInput = (CommonEditText) findViewById(R.id.edt_phone_number_input);
        checkCodeButton = (Button) findViewById(R.id.btn_check_vercode);
        checkCodeInput = (CommonEditText) findViewById(R.id.edt_check_vercode_input);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        phoneNumberInputLayout = (LinearLayout) findViewById(R.id.phone_number_input_layout);

        checkCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid number has already shown a toast inside validatePhoneNumber, so the
                // click just stops.
                if (!validatePhoneNumber()) {
                    return;
                }

                requestCheckCode();
            }
        });
    }

    /**
     * Checks the number getPhoneNumber would send, so a preset number is validated rather than the
     * masked text in the field.
     */
    protected boolean validatePhoneNumber() {
        String phone = getPhoneNumber();
        if (!CommonUtils.isValidPhoneLength(phone)) {
            ToastHelper.showText(context.getString(R.string.check_phone_number));
            return false;
        }

        return true;
    }

    /**
     * showProgress and hideProgress swap the button and the spinner, so the button cannot be
     * clicked again while a request is in flight.
     */
    public void showProgress() {
        checkCodeButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        checkCodeButton.setVisibility(View.VISIBLE);
    }

    public void requestCheckCode() {
        showProgress();
        MobileCodeRequest request;
        // The type is sent as its decimal string, e.g. type 2 becomes "2".
        request = new MobileCodeRequest(String.valueOf(phoneCheckCodeType), getPhoneNumber());
        ApiRequest apiRequest = new ApiRequest<>(request);
        // Only a BaseActivity context is handed to the request; with other contexts it is sent
        // without an activity.
        if (context instanceof BaseActivity) {
            apiRequest.setActivity((BaseActivity) context);
        }
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                // On success the order is: show the button again, disable it, start the countdown
                // that re-enables it after 60 seconds, then notify the listener with an empty
                // request id and "1".
                if (RootResult.isCommunicationOk(result)) {
                    hideProgress();
                    disableCheckCodeButton();
                    startCountDown();
                    if (vercodeListener != null) {
                        vercodeListener.onVercodeSent("", "1");
                    }
                } else {
                    String errorCode = RootResult.getErrorCode(result);
                    // Only this error code leads to the picture-code dialog; the progress is
                    // hidden first so the button is back behind the dialog.
                    if ("1200016".equals(errorCode)) {
                        hideProgress();
                        picCodeErrorCode = "1200016";
                        if (CommonUtils.isNotEmpty(picCodeErrorCode) && "1200016".equals(picCodeErrorCode)) {
                            // The dialog needs an Activity; with any other context nothing is
                            // shown and the button is simply clickable again.
                            if (context instanceof Activity) {
                                final Activity activity = (Activity) context;
                                PhoneCodeDialog.PhoneCodeDialogBuilder dialogBuilder = new PhoneCodeDialog.PhoneCodeDialogBuilder(activity);
                                dialogBuilder.setTitle(R.string.prompt);
                                dialogBuilder.setConfirmText(R.string.piccode_ok);
                                dialogBuilder.setPhone(getPhoneNumber());
                                dialogBuilder.setToken(pictureCheckType);
                                dialogBuilder.setVerifiedCallback(new PhoneCodeDialog.PhoneCodeDialogBuilder.OnVerifiedListener() {
                                    @Override
                                    public void onVerified() {
                                        // After the picture check passes the same request is
                                        // repeated, which shows the progress again and can come
                                        // back to this branch if the server returns the same code.
                                        requestCheckCode();
                                    }
                                });
                                dialogBuilder.show().show();
                            }
                        } else {
                            picCodeErrorCode = "";
                        }
                    } else {
                        // Other server errors show the server's message and leave the button
                        // enabled without a countdown.
                        hideProgress();
                        ToastHelper.showText(RootResult.getErrorMessage(result));
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String msg) {
                // Transport errors only restore the button; no message is shown.
                hideProgress();
            }
        }, EmptyResult.class);
    }

    /**
     * The timer is created once and reused, and start() runs it again from 60 seconds.
     * cancelCountDown sets it to null so the next call builds a new one.
     */
    private void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long milliseconds) {
                    // Remaining seconds are truncated, e.g. 42500 ms left shows 42.
                    String second = String.valueOf(milliseconds / 1000);
                    checkCodeButton.setText(getResources().getString(R.string.character_obtain_again,second));
                }

                @Override
                public void onFinish() {
                    // Restores the button and its default label when the 60 seconds run out.
                    enableCheckCodeButton();
                    checkCodeButton.setText(context.getString(R.string.obtain_check_code));
                }
            };
        }

        countDownTimer.start();
    }

    /**
     * Undoes everything a countdown changed: button enabled, label restored, typed code cleared.
     * Nothing happens when no timer exists, and exceptions are swallowed.
     */
    public void cancelCountDown() {
        try {
            if (countDownTimer!=null) {
                // onFinish is called directly to reset the button before cancel stops further
                // ticks; nulling the field makes startCountDown build a fresh timer.
                countDownTimer.onFinish();
                countDownTimer.cancel();
                countDownTimer=null;
                enableCheckCodeButton();
                checkCodeInput.setText("");
                checkCodeButton.setText(context.getString(R.string.obtain_check_code));
            }
        } catch (Exception e) {
        }
    }


    /**
     * Acts only on an enabled button; the pressed state and gray text mark it as waiting.
     */
    private void disableCheckCodeButton() {
        if (checkCodeButton != null && checkCodeButton.isEnabled()) {
            checkCodeButton.setEnabled(false);
            checkCodeButton.setPressed(true);
            checkCodeButton.setTextColor(Color.GRAY);
        }
    }

    /**
     * Acts only on a disabled button and clears the pressed state set by disableCheckCodeButton.
     */
    private void enableCheckCodeButton() {
        if (checkCodeButton != null && !checkCodeButton.isEnabled()) {
            checkCodeButton.setEnabled(true);
            checkCodeButton.setPressed(false);
        }
    }

    //-----------------------------------------------------监听器

    private VercodeListener vercodeListener;

    public void setOnVercodeListener(VercodeListener vercodeListener) {
        this.vercodeListener = vercodeListener;
    }


    public interface VercodeListener {
         void onVercodeSent(String reqId, String expire);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so its ticks no longer touch this view after it leaves the window.
        cancelCountDown();
    }
}
