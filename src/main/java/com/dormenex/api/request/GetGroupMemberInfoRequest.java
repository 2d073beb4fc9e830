/*
 * Requests one page of a group's members from /im/getGroupMemberInfo.htm with an uncached GET,
 * using the page index and group id passed to the constructor.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class GetGroupMemberInfoRequest extends PlainHostRequest {

    private String groupId;
    private int pageIndex;

    /**
     * The arguments come page first and group second, the reverse of the field order.
     */
    public GetGroupMemberInfoRequest(int pageIndex, String groupId) {
        this.groupId = groupId;
        this.pageIndex = pageIndex;
    }

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig taskInfo = new RequestConfig();
        taskInfo.url = getFullUrl();
        //是否缓存
        taskInfo.cacheEnabled = false;
        //请求方法，GET，POST，......
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.params.put("groupId", groupId);
        taskInfo.params.put("pageIndex", String.valueOf(pageIndex));
        // The page size is fixed at 20 and callers cannot change it, so pageIndex counts pages of
        // 20 members.
        taskInfo.params.put("pageSize", "20");
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/im/getGroupMemberInfo.htm";
    }
}
