/*
 * Builds an uncached GET request that sends an address ID and an area ID to the setCacheAddress
 * endpoint. The parameter names are taken from two static fields.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 设置缓存地址
 *
 */
public class SetCacheAddress extends SecureHostRequest {

    /**
     * These key names are static and not final, so reassigning one would change the parameter name
     * for every request built later.
     */
    private static String addrIdKey = "addrId";
    private static String areaIdKey = "areaId";

    private String addrId;
    private String areaId;

    public SetCacheAddress(String addrId, String areaId) {

        this.addrId = addrId;
        this.areaId = areaId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {

        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.cacheEnabled = false;
        // Both values are strings passed through unchanged.
        taskInfo.params.put(addrIdKey, addrId);
        taskInfo.params.put(areaIdKey, areaId);
        return taskInfo;
    }

    @Override
    public String getPath() {

        return "/address/setCacheAddress.htm";
    }
}
