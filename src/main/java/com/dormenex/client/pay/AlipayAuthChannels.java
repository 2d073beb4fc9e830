/*
 * Provider pairing AlipayAuthChannel for login with AlipayChannel for payment; each call returns a
 * new instance.
 */
package com.dormenex.client.pay;

import com.dormenex.client.login.AuthChannel;
import com.dormenex.client.login.PayChannel;
import com.dormenex.client.login.PayChannelProvider;

public class AlipayAuthChannels implements PayChannelProvider
{

	public AuthChannel createAuthChannel()
	{
		return new AlipayAuthChannel();
	}

	@Override
	public PayChannel createPayChannel()
	{
		return new AlipayChannel();
	}
}
