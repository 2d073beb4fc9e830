/*
 * Requests one page of favourited topics with a GET on the default host. The page size is fixed at
 * 10 and the page defaults to 1. queryForUid is optional and is left out when null or empty,
 * whereas MyPublishTopicListRequest always sends it.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 我收藏的帖子列表 <br/>
 */
public class MyFavoriteTopicListRequest extends DefaultHostRequest {

    private int pageIndex;
    private int pageSize;
    private String queryForUid;

    public MyFavoriteTopicListRequest(String queryForUid) {
        this.pageIndex = 1;
        this.pageSize = 10;
        this.queryForUid = queryForUid;
    }

    public MyFavoriteTopicListRequest(int pageIndex, String queryForUid) {
        this.pageIndex = pageIndex;
        this.pageSize = 10;
        this.queryForUid = queryForUid;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        // With an empty id only the paging values go out, e.g. (3, "") sends pageIndex=3 and
        // pageSize=10.
        if(!TextUtils.isEmpty(queryForUid)){
            requestConfig.params.put("queryForUid", queryForUid);
        }
        requestConfig.params.put("pageIndex", String.valueOf(pageIndex));
        requestConfig.params.put("pageSize", String.valueOf(pageSize));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/getMyFavoriteTopicList.htm";//http方式：get
    }
}
