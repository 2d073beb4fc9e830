/*
 * Shares a webpage link to the WeChat Moments timeline through the WeChat SDK. share creates and
 * registers an API object for getAppId(). If WeChat is installed, it sends one webpage message
 * built from the url, thumbnail, title and description. If WeChat is not installed, it shows a
 * toast and reports error 1 to the listener. Success and cancel are never reported by this class,
 * and both intent hooks are empty.
 */
package com.dormenex.client.pay;

import android.app.Activity;
import android.content.Intent;

import com.dormenex.client.login.ShareChannel;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

@SuppressWarnings("WeakerAccess")
public class WeixinCircleShareHandler extends ShareChannelBase {

	public static String shareName = "WeixinCircleShare";

	@Override
	public void share(Activity activity, ShareChannel.ShareContent shareContent, ShareChannel.ShareListener listener) {

		// Built on the application context rather than the activity itself.
		IWXAPI wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), getAppId(), false);
		wxApi.registerApp(getAppId());
		if (wxApi.isWXAppInstalled()) {
			WXMediaMessage msg = new WXMediaMessage();
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareContent.url;
			msg.mediaObject = webpage;
			msg.setThumbImage(shareContent.thumbnail);
			msg.title = shareContent.title;
			msg.description = shareContent.description;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline; // 发送到朋友圈
			wxApi.sendReq(req);

		} else {
			ToastHelper.showResIdShort(R.string.not_install_weixin_app);
			if (null != listener) {
				listener.onError(1, null);
			}
		}
	}

	private String buildTransaction(final String type) {
		// Appends the millisecond time to the type, e.g. "webpage" and 123456789 give
		// "webpage123456789"; a null type yields the bare time.
		return (null == type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	protected String getAppId() {
		return "";
	}

	@Override
	protected String getScope() {
		return "";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

}
