/*
 * Base for pay channels; each subclass must supply the app id it pays under.
 */
package com.dormenex.client.pay;

import com.dormenex.client.login.PayChannel;

public abstract class PayChannelBase implements PayChannel {

    /**
     * 获取支付的appId
     */
    protected abstract String getAppId();

}
