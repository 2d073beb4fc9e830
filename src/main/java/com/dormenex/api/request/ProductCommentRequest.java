/*
 * Gets the comment information for one product, by productId, with an uncached GET on the
 * alternate host.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

//获取商品评价信息
public class ProductCommentRequest extends AltHostRequest {

    /**
     * Product id; ProductLabelsRequest and ProductCommentDetailRequest send it under the same
     * productId key.
     */
    private int productId;

    public ProductCommentRequest(int productId) {
        super();
        this.productId = productId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.cacheEnabled = false;

        requestConfig.params.put("productId", String.valueOf(productId));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/comment/getProductComment.htm";
    }
}
