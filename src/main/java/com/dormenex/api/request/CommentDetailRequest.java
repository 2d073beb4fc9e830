/*
 * Fetches one comment by its integer id from the alternate host with an uncached GET.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

//评论详情
public class CommentDetailRequest extends AltHostRequest {

    /**
     * Sent as commentId, e.g. 42 becomes commentId=42; only the constructor sets it.
     */
    private int commentId;

    public CommentDetailRequest(int commentId) {
        super();
        this.commentId = commentId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.cacheEnabled = false;

        requestConfig.params.put("commentId", String.valueOf(commentId));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/comment/getCommentDetail.htm";
    }
}
