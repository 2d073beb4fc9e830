/*
 * Sends a WeChat payment request built from a fixed app id, partner id and package value plus
 * per-order fields from the PayRequest. It first checks that WeChat is installed and supports the
 * API; if not, it shows a toast and calls onUnsupported.
 */
package com.dormenex.client.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormenex.client.login.PayChannel;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatPay extends PayChannelBase  {

	public static String appId            = "YOUR_WECHAT_PAY_APP_ID";
	private static String partnerId       = "YOUR_WECHAT_PAY_PARTNER_ID";
	private static String packageValue    = "Sign=WXPay";

	/**
	 * Replaced on every pay2 call.
	 */
	private IWXAPI api;

	@Override
	public void pay2(Context context, Activity activity, PayChannel.PayRequest request, PayChannel.PayListener payListener) {
		api = WXAPIFactory.createWXAPI(context, getAppId(), false);
		api.registerApp(getAppId());
		if (!api.isWXAppInstalled()) {
			if (payListener!=null) { payListener.onUnsupported(); }
			ToastHelper.showResIdShort(R.string.payment_center_weixin_not_install);
			return;
		} else if (!api.isWXAppSupportAPI()) {
			ToastHelper.showResIdShort(R.string.payment_center_weixin_not_support);
			if (payListener!=null) { payListener.onUnsupported(); }
			return;
		}
		PayReq req = new PayReq();
		req.appId = getAppId();
		req.partnerId = partnerId;
		// PayRequest fields are reused under other names: token carries the prepay id, orderId the
		// nonce, subject the timestamp and notifyUrl the signature, so callers must fill them that
		// way.
		req.prepayId = request.token;
		req.nonceStr = request.orderId;
		req.timeStamp = request.subject;
		req.packageValue = packageValue;
		req.sign = request.notifyUrl;
		api.sendReq(req);
	}

	@Override protected String getAppId() { return appId; }

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {/*empty*/}
}
