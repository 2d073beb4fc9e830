/*
 * Builds a POST that asks whether a coordinate lies inside a department's delivery range, passing
 * the three constructor strings through unchanged as form parameters.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 判断地址是否在配送范围内
 */
public class AddressDeliveryCheckRequest extends BaseHostRequest {

  private String departmentId;
  private String longitude;
  private String latitude;

  public AddressDeliveryCheckRequest(String departmentId, String longitude, String latitude) {
    this.departmentId = departmentId;
    this.longitude = longitude;
    this.latitude = latitude;
  }

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.method = IHttpTask.HttpMethod.METHOD_POST;
    // No value is checked or converted here, so the coordinates must already be in the text form
    // the endpoint expects.
    requestConfig.params.put("departmentId", departmentId);
    requestConfig.params.put("longitude", longitude);
    requestConfig.params.put("latitude", latitude);
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/user/address/isRang";
  }
}
