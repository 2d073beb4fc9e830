/*
 * Retrieves the comment labels for one product from the alternate host with an uncached GET whose
 * only parameter is the product id.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

//获取酒的评价标签
public class ProductLabelsRequest extends AltHostRequest {

    private int productId;

    public ProductLabelsRequest(int productId){
        super();
        this.productId = productId;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.cacheEnabled = false;

        // The int goes out as decimal text, e.g. 10 becomes productId=10.
        requestConfig.params.put("productId", String.valueOf(productId));
        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/comment/getLabels.htm";
    }

}
