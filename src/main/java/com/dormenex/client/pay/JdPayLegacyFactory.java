/*
 * Provider that builds a new JdPayLegacyChannel each time a pay channel is asked for.
 */
package com.dormenex.client.pay;

import com.dormenex.client.login.PayChannel;
import com.dormenex.client.login.PayChannelProvider;

public class JdPayLegacyFactory implements PayChannelProvider {

    @Override
    public PayChannel createPayChannel() {
        return new JdPayLegacyChannel();
    }
}
