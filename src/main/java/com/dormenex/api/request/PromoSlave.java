/*
 * Builds an uncached GET request on the BackupHostRequest base for a promotion's list page,
 * sending a SKU ID, a pager value and a promotion ID.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 优惠折扣列表页
 *
 */
public class PromoSlave extends BackupHostRequest {

    private String skuId;
    private int pager;
    private int promoId;

    public PromoSlave(String skuId, int pager, int promoId) {
        this.skuId = skuId;
        this.pager = pager;
        this.promoId = promoId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.cacheEnabled = false;
        // String.valueOf returns a non-null String unchanged, but a null skuId becomes the literal
        // text "null" rather than being omitted.
        taskInfo.params.put("skuId", String.valueOf(skuId));
        taskInfo.params.put("pager", String.valueOf(pager));
        taskInfo.params.put("promoId", String.valueOf(promoId));
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/promo/promoSlave.htm";
    }
}
