/*
 * Marks one message, identified by nid, as read with an uncached GET on the default host.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 标记我的消息为已读 <br/>
 */
public class PushMyMessageReadFlagRequest extends DefaultHostRequest {

    /**
     * Message id under the same nid key that DeleteMyMessageRequest sends; only the constructor
     * sets it.
     */
    private int nid;

    public PushMyMessageReadFlagRequest(int nid){
        super();
        this.nid = nid;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.cacheEnabled = false;
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        // For example, nid 301 is sent as nid=301.
        requestConfig.params.put("nid", String.valueOf(nid));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/pushMyMessageReadFlag.htm";//方式：get  nid输入已读消息的Id
    }

}
