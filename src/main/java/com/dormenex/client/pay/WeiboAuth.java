/*
 * Logs a user in through Weibo single sign-on, saves the access token and reports the uid and
 * token to the listener. auth2 must run first, because it creates the share API and the SSO
 * handler that onNewIntent and onActivityResult later use. The host activity must forward its
 * onActivityResult here, or the SSO result does not reach the listener.
 */
package com.dormenex.client.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormenex.client.login.AuthChannel;
import com.dormenex.client.session.TokenStore;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuth extends AuthChannelBase implements IWeiboHandler.Response {

	private Activity activity;
	private IWeiboShareAPI shareApi;
	private SsoHandler ssoHandler;

	@Override
	public void auth2(Activity activity, AuthChannel.AuthRequest authRequest, final AuthChannel.AuthListener listener) {
		shareApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
		shareApi.registerApp();
		this.activity = activity;
		// The scope is the comma-separated permission list from getScope.
		AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://openapi.baidu.com/social/oauth/2.0/receiver", getScope());
		ssoHandler = new SsoHandler(activity, authInfo);
		ssoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle bundle) {
				// 从 Bundle 中解析 Token
				Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
				// A null or expired token counts as a failure; the error code is read from the
				// bundle's "code" entry and passed as the message, together with code -1.
				if (accessToken!=null && accessToken.isSessionValid()) {
					// 保存 Token
					TokenStore.writeAccessToken(activity, accessToken);
					if (listener != null) {
						AuthChannel.AuthResult2 result2 = new AuthChannel.AuthResult2();
						// The result puts the Weibo uid in openId and the token string itself in
						// userId.
						result2.openId = accessToken.getUid();
						result2.userId = accessToken.getToken();
						result2.channel = "weibo";
						listener.onSuccess(result2);
					}
				} else {
					String errorCode = bundle.getString("code");
					if (listener != null) {
						listener.onError(-1, errorCode);
					}
				}
			}

			@Override
			public void onWeiboException( WeiboException error ) {
				if (listener != null) {
					listener.onError(-1, error.getMessage());
				}
			}

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
	}

	/**
	 * Does nothing until auth2 has created the SSO handler.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override public void onNewIntent(Intent intent) {
		if (shareApi != null) {
			shareApi.handleWeiboResponse(intent, this);
		}
	}

	@Override public void onResponse(BaseResponse baseResponse) {
		// Every share response code is ignored.
		switch (baseResponse.errCode) {
			default:
				return;
		}
	}

	@Override protected String getAppId() { return ""; }

	@Override protected String getScope() { return "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"; }
}
