/*
 * Reports, or gives feedback on, a thread by GET with caching disabled, sending its tid and, when
 * set, a report type.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description： 举报、反馈帖子</b><br>
 */
public class ReportContentTask extends DefaultHostRequest {
    
    private int tid;
    /** 举报类型 */
    private int reportType = -1;
    
    public ReportContentTask(int tid, int reportType) {
        
        this.tid = tid;
        this.reportType = reportType;
    }
    
    @Override
    protected RequestConfig createTaskInfo() {
        
        RequestConfig responseBean = new RequestConfig();
        responseBean.url = getFullUrl();
        responseBean.cacheEnabled = false;
        responseBean.method = HttpMethod.METHOD_GET;
        responseBean.params.put("tid", String.valueOf(tid));
        // -1 is treated as no type, so the reportType key is left out; any other value, 0
        // included, is sent. The constructor always overwrites the -1 initializer, so the key is
        // omitted only when a caller passes -1.
        if (reportType != -1) {
            responseBean.params.put("reportType", String.valueOf(reportType));
        }
        return responseBean;
    }
    
    @Override
    public String getPath() {
        return "/community/reportContentDetail.htm";
    }
}
