/*
 * Builds an uncached GET request on the BackupHostRequest base that sends a SKU ID and a pager
 * value to the youPick endpoint. It is handled the same way as PromoSlave, without the promotion
 * ID.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class YouPick extends BackupHostRequest {

    private String skuId;
    private int pager;

    public YouPick(String skuId, int pager) {
        this.skuId = skuId;
        this.pager = pager;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.cacheEnabled = false;
        // Because of String.valueOf, a null skuId is sent as the text "null".
        taskInfo.params.put("skuId", String.valueOf(skuId));
        taskInfo.params.put("pager", String.valueOf(pager));

        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/promo/youPick.htm";
    }
}
