/*
 * Builds an uncached GET that deletes an order by its orderSn.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 删除订单
 */
public class OrderDeleteRequest extends BaseHostRequest {

  private String orderSn;

  public OrderDeleteRequest(String orderSn) {
    this.orderSn = orderSn;
  }

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
    requestConfig.cacheEnabled = false;
    // With an empty or null orderSn no key is added, so the request goes out with no parameters at
    // all.
    if (!TextUtils.isEmpty(orderSn)) {
      requestConfig.params.put("orderSn", orderSn);
    }
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/order/delete";
  }
}
