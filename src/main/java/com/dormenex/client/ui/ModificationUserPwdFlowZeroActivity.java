/*
 * SMS verification step of the password change, reached from the original-password step with the
 * bound number. onCreate reads "key_mobile_number" and the "modify_pwd" flag. The flag chooses the
 * title text and whether back returns to AccountSafeActivity or simply finishes. A valid number is
 * preset and locked in the CheckPhoneNumberView, whose send callback sets codeVerified only for
 * tag "1". On next, modificationPwdCheckPhone checks that a code was sent and typed, posts it in a
 * ValidateMobileQuickLoginTask, and on success moves on to ModificationUserPwdFlowTwoActivity.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ValidateMobileQuickLoginTask;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.CheckPhoneNumberView;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

/**
 * 修改用户密码——手机号校验
 */
public class ModificationUserPwdFlowZeroActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private CommonTitle commonTitle;
    private CheckPhoneNumberView phoneCheckView;
    private String mobileNumber;
    /**
     * Set only by the send callback when its tag is "1"; any other tag leaves it false and blocks
     * submitting.
     */
    private boolean codeVerified;
    /**
     * Defaults to false and stays false when the launch carries no "modify_pwd" extra, as when
     * opened from the original-password step.
     */
    private Boolean modifyPwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.modification_user_pwd_flow_zero_activity);
        Intent intent = getIntent();
        if (CommonUtils.isNotEmpty(intent) && CommonUtils.isNotEmpty(intent.getExtras())) {
            if (CommonUtils.isNotEmpty(intent.getExtras().getString("key_mobile_number"))) {
                mobileNumber = intent.getExtras().getString("key_mobile_number");
            }
            // getBoolean with a default of false means a missing extra also gives false here.
            if (CommonUtils.isNotEmpty(Boolean.valueOf(intent.getExtras().getBoolean("modify_pwd")))) {
                modifyPwd = intent.getExtras().getBoolean("modify_pwd", false);
            }
        }
        initViews();
    }

    @Override
    protected String getPageName() {
        return "ModificationUserPwdFlowZeroActivity";
    }

    private void initViews() {
        commonTitle = (CommonTitle) findViewById(R.id.commonTitle);
        // The flag chooses both the title text and the back behaviour below, so the two always
        // agree.
        commonTitle.setLeftAction(modifyPwd ? R.string.modification_user_pwd : R.string.modification_check_phone,
                R.drawable.icon_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (modifyPwd) {
                            // 返回账户与安全页面
                            dispatcherActivity(AccountSafeActivity.class);
                        } else {
                            finish();
                        }
                    }
                });
        findViewById(R.id.btn_next).setOnClickListener(this);
        phoneCheckView = (CheckPhoneNumberView) findViewById(R.id.checkPhoneNumberView);
        // These type values go to the view unchanged; the phone-change screen passes 7 and "8"
        // instead.
        phoneCheckView.setPhoneCheckCodeType(8);
        phoneCheckView.setPictureCheckType("9");
        // The number is preset and locked only when present and of valid length after trimming;
        // otherwise the user enters it in the view.
        if (CommonUtils.isNotEmpty(mobileNumber) && CommonUtils.isValidPhoneLength(mobileNumber.trim())) {
            phoneCheckView.presetPhoneNumber(mobileNumber.trim(), getString(R.string.user_pwd_already_bind));
            phoneCheckView.setPhoneNumberInputEnable(false);
        }

        phoneCheckView.setOnVercodeListener(new CheckPhoneNumberView.VercodeListener() {
            @Override
            public void onVercodeSent(String phone, String tag) {
                if ("1".equals(tag))
                    codeVerified = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                modificationPwdCheckPhone();
                break;
        }
    }

    /**
     * Requires a successful send before the typed code is checked. The phone number itself is not
     * checked again here.
     */
    public boolean inputIsValidate() {
        if (!codeVerified) {
            ToastHelper.showText(getString(R.string.please_get_check_code));
            return false;
        }
        if (TextUtils.isEmpty(phoneCheckView.getPhoneCheckCode())) {
            ToastHelper.showText(getString(R.string.please_input_phone_check_code));
            return false;
        }
        return true;
    }

    public void modificationPwdCheckPhone() {
        if (!inputIsValidate()) {
            return;
        }
        showLoadingDialog();
        ValidateMobileQuickLoginTask verificationResetPwdRequest = new ValidateMobileQuickLoginTask(
                phoneCheckView.getPhoneCheckCode());
        CallbackRegistry.addJsonCallback(hashCode(), verificationResetPwdRequest);
        ApiRequest<EmptyResult> poster = new ApiRequest<EmptyResult>(verificationResetPwdRequest);
        poster.setActivity(activity);
        poster.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> rootResult) {
                if (RootResult.isCommunicationOk(rootResult)) {
                    dismissLoadingDialog();
                    // Opens the new-password step without passing the mobile number on.
                    dispatcherActivity(ModificationUserPwdFlowTwoActivity.class);
                } else {
                    dismissLoadingDialog();
                    ToastHelper.showText(RootResult.getErrorMessage(rootResult));
                }
            }

            @Override
            public void onUIError(int status, String message) {
                // Transport errors only close the dialog; the user stays on this step.
                dismissLoadingDialog();
            }
        }, EmptyResult.class);
    }
}
