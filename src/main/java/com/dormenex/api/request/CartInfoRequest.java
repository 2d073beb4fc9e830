/*
 * Builds an uncached GET for the cart contents, optionally limited to one department.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class CartInfoRequest extends BaseHostRequest {
  /**
   * Not final: createTaskInfo reads optDepartmentIdKey at build time, so reassigning it renames
   * the parameter for every later request.
   */
  public static String optDepartmentIdKey = "optDepartmentId";
  public static String cityCodeKey = "cityCode";
  private final int optDepartmentId;

  public CartInfoRequest(int optDepartmentId) {
    this.optDepartmentId = optDepartmentId;
  }

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
    requestConfig.cacheEnabled = false;
    // -1 omits the department key; any other value is sent, e.g. 5 as "5".
    if (optDepartmentId != -1) {
      requestConfig.params.put(optDepartmentIdKey, String.valueOf(optDepartmentId));
    }
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/cart/info";
  }
}
