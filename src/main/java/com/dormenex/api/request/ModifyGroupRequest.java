/*
 * Sends a group id and a name to /im/modifyGroup.htm through an uncached GET built from the
 * constructor values.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class ModifyGroupRequest extends PlainHostRequest {

    private String groupId;
    private String name;

    public ModifyGroupRequest(String groupId, String name) {
        this.groupId = groupId;
        this.name = name;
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
        // Both values are put without checks, so an empty name is sent as is;
        // SetGroupRemarkRequest, by contrast, turns a blank remark into a reset.
        taskInfo.params.put("name", name);
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/im/modifyGroup.htm";
    }
}
