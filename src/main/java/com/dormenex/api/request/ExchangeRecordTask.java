/*
 * Builds a GET for one page of exchange records on the secure host. The page number is sent as
 * pageNum, not the pageIndex name used by most requests here.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 兑换记录
 */
public class ExchangeRecordTask extends SecureHostRequest {

    private int pageNum;

    public ExchangeRecordTask(int pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.method = IHttpTask.HttpMethod.METHOD_GET;
        // No page size is sent with this request.
        result.params.put("pageNum", String.valueOf(pageNum));
        return result;
    }

    @Override
    public String getPath() {
        return "/memberChannel/exchangeRecord.htm";
    }
}
