/*
 * Pay channel whose methods do nothing: pay2 never calls the listener, no activity result is
 * handled, and getAppId returns null. ChannelProvider hands it out as its pay channel.
 */
package com.dormenex.client.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormenex.client.login.PayChannel.PayListener;
import com.dormenex.client.login.PayChannel.PayRequest;

@Deprecated
public class NoOpPayChannel extends PayChannelBase {

	@Override
	public void pay2(Context context, Activity activity, PayRequest request, PayListener callback) {
		// noop
	}

	@Override
	protected String getAppId() {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
