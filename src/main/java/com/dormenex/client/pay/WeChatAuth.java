/*
 * Starts a WeChat login by sending an authorization request to the installed WeChat app, or shows
 * a toast and reports error code 1 when WeChat is missing. The login result never passes through
 * this class, since both activity callbacks do nothing.
 */
package com.dormenex.client.pay;

import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.login.AuthChannel;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatAuth extends AuthChannelBase {

	/**
	 * Registers a fresh API object under the same literal that getAppId returns, just to ask
	 * whether WeChat is installed; it uses the application context, so it needs no activity.
	 */
	public static boolean isWeChatInstalled() {
		IWXAPI api = WXAPIFactory.createWXAPI(AppContext.getInstance().getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		return api.isWXAppInstalled();
	}

	@Override
	public void auth2(Activity activity, AuthChannel.AuthRequest authRequest, AuthChannel.AuthListener listener) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), getAppId(), false);
		api.registerApp(getAppId());
		if (api.isWXAppInstalled()) {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = getScope();
			req.state = activity.getPackageName();
			api.sendReq(req);
		} else {
			ToastHelper.showText(AppContext.getInstance().getString(R.string.not_install_weixin_app));
			if(listener!=null){
				listener.onError(1,null);
			}
		}
	}

	@Override protected String getAppId() { return "YOUR_WECHAT_APP_ID"; }

	@Override protected String getScope() { return "snsapi_userinfo"; }

	@Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {/* donothing */}

	@Override public void onNewIntent(Intent intent) {/* donothing */}
}
