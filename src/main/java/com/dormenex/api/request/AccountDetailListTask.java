/*
 * Builds a GET request for one page of account detail entries. The constructor stores the page
 * index, page size and type, and createTaskInfo turns them into query parameters on the URL that
 * getFullUrl supplies.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class AccountDetailListTask extends SecureHostRequest {
    private int pageSize;
    private int pageIndex;
    private int type;

    /**
     * The argument order is index before size, which is the reverse of the field order; for
     * example (2, 20, 1) asks for page 2 with 20 rows.
     */
    public AccountDetailListTask(int pageIndex, int pageSize, int type) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.type = type;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        // Each int goes out as decimal text, so type 1 is sent as "1".
        config.params.put("pageIndex", String.valueOf(pageIndex));
        config.params.put("pageSize", String.valueOf(pageSize));
        config.params.put("type", String.valueOf(type));
        return config;
    }

    @Override
    public String getPath() {
        return "/user/getAccountDetailList.htm";
    }
}
