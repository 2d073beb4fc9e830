/*
 * Deletes one comment, identified by pid, through an uncached GET on the default host.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <p>Description: 删除评论 <br/>
 */
public class DeleteCommentRequest extends DefaultHostRequest {

    /**
     * Comment id sent under the pid key; only the constructor sets it.
     */
    private int pid;

    public DeleteCommentRequest(int pid){
        super();
        this.pid = pid;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        // Caching is off here, as it is for the other requests that change server data, such as
        // the blacklist and message-deletion ones.
        requestConfig.cacheEnabled = false;
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.params.put("pid", String.valueOf(pid));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/community/delComment.htm";//http方式：get 参数:pid
    }

}
