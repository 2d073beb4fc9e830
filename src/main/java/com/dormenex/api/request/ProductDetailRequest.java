/*
 * Builds an uncached GET for a product's details, optionally scoped to a department.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 获取商品详情
 */
public class ProductDetailRequest extends BaseHostRequest {

  private long productId;
  private long departmentId;

  public ProductDetailRequest(long productId, long departmentId) {
    this.productId = productId;
    this.departmentId = departmentId;
  }

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
    requestConfig.cacheEnabled = false;
    requestConfig.params.put("productId", String.valueOf(productId));
    // Same rule as ProductCommentsRequest: departmentId goes out only when greater than 0, so 0
    // leaves the key out while 7 sends "7".
    if (departmentId > 0) {
      requestConfig.params.put("departmentId", String.valueOf(departmentId));
    }
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/product/detail";
  }
}
