/*
 * Picks the host for requests on the mobile host: a non-empty product host from HostConfig wins,
 * otherwise the mobile host from DefaultHosts is used.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.client.util.HostConfig;
import com.dormenex.client.util.host.DefaultHosts;

public abstract class MobileHostRequest extends CachedJsonRequest {

    /**
     * Read once from DefaultHosts when the class loads.
     */
    protected static String mobileHost = DefaultHosts.getMobileHost();

    @Override
    public String getHost() {
        String host = HostConfig.getProductHost();
        if (!TextUtils.isEmpty(host))
            return host;

        return mobileHost;
    }
}
