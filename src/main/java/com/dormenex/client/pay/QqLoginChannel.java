/*
 * Logs in through QQ with the Tencent SDK and reports an AuthResult2 to the listener. auth2
 * creates a Tencent instance into a static field shared by all instances. If that session is still
 * valid, it reports the cached open id and token at once; otherwise it starts login with this
 * object as the IUiListener. The SDK's answer arrives by onActivityResult, which forwards the data
 * to Tencent, and ends in onComplete, onError or onCancel. On both paths the result's userId field
 * carries the access token.
 */
package com.dormenex.client.pay;

import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.login.AuthChannel.AuthListener;
import com.dormenex.client.login.AuthChannel.AuthRequest;
import com.dormenex.client.login.AuthChannel.AuthResult2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqLoginChannel extends AuthChannelBase implements IUiListener {

    private Activity activity;
    private static Tencent tencent;
    private AuthListener loginCallback;

    @Override
    public void auth2(Activity activity, AuthRequest request, AuthListener callback) {
        this.activity = activity;
        // Static, so a later auth2 on any instance replaces the instance used here.
        tencent = Tencent.createInstance(getAppId(), activity.getApplicationContext());
        loginCallback = callback;
        if (!tencent.isSessionValid()) {
            tencent.login(activity, getScope(), this);
        } else if (loginCallback != null) {
            AuthResult2 authResult = new AuthResult2();
            authResult.openId = tencent.getOpenId();
            authResult.userId = tencent.getAccessToken();
            authResult.channel = "qq";
            loginCallback.onSuccess(authResult);
        }
    }

    public QqLoginChannel() {

    }

    @Override
    public void onComplete(Object loginResult) {
        try {
            // A result that is not a JSONObject throws here and is caught, so no listener call
            // follows.
            JSONObject jsonObj = (JSONObject) loginResult;
            parseLoginResult(jsonObj);
        } catch (Exception e) {
        }
    }

    protected void parseLoginResult(JSONObject jsonObj) {
        String token = jsonObj.optString("access_token");
        String openId = jsonObj.optString("openid");
        // expires_in is passed on unparsed in the extra field.
        String expires = jsonObj.optString("expires_in");
        if (loginCallback != null) {
            AuthResult2 authResult = new AuthResult2();
            authResult.openId = openId ;
            authResult.userId = token;
            authResult.channel = "qq";
            authResult.extra = expires;

            loginCallback.onSuccess(authResult);
        }
    }

    @Override
    public void onError(UiError error) {
        // A null error is dropped without a listener call.
        if (loginCallback != null && error != null) {
            loginCallback.onError(error.errorCode, error.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        if (loginCallback != null) {
            loginCallback.onCancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);

        // Besides the general forward above, request code 10103 with RESULT_OK is also passed to
        // handleResultData.
        if (requestCode == 10103) {
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data, this);
            }
        }
    }

    @Override
    protected String getAppId() {
        return "";
    }

    @Override
    protected String getScope() {
        return "all";
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
