/*
 * Provider for Weibo login and sharing, returning new WeiboAuth and WeiboShareHandler instances;
 * it has no payment channel, so createPayChannel returns null.
 */
package com.dormenex.client.pay;

import com.dormenex.client.login.AuthChannel;
import com.dormenex.client.login.PayChannel;
import com.dormenex.client.login.PayChannelProvider;
import com.dormenex.client.login.ShareChannel;

public class AuthShareChannels implements PayChannelProvider {

	public AuthChannel createAuthChannel() {
		return new WeiboAuth();
	}

	public ShareChannel createShareChannel() {
		return new WeiboShareHandler();
	}

	@Override
	public PayChannel createPayChannel() {
		return null;
	}

}
