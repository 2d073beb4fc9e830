/*
 * Builds an uncached GET request that fetches the result of a real-name verification identified by
 * a ticket id. Instances come only from the create factory, which decides whether a type parameter
 * is added.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

/**
 * 获得实名验证结果接口
 */
public class AuthenticationCallback extends SecureHostRequest {

    private String ticketId;
    private String authType;

    private AuthenticationCallback(String ticketId) {
        this.ticketId = ticketId;
    }

    private AuthenticationCallback(String ticketId, String authType) {
        this.ticketId = ticketId;
        this.authType = authType;
    }

    /**
     * When manual is true the type is "rpManual". When it is false, authType stays null and
     * createTaskInfo leaves the type parameter out.
     */
    public static AuthenticationCallback create(String ticketId, boolean manual) {
        if (manual)
            return new AuthenticationCallback(ticketId, "rpManual");
        else
            return new AuthenticationCallback(ticketId);
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        config.cacheEnabled = false;
        config.params.put("ticketId", ticketId);
        // TextUtils.isEmpty is true for both null and "", so only a non-empty type is sent.
        if (!TextUtils.isEmpty(authType)) {
            config.params.put("type", authType);
        }
        return config;
    }

    @Override
    public String getPath() {
        return "/rpauthentication/authenticationCallback.htm";
    }

}
