/*
 * Builds an uncached GET that sends a path string to the head portrait upload endpoint. Only that
 * string travels, as a query parameter, and no file body is attached in this class.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class UploadHeadPortraitTask extends SecureHostRequest {
    private String path;

    public UploadHeadPortraitTask(String path) {
        this.path = path;
    }

    @Override
    public IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;

        // The path is put unchanged, with no empty check.
        config.params.put("path", path);

        config.cacheEnabled = false;
        return config;
    }

    @Override
    public String getPath() {
        return "/user/uploadHeadPortrait.htm";
    }
}
