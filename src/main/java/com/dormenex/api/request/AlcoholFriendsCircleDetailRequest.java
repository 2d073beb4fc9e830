/*
 * Loads the details of one dinner gathering with an uncached GET whose only parameter is the
 * gathering's fid.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 饭局详情 <br/>
 */
public class AlcoholFriendsCircleDetailRequest extends DefaultHostRequest {

    /**
     * Gathering id; the review-list and sign-up requests in this package send an id under the same
     * fid key.
     */
    private int fid;

    public AlcoholFriendsCircleDetailRequest(int fid) {
        super();
        this.fid = fid;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.cacheEnabled = false;
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.params.put("fid", String.valueOf(fid));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/getAlcoholFriendsCircleDetail.htm";//http方式：get 饭局详情
    }

}
