/*
 * Picks the host for requests on the WAP host: a non-empty product host from HostConfig wins,
 * otherwise the WAP host from DefaultHosts is used.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.client.util.HostConfig;
import com.dormenex.client.util.host.DefaultHosts;

public abstract class WapHostRequest extends CachedJsonRequest {

    /**
     * Read once from DefaultHosts when the class loads.
     */
    protected static String wapHost = DefaultHosts.getWapHost();

    @Override
    public String getHost() {
        String host = HostConfig.getProductHost();
        if (!TextUtils.isEmpty(host))
            return host;

        return wapHost;
    }

}
