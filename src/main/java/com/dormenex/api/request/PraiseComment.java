/*
 * Builds an uncached POST request that likes a comment, sending commentId and type as form
 * parameters.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 点赞请求
 */
public class PraiseComment extends BaseHostRequest {

    public String commentId;
    public String type;

    /**
     * Both ints are turned into decimal strings once, here. The public fields then hold text such
     * as "42" and "1", and createTaskInfo puts them as they are.
     */
    public PraiseComment(int commentId, int type) {
        this.commentId = String.valueOf(commentId);
        this.type = String.valueOf(type);
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_POST;
        config.cacheEnabled = false;

        config.params.put("commentId", commentId);
        config.params.put("type", type);

        return config;
    }

    @Override
    public String getPath() {
        return "/comment/praise";
    }
}
