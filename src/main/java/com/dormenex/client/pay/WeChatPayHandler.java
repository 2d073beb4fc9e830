/*
 * Sends a WeChat payment request like WeChatPay, but every PayReq field, the app id included,
 * comes from the PayRequest, so one handler serves whatever app id the caller supplies; getAppId
 * returns null and pay2 does not use it.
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

public class WeChatPayHandler extends PayChannelBase  {

	private IWXAPI api;

	@Override
	public void pay2(Context context, Activity activity, PayChannel.PayRequest request, PayChannel.PayListener payListener) {
		api = WXAPIFactory.createWXAPI(context, request.returnUrl, false);
		api.registerApp(request.returnUrl);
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
		// Besides the token, orderId, subject and notifyUrl mapping, returnUrl carries the app id,
		// extraData the partner id and body the package value; the same returnUrl also registers
		// the API.
		req.appId = request.returnUrl;
		req.partnerId = request.extraData;
		req.prepayId = request.token;
		req.nonceStr = request.orderId;
		req.timeStamp = request.subject;
		req.packageValue = request.body;
		req.sign = request.notifyUrl;
		api.sendReq(req);
	}

	@Override protected String getAppId() { return null; }


	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {/*empty*/}
}
