/*
 * Sets or clears a group remark through an uncached GET to /im/setGroupRemark.htm, and the group
 * id is always sent.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class SetGroupRemarkRequest extends PlainHostRequest {

    private String groupId;
    private String remark;

    public SetGroupRemarkRequest(String groupId, String remark) {
        this.groupId = groupId;
        this.remark = remark;
    }

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig taskInfo = new RequestConfig();
        taskInfo.url = getFullUrl();
        //是否缓存
        taskInfo.cacheEnabled = false;
        //请求方法
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        taskInfo.params.put("groupId", groupId);
        //清空备注
        if (TextUtils.isEmpty(remark)) {
            // A null or empty remark sends reset=true and no remark key; otherwise the remark is
            // sent and reset is left out, so the two keys never appear together.
            taskInfo.params.put("reset", String.valueOf(true));
        } else {
            taskInfo.params.put("remark", remark);
        }
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/im/setGroupRemark.htm";
    }
}
