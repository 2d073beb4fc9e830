/*
 * Asks for one page of comments on a content item, identified by tid, with a GET on the default
 * host. The two constructors differ only in page size, which defaults to 10. All three values are
 * sent as string parameters, and cacheEnabled keeps RequestConfig's default.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 内容详情Tab的评论列表 <br/>
 */
public class ContentDetailCommentListRequest extends DefaultHostRequest {

    private int tid;
    private int pageIndex;
    private int pageSize;

    /**
     * The page size is fixed at 10, e.g. (5, 2) sends tid=5, pageIndex=2 and pageSize=10.
     */
    public ContentDetailCommentListRequest(int tid, int pageIndex){
        super();
        this.tid = tid;
        this.pageIndex = pageIndex;
        this.pageSize = 10;
    }

    public ContentDetailCommentListRequest(int tid, int pageIndex, int pageSize){
        super();
        this.tid = tid;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;

        requestConfig.params.put("tid", String.valueOf(tid));
        requestConfig.params.put("pageIndex", String.valueOf(pageIndex));
        requestConfig.params.put("pageSize", String.valueOf(pageSize));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/getContentDetailCommentList.htm";//方式：get
    }

}
