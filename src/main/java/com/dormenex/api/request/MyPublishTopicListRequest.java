/*
 * Requests one page of the topics posted by the user in queryForUid, via GET on the default host.
 * It uses 10 items per page and starts at page 1 by default; cacheEnabled is not set.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 我发表的帖子列表 <br/>
 */
public class MyPublishTopicListRequest extends DefaultHostRequest {

    private int pageIndex;
    private int pageSize;
    private String queryForUid;

    public MyPublishTopicListRequest(String queryForUid) {
        this.pageIndex = 1;
        this.pageSize = 10;
        this.queryForUid = queryForUid;
    }

    public MyPublishTopicListRequest(int pageIndex, String queryForUid) {
        this.pageIndex = pageIndex;
        this.pageSize = 10;
        this.queryForUid = queryForUid;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        // Unlike MyFavoriteTopicListRequest, there is no emptiness check here, so the key is put
        // even when queryForUid is null or empty.
        requestConfig.params.put("queryForUid", queryForUid);
        requestConfig.params.put("pageIndex", String.valueOf(pageIndex));
        requestConfig.params.put("pageSize", String.valueOf(pageSize));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/getMyPublishTopicList.htm";//http方式：get
    }
}
