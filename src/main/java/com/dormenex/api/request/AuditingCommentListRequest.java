/*
 * Pages through comments of a given state via an uncached GET on the alternate host. It uses the
 * same path as CommentListRequest and differs only by the isNotAuditing parameter, which is fixed.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 包含审核过的评价列表 <br/>
 */
public class AuditingCommentListRequest extends AltHostRequest {

    private int state;
    private int pager;

    /**
     * @param state 评价状态
     * @param pager 页码
     */
    public AuditingCommentListRequest(int state, int pager) {
        super();
        this.state = state;
        this.pager = pager;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.cacheEnabled = false;

        requestConfig.params.put("state", String.valueOf(state));
        // Always sent as the text "2"; callers cannot change this value.
        requestConfig.params.put("isNotAuditing", String.valueOf(2));
        requestConfig.params.put("pager", String.valueOf(pager));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/comment/getCommentList.htm";
    }
}
