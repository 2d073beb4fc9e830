/*
 * Builds a paged GET request for the getPromotionByIdMz endpoint, sending the promotion ID, page
 * number and page size as decimal strings.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 满赠详情商品列表
 *
 */
public class PromotionByIdMz extends MobileHostRequest {

    private int promotionId;
    private int pageNum;
    private int pageSize;

    public PromotionByIdMz(int promotionId, int pageNum, int pageSize) {
        this.promotionId = promotionId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.params.put("promotionId", String.valueOf(promotionId));
        taskInfo.params.put("pageNum", String.valueOf(pageNum));
        // No default page size is applied, so 0 is sent as "0" and callers must supply the size
        // they want.
        taskInfo.params.put("pageSize", String.valueOf(pageSize));
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/promotion/getPromotionByIdMz.htm";
    }
}
