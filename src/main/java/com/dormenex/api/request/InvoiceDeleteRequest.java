/*
 * Builds a POST that deletes one saved invoice by its id.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 删除发票
 */
public class InvoiceDeleteRequest extends BaseHostRequest {

  /* 发票id */
  private String invoiceId;

  public InvoiceDeleteRequest(String invoiceId) {
    this.invoiceId = invoiceId;
  }

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.method = IHttpTask.HttpMethod.METHOD_POST;
    // The id travels under the key "id", not invoiceId; caching is left at the RequestConfig
    // default.
    requestConfig.params.put("id", invoiceId);
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/order/invoiceDelete";
  }
}
