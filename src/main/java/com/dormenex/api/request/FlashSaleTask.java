/*
 * Builds an uncached POST to the flash sale endpoint carrying a product id and a promotion id. The
 * host comes from FixedHostRequest rather than from the secure-host base that most sibling
 * requests use.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class FlashSaleTask extends FixedHostRequest {
    private int productId;
    private String promoId;

    public FlashSaleTask(int productId, String promoId) {
        this.productId = productId;
        this.promoId = promoId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_POST;
        config.cacheEnabled = false;

        // productId is converted to text, so 1024 becomes "1024". promoId is already a string and
        // is put unchanged.
        config.params.put("productId", String.valueOf(productId));
        config.params.put("promoId", promoId);

        config.cacheEnabled = false;
        return config;
    }

    @Override
    public String getPath() {
        return "/miaoshaApp.htm";
    }
}
