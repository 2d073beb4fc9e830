/*
 * Builds an uncached GET that adds the user to a wine friends' circle, identified by fid.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 加入酒友圈
 */
public class JoinAlcoholFriendsCircleRequest extends DefaultHostRequest {

    private int fid;// 酒友圈id

    public JoinAlcoholFriendsCircleRequest(int fid) {
        this.fid = fid;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.cacheEnabled = false;
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        // The id is sent as decimal text, and zero or negative ids are not filtered out.
        config.params.put("fid", String.valueOf(fid));
        return config;
    }

    @Override
    public String getPath() {
        return "/community/joinToAlcoholFriendsCircle.htm";
    }
}
