/*
 * Factory for one provider's PayChannel; an implementation may return null when it has no payment
 * support.
 */
package com.dormenex.client.login;

public interface PayChannelProvider {
	
	PayChannel createPayChannel();
}
