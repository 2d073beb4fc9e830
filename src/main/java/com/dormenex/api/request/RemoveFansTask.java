/*
 * Builds an uncached GET on the plain host that removes one fan, identified by an integer uid sent
 * as fansUid.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * <移出粉丝>
 *
 */

public class RemoveFansTask extends PlainHostRequest {

    private int fansUid;

    public RemoveFansTask(int fansUid) {
        this.fansUid = fansUid;
    }
    @Override
    public IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        result.cacheEnabled = false;
        // This request changes data but still uses GET; caching is turned off for it.
        result.method = IHttpTask.HttpMethod.METHOD_GET;
        result.params.put("fansUid", String.valueOf(fansUid));

        return result;
    }

    @Override
    public String getPath() {
        return "/community/removeFans.htm";
    }
}
