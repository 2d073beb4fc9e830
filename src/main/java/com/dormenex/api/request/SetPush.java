/*
 * Builds an uncached GET request that sets a push for an activity, carrying an activity ID, a
 * business ID and name, and a push time. Its parameters match CancelPush exactly, so the same four
 * values can be passed there later.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class SetPush extends SecureHostRequest {

    private String actId;
    private int bizId;
    private String bizName;
    private long pushTime;

    public SetPush(String actId, int bizId, String bizName, long pushTime) {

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
        // pushTime is a long sent as its decimal string, with no unit conversion here.
        taskInfo.params.put("pushTime", String.valueOf(pushTime));
        return taskInfo;
    }

    @Override
    public String getPath() {

        return "/miaopaipush/setpush.htm";
    }

}
