/*
 * Builds a cached GET for promotion listings on the secure host. The five-argument constructor
 * sets paging and infoId. The two-argument constructor sets only type and roundRobin, leaving
 * pageSize null and pageIndex and infoId at 0.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 获取优惠公用接口
 */
public class PromotionListRequest extends SecureHostRequest {
    private String pageSize;
    private int pageIndex;
    private String type;
    private String roundRobin;
    private int infoId;

    public PromotionListRequest(String pageSize, int pageIndex, String type, String roundRobin, int infoId) {
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.type = type;
        this.roundRobin = roundRobin;
        this.infoId = infoId;
    }

    public PromotionListRequest(String type, String roundRobin) {
        this.type = type;
        this.roundRobin = roundRobin;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        // pageSize is omitted when null or empty.
        if (!TextUtils.isEmpty(pageSize)) {
            requestConfig.params.put("pageSize", pageSize);
        }
        // An int joined to "" is never empty text, so pageIndex and infoId are sent on every call;
        // with the two-argument constructor both go as "0".
        if (!TextUtils.isEmpty(pageIndex + "")) {
            requestConfig.params.put("pageIndex", pageIndex + "");
        }
        // type and roundRobin are put without checks and may be null.
        requestConfig.params.put("type", type);
        requestConfig.params.put("roundRobin", roundRobin);
        if (!TextUtils.isEmpty(infoId + "")) {
            requestConfig.params.put("infoId", infoId + "");
        }
        //加入缓存
        requestConfig.cacheEnabled = true;
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/infomation/promotion.htm";
    }
}
