/*
 * Builds an uncached GET that reports a ticket id to the verification callback endpoint. The id is
 * the only parameter and is put unchanged.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class VerificationCallbackTask extends SecureHostRequest {
    private String ticketId;

    public VerificationCallbackTask(String ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        // The config is created first and then filled, the same order the other requests use,
        // because url, method and params are plain fields of RequestConfig.
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        config.cacheEnabled = false;

        config.params.put("ticketId", ticketId);
        return config;
    }

    @Override
    public String getPath() {
        return "/rpauthentication/verificationCallback.htm";
    }
}
