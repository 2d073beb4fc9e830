/*
 * Builds an uncached GET request on the BackupHostRequest base for a promotion's main page,
 * sending the promotion ID and a pager value.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 优惠折扣页
 *
 */
public class PromoMain extends BackupHostRequest {

    private int promoId;
    private int pager;

    public PromoMain(int promoId, int pager) {
        this.promoId = promoId;
        this.pager = pager;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.cacheEnabled = false;
        // Both integers go out as decimal strings, so promoId 5 and pager 1 send "5" and "1"; no
        // default is applied to pager.
        taskInfo.params.put("promoId", String.valueOf(promoId));
        taskInfo.params.put("pager", String.valueOf(pager));
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/promo/promoMain.htm";
    }
}
