/*
 * Asks /community/isDefriend.htm, with an uncached GET, about a user id and a group id. Both ids
 * are fixed at construction as final ints.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class IsDefriendRequest extends PlainHostRequest {

    private final int defriendUid;
    private final int groupId;

    public IsDefriendRequest(int defriendUid, int groupId) {
        this.defriendUid = defriendUid;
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
        // Zero or negative ids are left out rather than sent, so new IsDefriendRequest(5, 0) sends
        // only defriendUid=5 and new IsDefriendRequest(0, 0) sends no parameters at all.
        if (defriendUid > 0) {
            taskInfo.params.put("defriendUid", String.valueOf(defriendUid));
        }
        if (groupId > 0) {
            taskInfo.params.put("groupId", String.valueOf(groupId));
        }
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/community/isDefriend.htm";
    }
}
