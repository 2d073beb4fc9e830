/*
 * Reports one content item, identified by tid, through an uncached GET on the default host.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 举报内容 <br/>
 */
public class ReportContentDetailRequest extends DefaultHostRequest {

    /**
     * Content id under the same tid key that ContentDetailRequest uses to load the item.
     */
    private int tid;

    public ReportContentDetailRequest(int tid){
        super();
        this.tid = tid;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.cacheEnabled = false;
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.params.put("tid", String.valueOf(tid));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/reportContentDetail.htm";//内容详情页 举报 http方式：get
    }

}
