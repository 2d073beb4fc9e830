/*
 * Provider for WeChat: sharing goes to a new WeixinCircleShareHandler and payment to a new
 * WeChatPayHandler on every call.
 */
package com.dormenex.client.pay;

import com.dormenex.client.login.PayChannel;
import com.dormenex.client.login.PayChannelProvider;
import com.dormenex.client.login.ShareChannel;

public class WeixinChannels implements PayChannelProvider {

	public ShareChannel createShareChannel() {
		ShareChannel shareChannel = null;
		shareChannel = new WeixinCircleShareHandler();
		return shareChannel;
	}

	@Override
	public PayChannel createPayChannel() {
		
		return new WeChatPayHandler();

	}

}
