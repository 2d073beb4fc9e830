/*
 * Builds a POST that deletes one saved address, sending its id as the single addressId form
 * parameter.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 删除地址
 */
public class AddressDeleteRequest extends BaseHostRequest {

  private String addressId;

  public AddressDeleteRequest(String addressId) {
    this.addressId = addressId;
  }

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.method = IHttpTask.HttpMethod.METHOD_POST;
    // The id is sent as given, with no empty check; caching is left at the RequestConfig default.
    requestConfig.params.put("addressId", addressId);
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/user/address/del";
  }
}
