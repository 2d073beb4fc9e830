/*
 * Sends a like for the item identified by tid with an uncached GET, together with a type value
 * that is passed through unchanged.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 点赞
 */
public class PushPraiseRequest extends DefaultHostRequest {

    private int tid;
    /**
     * The type is not checked, so any int, including 0 or a negative value, reaches the server as
     * decimal text.
     */
    private int type;

    public PushPraiseRequest(int tid, int type) {
        super();
        this.tid = tid;
        this.type = type;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.cacheEnabled = false;
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.params.put("tid", String.valueOf(tid));
        requestConfig.params.put("type", String.valueOf(type));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/pushPraise.htm";//http方式：get
    }

}
