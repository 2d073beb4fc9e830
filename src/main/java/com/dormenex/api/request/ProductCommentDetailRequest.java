/*
 * Pages through one product's comments, optionally narrowed to one label, with an uncached GET on
 * the alternate host. productId and pager are always sent; labelId is sent only when it is
 * positive.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

//分页查询商品评论列表
public class ProductCommentDetailRequest extends AltHostRequest {

    private int productId;
    private int labelId;
    private int pager;

    public ProductCommentDetailRequest(int productId, int labelId, int pager) {
        super();
        this.productId = productId;
        this.labelId = labelId;
        this.pager = pager;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig requestConfig = new IHttpTask.RequestConfig();
        requestConfig.url = getFullUrl();
        requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
        requestConfig.cacheEnabled = false;

        requestConfig.params.put("productId", String.valueOf(productId));
        requestConfig.params.put("pager", String.valueOf(pager));
        // Zero or a negative label drops the parameter, e.g. (10, 0, 1) sends only productId=10
        // and pager=1, while (10, 4, 1) also sends labelId=4.
        if(labelId > 0){
            requestConfig.params.put("labelId", String.valueOf(labelId));
        }

        return requestConfig;
    }

    @Override
    public String getPath() {
        return "/comment/getProductCommentDetail.htm";
    }
}
