/*
 * Builds an uncached GET that asks whether a product, given by id and SKU, is in the user's
 * collection.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 查询是否收藏
 */
public class GetCollectRequest extends BaseHostRequest {

  private String productId;
  private String productSku;

  public GetCollectRequest(String productId, String productSku) {
    this.productId = productId;
    this.productSku = productSku;
  }

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
    requestConfig.cacheEnabled = false;
    // The server key is productSKU, spelled unlike the field; both values are sent without checks.
    requestConfig.params.put("productId", productId);
    requestConfig.params.put("productSKU", productSku);
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/product/getCollect";
  }
}
