/*
 * Builds an uncached GET request for the detail of one bundle promotion in a department. It sends
 * departmentId and promoId as decimal text.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 返回套装页面信息
 *
 */
public class PackPromoDetail extends BaseHostRequest {

    private int departmentId;
    private int promoId;

    /**
     * Neither id is checked, so 0 or a negative id is sent as it stands; promoId 0 becomes "0".
     */
    public PackPromoDetail(int departmentId, int promoId) {
        this.departmentId = departmentId;
        this.promoId = promoId;
    }

    @Override
    public IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        config.cacheEnabled = false;
        config.params.put("departmentId", String.valueOf(departmentId));
        config.params.put("promoId", String.valueOf(promoId));
        return config;
    }

    @Override
    public String getPath() {
        return "/product/getPackPromoDetail";
    }
}
