/*
 * Builds an uncached POST that re-creates an earlier order, identified only by its orderSn.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 再来一单
 */
public class CopyOrderRequest extends BaseHostRequest {

  private String orderSn;

  public CopyOrderRequest(String orderSn) {
    this.orderSn = orderSn;
  }

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.method = IHttpTask.HttpMethod.METHOD_POST;
    requestConfig.cacheEnabled = false;
    // orderSn is sent unchecked, so an empty or null value still reaches the request.
    requestConfig.params.put("orderSn", orderSn);
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/order/copyOrder";
  }
}
