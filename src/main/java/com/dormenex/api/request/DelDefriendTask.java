/*
 * Sends a GET request that lifts a block on a user. Its fields, parameters and cache setting match
 * DefriendTask; only the path differs.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 取消拉黑用户
 */
public class DelDefriendTask extends PlainHostRequest {

    private final String defriendUid;
    private final String type;

    public DelDefriendTask(int defriendUid, int type) {
        // Conversion to strings happens once at construction; for example uid 1024 and type 1 are
        // stored as "1024" and "1".
        this.defriendUid = String.valueOf(defriendUid);
        this.type = String.valueOf(type);
    }

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig responseBean = new RequestConfig();
        responseBean.url = getFullUrl();
        responseBean.cacheEnabled = false;
        responseBean.method = HttpMethod.METHOD_GET;
        responseBean.params.put("defriendUid", defriendUid);
        responseBean.params.put("type", type);
        return responseBean;
    }

    @Override
    public String getPath() {
        return "/community/delDefriend.htm";
    }
}
