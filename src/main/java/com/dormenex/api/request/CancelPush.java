/*
 * Builds an uncached GET request that cancels a push, identified by an activity ID, a business ID
 * and name, and a push time. Its four parameters match SetPush exactly and only the endpoint path
 * differs, so callers can pass the same values used when setting the push.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class CancelPush extends SecureHostRequest {

    private String actId;
    private int bizId;
    private String bizName;
    private long pushTime;

    public CancelPush(String actId, int bizId, String bizName, long pushTime) {

        this.actId = actId;
        this.bizId = bizId;
        this.bizName = bizName;
        this.pushTime = pushTime;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {

        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.cacheEnabled = false;
        taskInfo.params.put("actId", actId);
        taskInfo.params.put("bizId", String.valueOf(bizId));
        taskInfo.params.put("bizName", bizName);
        // pushTime is a long sent as its decimal string with no unit conversion, so 1500000000000L
        // goes out as "1500000000000".
        taskInfo.params.put("pushTime", String.valueOf(pushTime));
        return taskInfo;
    }

    @Override
    public String getPath() {

        return "/miaopaipush/cancelpush.htm";
    }

}
