/*
 * Builds an uncached POST request that sends a new password and its confirmation to the setupPwd
 * endpoint. No comparison of the two values is made in this class.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

public class SetupPwd extends SecureHostRequest {

    private String newPassword;
    private String confirmNewPassword;

    public SetupPwd(String newPassword, String confirmNewPassword) {

        this.newPassword = newPassword;
        this.confirmNewPassword = confirmNewPassword;
    }

    @Override
    public IHttpTask.RequestConfig createTaskInfo() {

        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_POST;
        taskInfo.cacheEnabled = false;
        // Both strings go into params unchanged, with no check here that they match or are
        // non-empty.
        taskInfo.params.put("newPassword", newPassword);
        taskInfo.params.put("confirmNewPassword", confirmNewPassword);
        taskInfo.cacheEnabled = false;
        return taskInfo;
    }

    @Override
    public String getPath() {

        return "/user/setupPwd.htm";
    }

}
