/*
 * Lists one page of joined groups from /im/getJoinedGroupList.htm with an uncached GET. Both
 * paging values are turned into strings at construction. An optional queryForUid is added only
 * when it is set.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class GetJoinedGroupListRequest extends PlainHostRequest {

    private String pageIndex;
    private String pageSize;
    private String queryForUid;

    public GetJoinedGroupListRequest(int page, String queryForUid) {
        // The paging setup is left to the one-argument constructor, and only then is the uid
        // stored.
        this(page);
        this.queryForUid = queryForUid;
    }

    public GetJoinedGroupListRequest(int page) {
        this.pageIndex = String.valueOf(page);
        // The page size is fixed at 20 whichever constructor is used.
        this.pageSize = String.valueOf(20);
    }

    @Override
    public RequestConfig createTaskInfo() {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.cacheEnabled = false;
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.params.put("pageIndex", pageIndex);
        requestConfig.params.put("pageSize", pageSize);
        // A null or empty uid leaves the key out entirely, so the one-argument form and a blank
        // uid send the same query.
        if (!TextUtils.isEmpty(queryForUid)) {
            requestConfig.params.put("queryForUid", queryForUid);
        }
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/im/getJoinedGroupList.htm";
    }
}
