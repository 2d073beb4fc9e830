/*
 * Builds a paged GET request for the getPromotionByIdRnt endpoint with the same three parameters
 * and handling as PromotionByIdMz; only the path differs.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class PromotionByIdRnt extends MobileHostRequest {


    private int promotionId;
    private int pageNum;
    private int pageSize;

    public PromotionByIdRnt(int promotionId, int pageNum, int pageSize) {
        this.promotionId = promotionId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        // All three values are sent unconditionally as decimal strings, with no default for a zero
        // page size.
        taskInfo.params.put("promotionId", String.valueOf(promotionId));
        taskInfo.params.put("pageNum", String.valueOf(pageNum));
        taskInfo.params.put("pageSize", String.valueOf(pageSize));
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/promotion/getPromotionByIdRnt.htm";
    }
}
