/*
 * Requests one page of reviews for a dinner gathering identified by fid, using GET. Three
 * constructors fill the gathering id, page index and page size, defaulting to page 1 and 10 items.
 * createTaskInfo sends all three as string parameters.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 饭局点评列表 <br/>
 */
public class AlcoholFriendsCircleDetailFlowRequest extends DefaultHostRequest {

    private int fid;
    private int pageIndex;
    private int pageSize;

    /**
     * First page with 10 items, e.g. new AlcoholFriendsCircleDetailFlowRequest(7) sends fid=7,
     * pageIndex=1, pageSize=10.
     */
    public AlcoholFriendsCircleDetailFlowRequest(int fid) {
        this.fid = fid;
        this.pageIndex = 1;
        this.pageSize = 10;
    }

    public AlcoholFriendsCircleDetailFlowRequest(int fid, int pageIndex) {
        this.fid = fid;
        this.pageIndex = pageIndex;
        this.pageSize = 10;
    }

    public AlcoholFriendsCircleDetailFlowRequest(int fid, int pageIndex, int pageSize) {
        this.fid = fid;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    /**
     * Unlike the gathering detail request, this one does not set cacheEnabled, so RequestConfig's
     * default applies.
     */
    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.params.put("fid", String.valueOf(fid));
        requestConfig.params.put("pageIndex", String.valueOf(pageIndex));
        requestConfig.params.put("pageSize", String.valueOf(pageSize));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/getAlcoholFriendsCircleDetailFlow.htm";//http方式：get
    }
}
