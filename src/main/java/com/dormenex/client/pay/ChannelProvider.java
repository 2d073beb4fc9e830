/*
 * Factory that pairs a QQ login channel and a QQ share channel with a pay channel that does
 * nothing.
 */
package com.dormenex.client.pay;

import com.dormenex.client.login.AuthChannel;
import com.dormenex.client.login.PayChannel;
import com.dormenex.client.login.PayChannelProvider;
import com.dormenex.client.login.ShareChannel;

@SuppressWarnings("deprecation")
public class ChannelProvider implements PayChannelProvider {

	public AuthChannel createAuthChannel() {
		return new QqLoginChannel();
	}

	public ShareChannel createShareChannel() {
		return new QqShareChannel();
	}

	@Override
	@Deprecated
	public PayChannel createPayChannel() {
		// Returns the no-op channel, so pay requests made through this provider have no effect.
		return new NoOpPayChannel(); 
	}

}
