/*
 * Builds an uncached GET for a combined login that uses an open id, an access token, a referer and
 * an optional auth code. Each value becomes a query parameter only when CommonUtils.isNotEmpty
 * accepts it, so a value that is not set is left out instead of being sent.
 */
package com.dormenex.api.request;

import com.dormenex.client.util.CommonUtils;
import com.dormenex.http.task.IHttpTask;

public class LoginUnionTask extends SecureHostRequest {
    private String openId;
    private String authCode;
    private String referer;
    private String accessToken;

    /**
     * Delegates with a null authCode. The request made this way therefore differs from the
     * four-argument form only when the auth code check would pass.
     */
    public LoginUnionTask(String openId, String accessToken, String referer) {
        this(openId, accessToken, referer, null);
    }

    public LoginUnionTask(String openId, String accessToken, String referer, String authCode) {
        this.referer = referer;
        this.accessToken = accessToken;
        this.openId = openId;
        this.authCode = authCode;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;

        // The four checks are independent of each other. For example, an accepted openId with a
        // referer that isNotEmpty rejects sends openId but no referer key.
        if (CommonUtils.isNotEmpty(openId)) {
            config.params.put("openId", openId);
        }
        if (CommonUtils.isNotEmpty(referer)) {
            config.params.put("referer", referer);
        }
        if (CommonUtils.isNotEmpty(authCode)) {
            config.params.put("authCode", authCode);
        }
        if (CommonUtils.isNotEmpty(accessToken)) {
            config.params.put("accessToken", accessToken);
        }
        config.cacheEnabled = false;
        return config;
    }

    @Override
    public String getPath() {
        return "/user/loginUnion.htm";
    }
}
