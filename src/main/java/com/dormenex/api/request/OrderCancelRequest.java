/*
 * Builds an uncached GET that cancels an order with a reason id, the canceller's id and a
 * free-text note.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 取消订单
 */
public class OrderCancelRequest extends BaseHostRequest {

  private String orderSn;
  private String cancelById;
  private int cancelReasonId;
  private String cancelBz;

  public OrderCancelRequest(String orderSn, String cancelById, int cancelReasonId, String cancelBz) {
    this.orderSn = orderSn;
    this.cancelReasonId = cancelReasonId;
    this.cancelById = cancelById;
    this.cancelBz = cancelBz;
  }

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
    requestConfig.cacheEnabled = false;
    // An empty orderSn is left out rather than sent blank; the other keys are always present.
    if (!TextUtils.isEmpty(orderSn)) {
      requestConfig.params.put("orderSn", orderSn);
    }
    requestConfig.params.put("cancelReasonId", String.valueOf(cancelReasonId));
    requestConfig.params.put("cancelById", String.valueOf(cancelById));
    // cancelByType is fixed at "2" for every call from this class.
    requestConfig.params.put("cancelByType", "2");
    // cancelBz is put unchanged and may be null or empty.
    requestConfig.params.put("cancelBz", cancelBz);
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/order/cancel";
  }
}
