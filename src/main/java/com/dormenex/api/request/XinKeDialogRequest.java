/*
 * Fetches dialog data from /home/getXinKeDialog.htm with a GET that carries no parameters, sent to
 * the host that FallbackHostRequest provides. Caching keeps RequestConfig's default.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class XinKeDialogRequest extends FallbackHostRequest {
    @Override
    protected RequestConfig createTaskInfo() {
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        //请求方法，GET，POST，......
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        return config;
    }

    @Override
    public String getPath() {
        return "/home/getXinKeDialog.htm";
    }
}
