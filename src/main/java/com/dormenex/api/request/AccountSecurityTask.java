/*
 * Builds a cached GET request for the account security endpoint on the secure host, with the URL
 * taken from the inherited getFullUrl.
 */
package com.dormenex.api.request;

import com.dormenex.log.Logger;
import com.dormenex.http.task.IHttpTask;

/**
 * 账户安全信息
 */

public class AccountSecurityTask extends SecureHostRequest {

    @Override
    public IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig result = new IHttpTask.RequestConfig();
        result.url = getFullUrl();
        // Caching is turned on here, while the other account requests in this package, such as
        // password reset and fast login, turn it off.
        result.cacheEnabled = true;
        result.method = IHttpTask.HttpMethod.METHOD_GET;
        Logger.log("", "ApiAccountSafeInfoResult");

        Logger.log("", "ApiAccountSafeInfoResult");
        return result;
    }

    @Override
    public String getPath() {
        return "/user/getAccountSecurity.htm";
    }
}
