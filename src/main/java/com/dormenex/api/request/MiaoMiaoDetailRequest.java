/*
 * Fetches detail info for one product from /miaomiao/getMiaoMiaoDetailInfo.htm with a GET that
 * sends the product id, type and name exactly as given.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class MiaoMiaoDetailRequest extends MobileHostRequest {

    private String productId;
    private String type;
    private String name;

    public MiaoMiaoDetailRequest(String productId, String type, String name) {
        this.productId = productId;
        this.type = type;
        this.name = name;
    }

    @Override
    protected RequestConfig createTaskInfo() {
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        // There are no emptiness checks and no cacheEnabled setting, so all three keys are always
        // put and caching keeps RequestConfig's default.
        config.params.put("productId",productId);
        config.params.put("type",type);
        config.params.put("name",name);
        return config;
    }

    @Override
    public String getPath() {
        return "/miaomiao/getMiaoMiaoDetailInfo.htm";
    }
}
