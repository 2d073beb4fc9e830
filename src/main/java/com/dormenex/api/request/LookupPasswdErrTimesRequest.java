/*
 * Requests the password error count from /orderset/lookupPasswdErrTimes.htm through an uncached
 * GET with no parameters, sent to the host that CdnHostRequest supplies.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 检查密码错误次数
 */
public class LookupPasswdErrTimesRequest extends CdnHostRequest {

    @Override
    protected RequestConfig createTaskInfo() {
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        //是否缓存
        config.cacheEnabled = false;

        return config;
    }

    @Override
    public String getPath() {
        return "/orderset/lookupPasswdErrTimes.htm";
    }
}
