/*
 * First step of changing the password: the user re-enters the current password and the server
 * checks it. readExtras keeps the "key_mobile_number" extra. The next button runs
 * checkOriginalPwdRequest, which checks the field is not empty, shows a loading dialog and posts a
 * ValidateOriginalPwdRequest. If the server accepts and a mobile number was supplied, the number
 * is passed on to ModificationUserPwdFlowZeroActivity for SMS verification. Without a number, the
 * user is told no phone is bound and sent back to AccountSafeActivity.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ValidateOriginalPwdRequest;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.InputItemView;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

/**
 * 修改用户密码第一步--原密码验证
 */
public class ModificationUserPwdFlowOneActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private CommonTitle commonTitle;
    private InputItemView originalPwdInput;
    /**
     * Stays null unless the launching intent carried a non-empty "key_mobile_number"; it decides
     * whether the flow can go on once the password is accepted.
     */
    private String mobileNumber;
    /**
     * Filled by inputIsValidate and then sent by checkOriginalPwdRequest.
     */
    private String originalPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.modification_user_pwd_flow_one_activity);
        readExtras();
        initViews();
    }

    @Override
    protected String getPageName() {
        return "ModificationUserPwdFlowOneActivity";
    }

    private void readExtras() {
        // 获取Intent传递的数据
        Intent intent = getIntent();
        if (CommonUtils.isNotEmpty(intent) && CommonUtils.isNotEmpty(intent.getExtras())) {
            if (CommonUtils.isNotEmpty(intent.getExtras().getString("key_mobile_number"))) {
                mobileNumber = intent.getExtras().getString("key_mobile_number");
            }
        }
    }

    private void initViews() {
        commonTitle = (CommonTitle) findViewById(R.id.commonTitle);
        commonTitle.setLeftAction(R.string.modification_user_pwd, R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回账户与安全页面
                dispatcherActivity(AccountSafeActivity.class);
            }
        });

        originalPwdInput = (InputItemView) findViewById(R.id.original_pwd_input_layout);
        // Masks the input as a password field.
        originalPwdInput.setLeftIcon(R.drawable.user_pwd_icon).setHint(getString(R.string.original_pwd))
                .setPasswordInputType();

        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                checkOriginalPwdRequest();
                break;
        }
    }

    public boolean inputIsValidate() {
        originalPwd = originalPwdInput.getInputContent();
        // Only emptiness is checked here; whether the password is correct is left to the server.
        if (TextUtils.isEmpty(originalPwd)) {
            ToastHelper.showText(getString(R.string.pay_pwd_empty));
            return false;
        }
        return true;
    }

    public void checkOriginalPwdRequest() {
        if (!inputIsValidate()) {
            return;
        }
        showLoadingDialog();
        // Built from originalPwd as captured by the inputIsValidate call just above.
        ValidateOriginalPwdRequest validateOriginalPwdRequest = new ValidateOriginalPwdRequest(originalPwd);
        CallbackRegistry.addJsonCallback(hashCode(), validateOriginalPwdRequest);
        ApiRequest<EmptyResult> poster = new ApiRequest<EmptyResult>(validateOriginalPwdRequest);
        poster.setActivity(activity);
        poster.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> rootResult) {
                if (RootResult.isCommunicationOk(rootResult)) {
                    dismissLoadingDialog();

                    Bundle bundle = new Bundle();
                    // The number is checked only after the server has accepted the password, so a
                    // missing number is reported after a round trip.
                    if (CommonUtils.isNotEmpty(mobileNumber)) {
                        bundle.putString("key_mobile_number", mobileNumber);
                        // The next step is opened without a "modify_pwd" extra, so it reads that
                        // flag as false: it shows the phone-check title, and its back action just
                        // finishes.
                        BaseActivity.intentJump(ModificationUserPwdFlowOneActivity.this,
                                ModificationUserPwdFlowZeroActivity.class, bundle);
                    } else {
                        ToastHelper.showText(getString(R.string.accounts_account_no_binding));
                        dispatcherActivity(AccountSafeActivity.class);
                    }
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
