/*
 * Builds an uncached POST request that sends a mobile number and a verification code to the
 * registPreVerify endpoint. Regist sends both of these parameters as well.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class RegistPreVerify extends SecureHostRequest {

    private String mobile;
    private String verifyCode;

    public RegistPreVerify(String mobile, String verifyCode) {
        this.mobile = mobile;
        this.verifyCode = verifyCode;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_POST;
        taskInfo.cacheEnabled = false;
        // Both values are passed as given, with no trimming or empty check here.
        taskInfo.params.put("mobile", mobile);
        taskInfo.params.put("verifyCode", verifyCode);
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/user/registPreVerify.htm";
    }

}
