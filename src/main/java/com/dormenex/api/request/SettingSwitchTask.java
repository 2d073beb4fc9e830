/*
 * Builds a parameterless GET on the fallback host for settings switch info, leaving caching at the
 * config default rather than disabling it.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 获取设置开关信息
 *
 */

public class SettingSwitchTask extends FallbackHostRequest {

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.method = IHttpTask.HttpMethod.METHOD_GET;
        return result;
    }

    @Override
    public String getPath() {
        return "/home/getSettingSwitchInfo.htm";
    }
}
