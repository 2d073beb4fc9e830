/*
 * Builds an uncached GET that adds a promotion group to the cart for one department, optionally
 * with a giftId and a free-form addParams string.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class CartAddGroupRequest extends BaseHostRequest {

  private int optDepartmentId;
  private long promoId;
  private long giftId;
  private String addParams;//附加信息

  public CartAddGroupRequest(int optDepartmentId, long promoId, long giftId, String addParams) {
    this.optDepartmentId = optDepartmentId;
    this.promoId = promoId;
    this.giftId = giftId;
    this.addParams = addParams;
  }

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
    requestConfig.cacheEnabled = false;
    // The numeric ids are converted with String.valueOf, so promoId is always sent, including 0.
    requestConfig.params.put("optDepartmentId", String.valueOf(optDepartmentId));
    requestConfig.params.put("promoId", String.valueOf(promoId));
    // giftId is sent only when positive; 0 or a negative value omits the key.
    if (giftId > 0) {
      requestConfig.params.put("giftId", String.valueOf(giftId));
    }
    // addParams is put without a check and may be null.
    requestConfig.params.put("addParams", addParams);
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/cart/addGroup";
  }
}
