/*
 * Builds an uncached GET for one page of the attention list on the plain host, with page size
 * fixed at 20 and an optional queryForUid.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

/**
 * <关注列表>
 *
 */

public class AttentionListTask extends PlainHostRequest {

    private String pageIndex;

    private String pageSize;

    private String queryForUid;

    /**
     * Runs the one-argument constructor first, so the page index and the fixed size of 20 are set
     * before the uid.
     */
    public AttentionListTask(int pageIndex,String queryForUid) {
        this(pageIndex);
        this.queryForUid = queryForUid;
    }
    public AttentionListTask(int pageIndex) {
        this.pageIndex = String.valueOf(pageIndex);
        this.pageSize = String.valueOf(20);
    }
    @Override
    public IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.cacheEnabled = false;
        result.method = IHttpTask.HttpMethod.METHOD_GET;
        result.params.put("pageIndex", pageIndex);
        result.params.put("pageSize", pageSize);
        // queryForUid is sent only when it is non-null and non-empty, so the one-argument
        // constructor leaves it out of the request.
        if(!TextUtils.isEmpty(queryForUid)){
            result.params.put("queryForUid", queryForUid);
        }
        return result;
    }

    @Override
    public String getPath() {
        return "/community/getAttentionList.htm";
    }
}
