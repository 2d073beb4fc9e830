/*
 * Logs in with a user name and password through an uncached POST to /user/loginUserNamePassWd.htm,
 * together with a blackBox string supplied by the caller. All three values are sent without any
 * empty check.
 */
package com.dormenex.api.request;

import com.dormenex.http.task.IHttpTask;
import com.dormenex.http.task.IHttpTask.RequestConfig;

public class LoginRequest extends SecureHostRequest {

    private String userName;
    private String passWord;
    private String blackBox;

    public LoginRequest(String userName, String passWord, String blackBox) {
        this.userName = userName;
        this.passWord = passWord;
        this.blackBox = blackBox;
    }

    @Override
    protected RequestConfig createTaskInfo() {
        RequestConfig config = new RequestConfig();
        config.url = getFullUrl();
        config.method = IHttpTask.HttpMethod.METHOD_POST;
        //是否缓存
        config.cacheEnabled = false;
        //loginName
        config.params.put("userName", userName);
        //passWd
        config.params.put("passWord", passWord);

        // The blackBox value is passed through exactly as received; this class neither builds nor
        // reads it.
        config.params.put("blackBox", blackBox);
        return config;
    }

    @Override
    public String getPath() {
        return "/user/loginUserNamePassWd.htm";
    }
}
