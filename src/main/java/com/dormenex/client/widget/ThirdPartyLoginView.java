/*
 * Signs the user in through one of three external channels. A tap picks the channel and its
 * referer name, closes the screen's keyboards, records the click, shows a loading dialog and
 * starts the channel's authorisation with this view as listener. On success, the channel's openId
 * and userId go with the referer into the union-login request. The reply either opens the
 * third-party login screen with the user's details or posts the user on the event bus. The host
 * activity must forward onActivityResult and onNewIntent, because the channel's answer can come
 * back through them.
 */
package com.dormenex.client.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.LoginUnionTask;
import com.dormenex.api.result.LoginInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.login.AuthChannel;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.pay.QqLoginChannel;
import com.dormenex.client.pay.WeChatAuth;
import com.dormenex.client.pay.WeiboAuth;
import com.dormenex.client.util.Navigator;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

/**
 * The WeChat, QQ and Weibo login buttons of the login and register screens. A tap authorises
 * with that channel and then signs in on the shop with the channel's user: a user who has to
 * bind a mobile goes on to the third-party login screen, any other is posted as signed in.
 */
public class ThirdPartyLoginView extends LinearLayout implements View.OnClickListener, AuthChannel.AuthListener {

    private View weChatButton;
    private View qqButton;
    private View weiboButton;
    private String pageName;
    /**
     * Starts empty so onClick's keyboard loop is harmless when setInputFields was never called.
     */
    private EditText[] inputFields = new EditText[0];
    /**
     * The channel of the last tap, kept so activity results and new intents reach it.
     * cancelLoading sets it to null, and onSuccess then drops the answer.
     */
    private AuthChannel channel;
    /**
     * Sent both in the login request and to the third-party login screen, so it must stay paired
     * with the channel chosen in the same tap.
     */
    private String referer;
    private LoadingDialog loadingDialog;

    public ThirdPartyLoginView(Context context) {
        this(context, null);
    }

    public ThirdPartyLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_third_party_login, this);
        weChatButton = findViewById(R.id.third_party_login_wechat);
        qqButton = findViewById(R.id.third_party_login_qq);
        weiboButton = findViewById(R.id.third_party_login_weibo);
        weChatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        // Only the WeChat button is hidden, and only when that app is not installed. isInEditMode
        // skips the check in the layout editor.
        if (!isInEditMode() && !WeChatAuth.isWeChatInstalled()) {
            weChatButton.setVisibility(View.GONE);
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * The screen's own inputs, whose keyboard is closed when a third-party login starts.
     */
    public void setInputFields(EditText... fields) {
        inputFields = fields;
    }

    /**
     * Lets a screen hide its whole third-party section once every button is gone.
     */
    public boolean isAnyLoginVisible() {
        return weChatButton.getVisibility() == View.VISIBLE || qqButton.getVisibility() == View.VISIBLE
                || weiboButton.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the WeChat and QQ buttons falls through to Weibo, so this listener
        // belongs only on the three buttons.
        if (v == weChatButton) {
            channel = new WeChatAuth();
            referer = "weixin";
        } else if (v == qqButton) {
            channel = new QqLoginChannel();
            referer = "qq";
        } else {
            channel = new WeiboAuth();
            referer = "weibo";
        }
        for (EditText field : inputFields) {
            DeviceUtils.hideKeyboard(field);
        }
        TrackHelper.trackClick(pageName, referer);
        // The context is cast to Activity for both the dialog and auth2, so the view must live in
        // an Activity. Each tap creates a new dialog and replaces the field.
        loadingDialog = new LoadingDialog((Activity) getContext());
        loadingDialog.show();
        channel.auth2((Activity) getContext(), new AuthChannel.AuthRequest(), this);
    }

    @Override
    public void onSuccess(AuthChannel.AuthResult2 result) {
        // A null channel means cancelLoading ran, so no login request is sent.
        if (channel == null) {
            return;
        }
        final String openId = result.openId;
        new ApiRequest<LoginInfoResult>(new LoginUnionTask(openId, result.userId, referer)).request(new ResultCallback<LoginInfoResult>() {
            @Override
            public void onUIResult(RootResult<LoginInfoResult> root) {
                hideLoadingDialog();
                // Both outcomes close the dialog first. A business error shows the server's
                // message, while a transport failure shows the timeout text.
                if (RootResult.isBusinessOk(root)) {
                    LoginInfoResult.UserLoginInfo user = root.mData.mUserInfo;
                    // A user flagged mIsBindMobile goes to the third-party login screen with
                    // nickname, image, new-user flag, openId and referer. Any other user is posted
                    // as signed in.
                    if (user.mIsBindMobile) {
                        Navigator.toThirdPartyLogin(getContext(), user.mNickName, user.mUserImage, user.mIsNewUser, openId, referer, "", 2);
                    } else {
                        EventBus.post(user);
                    }
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(root));
                }
            }

            @Override
            public void onUIError(int code, String message) {
                hideLoadingDialog();
                ToastHelper.showResIdShort(R.string.error_timeout);
            }
        }, LoginInfoResult.class);
    }

    /**
     * Cancel and error from the channel only close the dialog. The channel stays set, so later
     * results are still forwarded to it.
     */
    @Override
    public void onCancel() {
        hideLoadingDialog();
    }

    @Override
    public void onError(int errorCode, String responseData) {
        hideLoadingDialog();
    }

    /**
     * To be called from the host activity's onActivityResult, so that channels answering through
     * an activity result can finish.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (channel != null) {
            channel.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (channel != null) {
            channel.onNewIntent(intent);
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Stops waiting for the channel: its late answer is no longer handled.
     */
    public void cancelLoading() {
        hideLoadingDialog();
        channel = null;
    }
}
