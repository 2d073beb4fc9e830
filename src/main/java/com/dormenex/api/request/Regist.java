/*
 * Builds an uncached POST registration request with mobile, verifyCode, passWord and blackBox
 * parameters, plus an optional retUrl. The return URL lives in a static field shared by every
 * instance. It must be set through setReturnUrl before createTaskInfo runs, and it stays in effect
 * for later registrations until changed.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask;

public class Regist extends SecureHostRequest {

    /**
     * Because this field is static, its value is held process-wide rather than per request.
     */
    private static String returnUrl;

    public static void setReturnUrl(String returnUrl) {
        Regist.returnUrl = returnUrl;
    }

    public static void isSupportWebp() {
        // Empties the shared return URL, so requests built afterwards omit retUrl.
        returnUrl = "";
    }

    private String mobile;
    private String verifyCode;
    private String passWord;
    private String blackBox;

    public Regist(String mobile, String verifyCode, String passWord,
                  String blackBox) {
        this.mobile = mobile;
        this.verifyCode = verifyCode;
        this.passWord = passWord;
        this.blackBox = blackBox;
    }

    @Override
    protected IHttpTask.RequestConfig createTaskInfo() {
        IHttpTask.RequestConfig taskInfo = new IHttpTask.RequestConfig();
        taskInfo.url = getFullUrl();
        taskInfo.method = IHttpTask.HttpMethod.METHOD_POST;
        taskInfo.cacheEnabled = false;
        taskInfo.params.put("mobile", mobile);
        taskInfo.params.put("verifyCode", verifyCode);
        taskInfo.params.put("passWord", passWord);
        taskInfo.params.put("blackBox", blackBox);
        // TextUtils.isEmpty treats null and an empty string alike, so retUrl is sent only after
        // setReturnUrl was given a non-empty value.
        if (!TextUtils.isEmpty(returnUrl))
            taskInfo.params.put("retUrl", returnUrl);
        return taskInfo;
    }

    @Override
    public String getPath() {
        return "/user/regist.htm";
    }

}
