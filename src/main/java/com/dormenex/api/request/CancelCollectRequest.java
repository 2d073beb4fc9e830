/*
 * Builds an uncached POST that removes a product, identified by product id and SKU, from the
 * user's collection.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 取消收藏
 */
public class CancelCollectRequest extends BaseHostRequest {

  private String productId;
  private String productSku;

  public CancelCollectRequest(String productId, String productSku) {
    this.productId = productId;
    this.productSku = productSku;
  }

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.method = IHttpTask.HttpMethod.METHOD_POST;
    requestConfig.cacheEnabled = false;
    requestConfig.params.put("productId", productId);
    // The server key is spelled productSKU, unlike the field name.
    requestConfig.params.put("productSKU", productSku);
    // departmentId is fixed at "20" for every call; the constructor takes no department.
    requestConfig.params.put("departmentId", "20");
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/product/cancelCollect";
  }
}
