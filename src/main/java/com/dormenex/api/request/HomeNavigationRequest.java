/*
 * Fetches home navigation images sized to the caller's height and width from /home/navigation.htm
 * with a GET. The request also carries a mark string and a fixed API version. Caching keeps
 * RequestConfig's default, and the inherited useEtag hook is answered with true.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 获取首页导航图
 */
public class HomeNavigationRequest extends FallbackHostRequest {
    
    private int height;
    private int width;
    private String mark;

    public HomeNavigationRequest(int height, int width, String mark) {
        this.height = height;
        this.width = width;
        this.mark = mark;
    }

    @Override
    protected RequestConfig createTaskInfo() {
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        // The API version sent is always "1.2", whatever the caller passes, and the dimensions go
        // out as decimal strings; for example, height 320 is sent as "320".
        config.method = IHttpTask.HttpMethod.METHOD_GET;

        /**
         * 接口版本
         */
        config.params.put("apiVersion","1.2");

        /**
         * 图片高度
         */
        config.params.put("height",String.valueOf(height));

        /**
         * 图片宽度
         */
        config.params.put("width",String.valueOf(width));

        /**
         * 标识位
         */
        config.params.put("mark",mark);
        
        return config;
    }

    @Override
    public String getPath() {
        return "/home/navigation.htm";
    }

    @Override
    protected boolean useEtag() {
        // Returning true opts this endpoint in, while the other requests in this package keep the
        // inherited value.
        return true;
    }
}
