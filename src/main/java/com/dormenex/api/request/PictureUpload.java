/*
 * Builds an uncached POST request that uploads pictures given by path, with retry turned off. Each
 * path goes into the request's files, and a header named type with value "1" is added.
 */
package com.dormenex.api.request;

import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.http.task.IHttpTask;

import java.util.List;

public class PictureUpload extends BaseHostRequest {
    private List<String> pictures;

    public PictureUpload(List<String> pictures) {
        this.pictures = pictures;
    }

    @Override
    public IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        // This is the only request in these files that sets retryEnabled.
        config.retryEnabled = false;
        config.cacheEnabled = false;
        config.method = IHttpTask.HttpMethod.METHOD_POST;

        // With a null list, neither the header nor any file is added. An empty list adds the
        // header but no files.
        if (pictures != null) {
            config.headers.put("type", String.valueOf(1));
            for (String picture : pictures) {
                // Each path is used as both key and value, so ["/a.jpg"] adds one entry from
                // "/a.jpg" to "/a.jpg".
                config.files.put(picture, picture);
            }
        }

        return config;
    }

    @Override
    public String getPath() {
        if(EnvironmentConfig.isEnv1201()
                || EnvironmentConfig.isEnv1102()
                || EnvironmentConfig.isEnv1200()
                || EnvironmentConfig.isEnv1300()
                || EnvironmentConfig.isEnv1400()) {
            return "/picture/upload";
        } else {
            return "/picture/upload";
        }
    }
}
