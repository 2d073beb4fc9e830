/*
 * Removes one message, identified by nid, with an uncached GET on the default host.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 删除我的消息 <br/>
 */
public class DeleteMyMessageRequest extends DefaultHostRequest {

    /**
     * Message id; PushMyMessageReadFlagRequest sends an id under the same nid key to mark a
     * message read.
     */
    private int nid;

    public DeleteMyMessageRequest(int nid){
        super();
        this.nid = nid;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.cacheEnabled = false;
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;

        // Converted to decimal text, e.g. 301 is sent as nid=301.
        requestConfig.params.put("nid", String.valueOf(nid));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/delMyMessage.htm";//方式：get  nid
    }
}
