/*
 * Sends an uncached POST to /im/deleteGroupMember.htm that names a group and a user name. The
 * constructor stores both values and createTaskInfo copies them into a fresh RequestConfig.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class DeleteGroupMemberRequest extends PlainHostRequest {

    private String groupId;
    private String userName;

    public DeleteGroupMemberRequest(String groupId, String userName) {
        this.groupId = groupId;
        this.userName = userName;
    }

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig taskInfo = new RequestConfig();
        taskInfo.url = getFullUrl();
        //是否缓存
        taskInfo.cacheEnabled = false;
        //请求方法，GET，POST，......
        taskInfo.method = IHttpTask.HttpMethod.METHOD_POST;
        // Unlike AddGroupMemberRequest, which names only the group, this call also names the user
        // and goes out as POST rather than GET.
        taskInfo.params.put("groupId", groupId);
        taskInfo.params.put("userName", userName);
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/im/deleteGroupMember.htm";
    }
}
