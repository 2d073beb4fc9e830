/*
 * Builds a GET for an order's status history by orderSn.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 查看订单状态
 */
public class OrderLogRequest extends BaseHostRequest {

  private String orderSn;

  public OrderLogRequest(String orderSn) {
    this.orderSn = orderSn;
  }

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
    // orderSn is sent unchecked. Caching is not set here, so it stays at the RequestConfig
    // default.
    requestConfig.params.put("orderSn", orderSn);
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/order/log";
  }
}
