/*
 * Builds a request for the invoice list with no parameters; method and caching both stay at
 * whatever RequestConfig defaults to.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 发票（发票列表）
 */
public class InvoiceListRequest extends BaseHostRequest {

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/order/invoiceList";
  }
}
