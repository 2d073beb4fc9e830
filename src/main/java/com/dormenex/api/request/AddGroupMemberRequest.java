/*
 * Builds an uncached GET to /im/addGroupMember.htm that carries a single group id, with the URL
 * taken from the inherited getFullUrl.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class AddGroupMemberRequest extends PlainHostRequest {

    private String groupId;

    public AddGroupMemberRequest(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig taskInfo = new RequestConfig();
        taskInfo.url = getFullUrl();
        //是否缓存
        taskInfo.cacheEnabled = false;
        //请求方法，GET，POST，......
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        // The group id is sent as given, even when null or empty, and it is the only parameter.
        taskInfo.params.put("groupId", groupId);
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/im/addGroupMember.htm";
    }
}
