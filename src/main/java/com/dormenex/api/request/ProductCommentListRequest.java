/*
 * Fetches one page of comments on a product, filtered by comment type and optionally by
 * department, from the base host.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class ProductCommentListRequest extends BaseHostRequest {

    private int productId;
    private int commentType;
    private int pager;
    private long departmentId;

    /**
     * The constructor takes departmentId before commentType and pager; the fields are set by name,
     * so the order of the assignments does not matter.
     */
    public ProductCommentListRequest(int productId, long departmentId, int commentType,
            int pager) {
        this.productId = productId;
        this.commentType = commentType;
        this.pager = pager;
        this.departmentId = departmentId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        // Caching is turned off, so no offline cache answer is given.
        taskInfo.cacheEnabled = false;
        taskInfo.params.put("productId", String.valueOf(productId));
        taskInfo.params.put("pager", String.valueOf(pager));
        // The comment type is sent under the key "type".
        taskInfo.params.put("type", String.valueOf(commentType));

        // A department id of 0 or less is left out; the common parameters then supply the
        // session's department id when one is set.
        if (departmentId > 0) {
            taskInfo.params.put("departmentId", String.valueOf(departmentId));
        }

        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/comment/productCommentList";
    }

}
