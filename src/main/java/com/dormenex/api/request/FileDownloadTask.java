/*
 * Downloads a file from a full URL instead of a host plus path. createTaskInfo uses the given url
 * directly and passes the save path as the config tag. createHttpClient swaps in the download
 * requester from OkHttpRequesterFactory. getPath and getHost return null because the URL is never
 * assembled from them.
 */
package com.dormenex.api.request;

import com.dormenex.http.request.HttpRequester;
import com.dormenex.http.request.okhttp.OkHttpRequesterFactory;
import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.TaskCallback;

import java.io.File;

/**
 * 下载文件
 *
 */
public class FileDownloadTask extends BaseApiRequest<File> {

    private String url;
    private String savePath;

    public FileDownloadTask(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = url;
        result.method = IHttpTask.HttpMethod.METHOD_GET;
        // Retry and caching are both disabled for downloads.
        result.retryEnabled = false;
        result.cacheEnabled = false;
        result.tag = savePath;
        return result;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getHost() {
        return null;
    }

    @Override
    protected HttpRequester createHttpClient() {
        return new OkHttpRequesterFactory().createDownloadRequester();
    }

    /**
     * Returns the callback unchanged, adding no wrapping around it.
     */
    @Override
    protected TaskCallback<File> attachCallback(TaskCallback<File> callback) {
        return callback;
    }

}
