/*
 * Reads the state of one switch, chosen by an integer type, from /home/getSwitchInfo.htm with a
 * GET that has caching turned on.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class SwitchInfoRequest extends FallbackHostRequest {

    private int switchType;

    public SwitchInfoRequest(int switchType) {
        this.switchType = switchType;
    }

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig taskInfo = new RequestConfig();
        taskInfo.url = getFullUrl();
        //是否缓存
        taskInfo.cacheEnabled = true;
        //请求方法，GET，POST，......
        taskInfo.method = IHttpTask.HttpMethod.METHOD_GET;
        // The type goes out as a decimal string, so a type of 3 is sent as "3".
        taskInfo.params.put("switchType",String.valueOf(switchType));
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/home/getSwitchInfo.htm";
    }
}
