/*
 * Base for login channels: each subclass must supply the app id and the permission scope it
 * requests from its SDK.
 */
package com.dormenex.client.pay;

import com.dormenex.client.login.AuthChannel;

public abstract class AuthChannelBase implements AuthChannel {

    /**
     * 获取授权的appId
     */
    protected abstract String getAppId();
	
	/**
	 * 获取授权的Scope
	 */
	protected abstract String getScope();

}
