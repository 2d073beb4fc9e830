/*
 * Hands out WeChat handlers, a new object per call; only createPayChannel implements
 * PayChannelProvider, while the auth and share creators are plain public methods.
 */
package com.dormenex.client.pay;

import com.dormenex.client.login.AuthChannel;
import com.dormenex.client.login.PayChannel;
import com.dormenex.client.login.PayChannelProvider;
import com.dormenex.client.login.ShareChannel;

public class SocialPlatformFactory implements PayChannelProvider {

	public AuthChannel createAuthHandler() { return new WeChatAuth(); }

	public ShareChannel createShareHandler() { return new WeChatShare(); }

	@Override
	public PayChannel createPayChannel() { return new WeChatPayHandler(); }
}
