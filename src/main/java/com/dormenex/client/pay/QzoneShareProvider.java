/*
 * Provider that builds a QzoneShareChannel for sharing and returns null from createPayChannel, so
 * callers must check for null before paying.
 */
package com.dormenex.client.pay;

import com.dormenex.client.login.PayChannel;
import com.dormenex.client.login.PayChannelProvider;
import com.dormenex.client.login.ShareChannel;

public class QzoneShareProvider implements PayChannelProvider{

	public ShareChannel createShareChannel() {
		return new QzoneShareChannel();
	}

	@Override
	public PayChannel createPayChannel() {
		return null;
	}
}
