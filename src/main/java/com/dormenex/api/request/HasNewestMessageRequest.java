/*
 * Asks whether the user with the given uid has new messages, using an uncached GET with uid as its
 * only parameter.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 查询我是否有新消息 <br/>
 */
public class HasNewestMessageRequest extends DefaultHostRequest {

    /**
     * Integer user id, set only in the constructor and turned into decimal text when the config is
     * built.
     */
    private int uid;

    public HasNewestMessageRequest(int uid){
        super();
        this.uid = uid;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.cacheEnabled = false;
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        // For example, uid 12 goes out as uid=12.
        requestConfig.params.put("uid", String.valueOf(uid));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/hasNewestMessage.htm";
    }
}
