/*
 * Builds a GET that looks up a product by its scanned bar code, sent unchanged as barCode.
 */
package com.dormenex.api.request;

import com.dormenex.log.Logger;
import com.dormenex.http.task.IHttpTask;

/**
 * 条码查找商品
 */

public class BarCodeProductRequest extends MobileHostRequest {
    private String barCode;

    public BarCodeProductRequest(String barCode) {
        this.barCode = barCode;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;
        config.params.put("barCode", barCode);
        // Logs the whole request config at error level under the tag "url---" on every build.
        Logger.e("url---", "扫码链接：" + config);
        return config;
    }

    @Override
    public String getPath() {
        return "/richscan/getProductID.htm";
    }
}
