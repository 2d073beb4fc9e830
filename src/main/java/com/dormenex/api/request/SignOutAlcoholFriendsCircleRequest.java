/*
 * Sends one dinner gathering's fid to the community endpoint named by getPath, using an uncached
 * GET with fid as its only parameter.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 参加饭局 <br/>
 */
public class SignOutAlcoholFriendsCircleRequest extends DefaultHostRequest {
    /**
     * Gathering id, set only by the constructor and sent as decimal text, e.g. 7 becomes fid=7.
     */
    private int fid;
    public SignOutAlcoholFriendsCircleRequest(int fid) {
        super();
        this.fid = fid;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.cacheEnabled = false;
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.params.put("fid", String.valueOf(fid));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/signOutAlcoholFriendsCircle.htm";//参加饭局　http方式：get
    }

}
