/*
 * First step of changing the bound phone number: the user proves control of the current number
 * with an SMS code, then moves on to BindPhoneCheckActivity. When the number arrives under
 * BIND_PHONE_NUMBER and has a valid length, it is preset and locked in the CheckPhoneNumberView.
 * The view's code-sent callback sets phoneVerified. Tapping next records a tracking click, then
 * sendCheckMobileRequest runs checkInput and posts the entered code in a ReplaceMobileRequest. On
 * success the flow moves to the binding screen; otherwise the server's message is shown as a
 * toast. A second button dials a support number.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ReplaceMobileRequest;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.CheckPhoneNumberView;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

/**
 * 修改手机号，检测手机号界面
 */
public class ModificationPhoneCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which callers pass the currently bound phone number.
     */
    static final public String BIND_PHONE_NUMBER = "bind_phone_number";
    private Context context;
    private CommonTitle commonTitle;
    private CheckPhoneNumberView phoneCheckView;
    private String bindPhoneNumber;
    /**
     * Becomes true once the view reports that a code was sent; checkInput refuses to submit before
     * then.
     */
    private boolean phoneVerified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.modification_phone_check_activity);
        Intent intent = getIntent();
        if (CommonUtils.isNotEmpty(intent) && CommonUtils.isNotEmpty(intent.getExtras())) {
            bindPhoneNumber = intent.getExtras().getString(BIND_PHONE_NUMBER);
        }

        initViews();
    }

    @Override
    protected String getPageName() {
        return "Modify_phone";
    }

    private void initViews() {
        commonTitle = (CommonTitle) findViewById(R.id.commonTitle);
        // Back leads to AccountSafeActivity through dispatcherActivity rather than simply
        // finishing this screen.
        commonTitle.setLeftAction(R.string.modification_phone_check, R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回修改手机号首页
                dispatcherActivity(AccountSafeActivity.class);
            }
        });

        phoneCheckView = (CheckPhoneNumberView) findViewById(R.id.checkPhoneNumberView);
        // These type values go to CheckPhoneNumberView unchanged; the password verification step
        // passes 8 and "9" instead.
        phoneCheckView.setPhoneCheckCodeType(7);
        phoneCheckView.setPictureCheckType("8");
        // The number is preset only when the extra is present and passes isValidPhoneLength after
        // trimming; otherwise the user types it.
        if (CommonUtils.isNotEmpty(bindPhoneNumber) && CommonUtils.isValidPhoneLength(bindPhoneNumber.trim())) {
            phoneCheckView.presetPhoneNumber(bindPhoneNumber.trim(), getString(R.string.original_mobile_number));
            phoneCheckView.setPhoneNumberInputEnable(false);
        }

        phoneCheckView.setOnVercodeListener(new CheckPhoneNumberView.VercodeListener() {
            @Override
            public void onVercodeSent(String phone, String tag) {
                // Set on any send callback, whatever the phone or tag, unlike the password step,
                // which requires tag "1".
                phoneVerified = true;
            }
        });

        // 下一步
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.contactService).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_next:
                TrackHelper.trackClick(getString(R.string.jiujiu_click_modify_phone),
                        getString(R.string.jiujiu_click_mine_alter_next));
                // Runs after the tracking call, so a click is recorded even when checkInput then
                // rejects the input.
                sendCheckMobileRequest();
                break;
            case R.id.contactService:
                DeviceUtils.dialPhone(context, "4000000000");
                break;
        }
    }

    public void sendCheckMobileRequest() {
        if (!checkInput()) {
            return;
        }
        showLoadingDialog();
        ReplaceMobileRequest request = new ReplaceMobileRequest(
                phoneCheckView.getPhoneCheckCode());
        CallbackRegistry.addJsonCallback(hashCode(), request);
        ApiRequest<EmptyResult> apiRequest = new ApiRequest<EmptyResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> rootResult) {
                if (RootResult.isCommunicationOk(rootResult)) {
                    dismissLoadingDialog();
                    // When the server accepts the code, the flow continues to
                    // BindPhoneCheckActivity.
                    dispatcherActivity(BindPhoneCheckActivity.class);
                } else {
                    dismissLoadingDialog();
                    ToastHelper.showText(RootResult.getErrorMessage(rootResult));
                }
            }

            @Override
            public void onUIError(int status, String message) {
                // Transport errors only close the dialog; no toast is shown.
                dismissLoadingDialog();
            }
        }, EmptyResult.class);
    }

    /**
     * 校验输入信息
     */
    protected boolean checkInput() {
        // Checks run in a fixed order: number present, number length valid after trimming, code
        // sent, code entered. The first failure shows its own toast and stops the submit.
        if (TextUtils.isEmpty(phoneCheckView.getPhoneNumber())) {
            ToastHelper.showText(getString(R.string.mobile_number_empty));
            return false;
        }
        if (!CommonUtils.isValidPhoneLength(phoneCheckView.getPhoneNumber().trim())) {
            ToastHelper.showText(getString(R.string.mobile_number_not_legal));
            return false;
        }
        if (!phoneVerified) {
            ToastHelper.showText(getString(R.string.please_get_check_code));
            return false;
        }
        if (TextUtils.isEmpty(phoneCheckView.getPhoneCheckCode())) {
            ToastHelper.showText(getString(R.string.input_right_mobile_check_code));
            return false;
        }
        return true;
    }
}
