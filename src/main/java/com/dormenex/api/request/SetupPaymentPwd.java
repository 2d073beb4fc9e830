/*
 * Builds an uncached POST request that sends a payment password and its confirmation to the
 * setupPaymentPwd endpoint. No comparison of the two values is made in this class.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class SetupPaymentPwd extends SecureHostRequest {

    private String password;
    private String confirmPassword;

    public SetupPaymentPwd(String password, String confirmPassword) {

        this.password = password;
        this.confirmPassword = confirmPassword;
    }

    @Override
    public IHttpTask.RequestConfig createTaskInfo() {

        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_POST;
        taskInfo.cacheEnabled = false;
        // Both strings go into params unchanged, with no check here that they match or are
        // non-empty.
        taskInfo.params.put("password", password);
        taskInfo.params.put("confirmPassword", confirmPassword);
        taskInfo.cacheEnabled = false;
        return taskInfo;
    }

    @Override
    public String getPath() {

        return "/user/setupPaymentPwd.htm";
    }

}
