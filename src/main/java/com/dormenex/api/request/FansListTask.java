/*
 * Builds an uncached GET for one page of the fans list on the plain host, with page size fixed at
 * 20 and an optional queryForUid, following the same shape as the attention list request.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

/**
 * <获取粉丝列表>
 */

public class FansListTask extends PlainHostRequest {

    private String pageIndex;

    private String pageSize;

    private String queryForUid;

    /**
     * Runs the one-argument constructor first, so page index and size are set, then adds the uid.
     */
    public FansListTask(int pageIndex,String queryForUid) {
        this(pageIndex);
        this.queryForUid = queryForUid;
    }
    public FansListTask(int pageIndex) {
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
        // queryForUid is added only when it is non-null and non-empty, so the one-argument form
        // omits it.
        if(!TextUtils.isEmpty(queryForUid)){
            result.params.put("queryForUid", queryForUid);
        }
        return result;
    }
    @Override
    public String getPath() {
        return "/community/getFansList.htm";
    }

}
