/*
 * Base for share channels; each subclass supplies the app id and scope used with its SDK.
 */
package com.dormenex.client.pay;

import com.dormenex.client.login.ShareChannel;

public abstract class ShareChannelBase implements ShareChannel {

    /**
     * 获取分享的appId
     */
    protected abstract String getAppId();
	
	/**
	 * 获取分享的Scope
	 */
	protected abstract String getScope();
	
}
