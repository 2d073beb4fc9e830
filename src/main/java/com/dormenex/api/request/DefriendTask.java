/*
 * Sends a GET request that blocks a user, carrying the target uid and a type value, with caching
 * disabled.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 拉黑用户
 */
public class DefriendTask extends PlainHostRequest {

    private final String defriendUid;
    private final String type;

    public DefriendTask(int defriendUid, int type) {
        // Both ints are turned into strings once here and held in final fields, so createTaskInfo
        // only copies them into the parameters.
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
        return "/community/defriend.htm";
    }
}
