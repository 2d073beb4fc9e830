/*
 * Sends an uncached GET that adds one user, identified by the integer id passed to the
 * constructor, to the community blacklist.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 添加黑名单 <br/>
 */
public class AddBlackListRequest extends DefaultHostRequest {

    /**
     * Id of the user to blacklist; only the constructor sets it, since the class has no setter.
     */
    private int crimeUid;

    public AddBlackListRequest(int crimeUid) {
        super();
        this.crimeUid = crimeUid;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.cacheEnabled = false;
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        // params holds strings, so the id goes out as its decimal text, e.g. 1024 becomes "1024".
        requestConfig.params.put("crimeUid", String.valueOf(crimeUid));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/addBlackList.htm";//http方式：get
    }

}
