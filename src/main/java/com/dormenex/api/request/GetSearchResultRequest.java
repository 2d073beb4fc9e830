/*
 * Asks /jiukacha/getSearchResult.htm for the result that belongs to one id, through an uncached
 * GET built by createTaskInfo.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class GetSearchResultRequest extends SecureHostRequest {

    private String imsId;

    public GetSearchResultRequest(String imsId) {
        this.imsId = imsId;
    }

    @Override
    protected RequestConfig createTaskInfo() {
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        //是否缓存
        config.cacheEnabled = false;
        //请求方法，GET，POST，......
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        // The query key is "ims_id" with an underscore, so renaming the imsId field does not
        // change what is sent.
        config.params.put("ims_id", imsId);
        return config;
    }

    @Override
    public String getPath() {
        return "/jiukacha/getSearchResult.htm";
    }
}
