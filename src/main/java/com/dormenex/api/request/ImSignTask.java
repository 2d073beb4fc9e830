/*
 * Builds an uncached GET to the sign endpoint for one identifier, on the host from
 * PlainHostRequest. As in GroupInfoTask, createTaskInfo is public.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class ImSignTask extends PlainHostRequest {
    private String identifier;

    public ImSignTask(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();

        config.cacheEnabled = false;
        config.method = IHttpTask.HttpMethod.METHOD_GET;

        // The identifier goes out unchanged under the key "identifier", with no empty check.
        config.params.put("identifier", identifier);
        return config;
    }

    @Override
    public String getPath() {
        return "/im/getSign.htm";
    }
}
