/*
 * Builds an uncached POST that adds a product to the user's collection with its SKU and a price
 * value.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 保存收藏
 */
public class SaveCollectRequest extends BaseHostRequest {
    private String productId;
    private String productSku;
    private String xlsPrice;

    public SaveCollectRequest(String productId, String productSku, String xlsPrice) {
        this.productId = productId;
        this.productSku = productSku;
        this.xlsPrice = xlsPrice;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_POST;
        requestConfig.cacheEnabled = false;
        requestConfig.params.put("productId", productId);
        // The server key is productSKU, spelled unlike the field.
        requestConfig.params.put("productSKU", productSku);
        // xlsPrice is passed as the caller's string, with no parsing or format check.
        requestConfig.params.put("xlsPrice", xlsPrice);
        // departmentId is fixed at "20" for every call, the same as in CancelCollectRequest.
        requestConfig.params.put("departmentId", "20");
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/product/saveCollect";
    }
}
