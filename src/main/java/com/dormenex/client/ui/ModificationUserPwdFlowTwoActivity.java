/*
 * Last step of changing the password: the user types the new password twice and it is sent to the
 * server. inputIsValidate reads both fields into newPwd and confirmPwd. It rejects empty values, a
 * mismatch, or a length out of range. settingUserPwdRequest then posts a SetupPwd request with
 * both values. On success it returns to AccountSafeActivity; otherwise the server's message is
 * shown as a toast.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.SetupPwd;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.InputItemView;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

public class ModificationUserPwdFlowTwoActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private CommonTitle commonTitle;
    private InputItemView newPwdInput, confirmPwdInput;
    private String newPwd, confirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.modification_user_pwd_flow_two_activity);
        initViews();
    }

    @Override
    protected String getPageName() {
        return "Change_password";
    }

    private void initViews() {
        commonTitle = (CommonTitle) findViewById(R.id.commonTitle);
        commonTitle.setLeftAction(R.string.register_setpassword, R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回账户与安全页面
                dispatcherActivity(AccountSafeActivity.class);
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(this);

        newPwdInput = (InputItemView) findViewById(R.id.new_pwd_input_layout);
        newPwdInput.setLeftIcon(R.drawable.user_pwd_icon).setHint(getString(R.string.user_pwd_input_hint))
                .setPasswordInputType();
        confirmPwdInput = (InputItemView) findViewById(R.id.confirm_new_pwd_input_layout);
        confirmPwdInput.setLeftIcon(R.drawable.ic_login_phone_verify).setHint(getString(R.string.affirm_new_pwd_input_hint))
                .setPasswordInputType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                settingUserPwdRequest();
                break;
        }
    }

    /**
     * The order decides which toast appears: emptiness, then equality, then length. Length is
     * measured on newPwd only, which equals confirmPwd by then. Lengths 6 through 20 pass, so 5 or
     * 21 characters fail while 6 and 20 are accepted.
     */
    public boolean inputIsValidate() {
        newPwd = newPwdInput.getInputContent();
        confirmPwd = confirmPwdInput.getInputContent();
        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
            ToastHelper.showText(getString(R.string.pay_pwd_empty));
            return false;
        }
        if (!newPwd.equals(confirmPwd)) {
            ToastHelper.showText(getString(R.string.pay_pwd_unlikeness));
            return false;
        }
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            ToastHelper.showText(getString(R.string.user_pwd_format_invalidity));
            return false;
        }
        return true;
    }

    public void settingUserPwdRequest() {
        if (!inputIsValidate()) {
            return;
        }
        showLoadingDialog();
        // Both values are sent, although they were just checked to be equal.
        SetupPwd setupPwdRequest = new SetupPwd(newPwd, confirmPwd);
        CallbackRegistry.addJsonCallback(hashCode(), setupPwdRequest);
        ApiRequest<EmptyResult> poster = new ApiRequest<EmptyResult>(setupPwdRequest);
        poster.setActivity(activity);
        poster.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> rootResult) {
                if (RootResult.isCommunicationOk(rootResult)) {
                    dismissLoadingDialog();
                    // Success leaves the flow for AccountSafeActivity, the same place the back
                    // action leads.
                    dispatcherActivity(AccountSafeActivity.class);
                } else {
                    dismissLoadingDialog();
                    ToastHelper.showText(RootResult.getErrorMessage(rootResult));
                }
            }

            @Override
            public void onUIError(int status, String message) {
                // Transport errors only close the dialog; no message is shown.
                dismissLoadingDialog();
            }
        }, EmptyResult.class);
    }
}
