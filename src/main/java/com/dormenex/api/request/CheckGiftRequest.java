/*
 * Builds an uncached POST that sets the checked state of a gift promotion for a product in the
 * cart. Parameter names come from the public static keys, which are read when createTaskInfo runs.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 购物车中勾选满赠
 */
public class CheckGiftRequest extends BaseHostRequest {
  public static String optDepartmentIdKey = "optDepartmentId";
  public static String productIdKey = "productId";
  public static String promoIdKey = "promoId";
  private final String optDepartmentId;
  private boolean checked;
  private String promoId;
  private String productId;

  public CheckGiftRequest(String optDepartmentId, boolean checked, String promoId, String productId) {
    this.promoId = promoId;
    this.productId = productId;
    this.checked = checked;
    this.optDepartmentId = optDepartmentId;
  }

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.method = IHttpTask.HttpMethod.METHOD_POST;
    requestConfig.cacheEnabled = false;
    // The string ids are put unchanged, with no empty check.
    requestConfig.params.put(optDepartmentIdKey, optDepartmentId);
    requestConfig.params.put(productIdKey, productId);
    // String.valueOf on a boolean sends the literal "true" or "false".
    requestConfig.params.put("checked", String.valueOf(checked));
    requestConfig.params.put(promoIdKey, promoId);
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/cart/checkGift";
  }
}
