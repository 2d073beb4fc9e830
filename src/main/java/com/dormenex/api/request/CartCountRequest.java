/*
 * Builds an uncached GET for the cart count, with no parameters of its own.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class CartCountRequest extends BaseHostRequest {
  /**
   * These static keys are separate fields from the same-named ones in CartInfoRequest and are not
   * final, so reassigning one changes only this class's copy.
   */
  public static String optDepartmentIdKey = "optDepartmentId";
  public static String cityCodeKey = "cityCode";

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
    requestConfig.cacheEnabled = false;
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/cart/count";
  }
}
