/*
 * Builds an uncached GET for one page of the user's orders, filtered by a status code.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 查看订单列表
 */
public class MyOrderListRequest extends BaseHostRequest {

  private int status;
  private String keywords;
  private int pageIndex;

  public MyOrderListRequest(int status, int pageIndex) {
    this.status = status;
    this.pageIndex = pageIndex;
  }

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.cacheEnabled = false;
    requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
    // status and pageIndex are always sent as decimal text, and the constructor does not check
    // their range.
    requestConfig.params.put("status", String.valueOf(status));
    // keywords is added only when non-empty, treating null and "" alike.
    if (!TextUtils.isEmpty(keywords)) {
      requestConfig.params.put("keywords", keywords);
    }
    requestConfig.params.put("pageIndex", String.valueOf(pageIndex));
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/order/myOrder";
  }
}
