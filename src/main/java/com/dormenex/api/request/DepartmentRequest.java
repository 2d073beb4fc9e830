/*
 * Builds a GET to the /cnxh path for the department held in UserSession.
 */
package com.dormenex.api.request;

import com.dormenex.client.session.UserSession;
import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class DepartmentRequest extends BaseHostRequest {

  @Override
  protected IHttpTask.RequestConfig createTaskInfo() {
    RequestConfig requestConfig = new RequestConfig();
    requestConfig.url = getFullUrl();
    requestConfig.method = IHttpTask.HttpMethod.METHOD_GET;
    // The department is read from UserSession when createTaskInfo runs, not at construction, so it
    // reflects the session at build time.
    requestConfig.params.put("departmentId", String.valueOf(UserSession.getDepartmentId()));
    return requestConfig;
  }

  @Override
  public String getPath() {
    return "/cnxh";
  }
}
