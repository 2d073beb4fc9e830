/*
 * Uploads a list of local image files by POST to the upload host from HostConfig, which this class
 * sets by overriding getHost. Each path becomes a file entry keyed by itself. Retry and caching
 * are both turned off.
 */
package com.dormenex.api.request;

import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.util.HostConfig;
import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

import java.util.List;

public class UploadImageRequest extends CachedJsonRequest {

    private List<String> filePaths;

    public UploadImageRequest(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig taskInfo = new RequestConfig();
        taskInfo.url = getFullUrl();
        //请求失败不重试
        taskInfo.retryEnabled = false;
        //是否缓存
        taskInfo.cacheEnabled = false;
        //请求方法，GET，POST，......
        taskInfo.method = IHttpTask.HttpMethod.METHOD_POST;

        //添加文件，支持添加多个
        if (filePaths != null) {
            for (String filePath : filePaths) {
                // The path serves as both the key and the value of the files entry, and a null
                // list adds no files.
                taskInfo.files.put(filePath, filePath);
            }
        }

        return taskInfo;
    }

    @Override
    public String getHost() {
        return HostConfig.getUploadHost();
    }

    @Override
    public String getPath() {
        // The path carries its own query string, category=7, in every environment.
        if (EnvironmentConfig.isEnv1102() || EnvironmentConfig.isEnv1200() || EnvironmentConfig.isEnv1201() || EnvironmentConfig.isEnv1300() || EnvironmentConfig.isEnv1400()) {
            return "/upload.htm?category=7";
        } else {
            return "/upload.htm?" +
                    "category=7";
        }
    }
}
