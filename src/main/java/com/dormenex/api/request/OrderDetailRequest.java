/*
 * Builds an uncached GET for the details of one order, identified by orderSn.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 订单详情
 */
public class OrderDetailRequest extends BaseHostRequest {

  private String orderSn;

  public OrderDetailRequest(String orderSn) {
    this.orderSn = orderSn;
  }

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
    requestConfig.cacheEnabled = false;
    // Unlike OrderDeleteRequest, this class sends orderSn without an empty check.
    requestConfig.params.put("orderSn", orderSn);
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/order/detail";
  }
}
