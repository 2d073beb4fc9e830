/*
 * Builds an uncached POST request that draws one allowance within an activity. It sends actId and
 * allowanceId as decimal-text form parameters.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class AllowanceDraw extends SecureHostRequest {

    private int actId;
    private int allowanceId;

    /**
     * Both ids are stored as given, and zero or negative values are not rejected; for example, 0
     * is sent as "0".
     */
    public AllowanceDraw(int actId, int allowanceId) {
        this.actId = actId;
        this.allowanceId = allowanceId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_POST;
        config.cacheEnabled = false;

        // params
        config.params.put("actId", String.valueOf(actId));
        config.params.put("allowanceId", String.valueOf(allowanceId));
        return config;
    }

    @Override
    public String getPath() {
        return "/allowance/draw.htm";
    }
}
