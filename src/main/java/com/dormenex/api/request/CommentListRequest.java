/*
 * Pages through comments of a given state with an uncached GET on the alternate host; state and
 * page are fixed at construction and sent as decimal strings.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

//分页查询评论列表
public class CommentListRequest extends AltHostRequest {

    private int state;
    private int pager;

    /**
     * @param state 评价状态
     * @param pager 页码
     */
    public CommentListRequest(int state, int pager) {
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

        // Unlike AuditingCommentListRequest, which calls the same path, no isNotAuditing parameter
        // is added, so only state and pager go out.
        requestConfig.params.put("state", String.valueOf(state));
        requestConfig.params.put("pager", String.valueOf(pager));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/comment/getCommentList.htm";
    }
}
