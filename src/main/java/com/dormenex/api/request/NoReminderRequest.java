/*
 * Builds a parameterless GET that turns off the membership reminder, under the same /clubUser path
 * prefix as the expiry reminder request.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;

/**
 * 不再提醒
 */
public class NoReminderRequest extends SecureHostRequest {


    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig config = new IHttpTask.RequestConfig();

        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_GET;

        return config;
    }

    @Override
    public String getPath() {
        return "/clubUser/noReminder.htm";
    }
}
