/*
 * Builds the GET request that binds a phone number to a third-party account. The constructor
 * stores all six inputs, and createTaskInfo turns them into query parameters on the URL from
 * getFullUrl.
 */
package com.dormenex.api.request;

import android.text.TextUtils;

import com.dormenex.http.task.IHttpTask.HttpMethod;
import com.dormenex.http.task.IHttpTask.RequestConfig;

/**
 * 
 * <b>Description：三方账号绑定手机号</b><br>
 * <p>
 * openId、referer、userNameOrEmail 为空时不传
 * 
 */
public class AccountBoundPhoneTask extends SecureHostRequest {
    
    private String openId;
    private String referer;
    private String phone;
    private String verifyCode;
    private String userNameOrEmail;
    private int bindType;
    
    public AccountBoundPhoneTask(String openId, String referer, String phone,
            String verifyCode, String userNameOrEmail, int bindType) {
        
        this.openId = openId;
        this.referer = referer;
        this.phone = phone;
        this.verifyCode = verifyCode;
        this.userNameOrEmail = userNameOrEmail;
        this.bindType = bindType;
    }
    
    @Override
    public RequestConfig createTaskInfo() {
        
        RequestConfig requestParamsBean = new RequestConfig();
        requestParamsBean.url = getFullUrl();
        requestParamsBean.method = HttpMethod.METHOD_GET;
        
        // phone and verifyCode are put unconditionally, even when null or empty. Only the three
        // optional strings are filtered.
        requestParamsBean.params.put("phone", phone);
        requestParamsBean.params.put("verifyCode", verifyCode);
        // bindType is an int, so it is always sent; for example 2 becomes the string "2".
        requestParamsBean.params.put("bindType", String.valueOf(bindType));
        // TextUtils.isEmpty is true for both null and "", so in either case openId, referer and
        // userNameOrEmail are left out entirely rather than sent blank.
        if (!TextUtils.isEmpty(this.openId)) {
            requestParamsBean.params.put("openId", openId);
        }
        if (!TextUtils.isEmpty(this.referer)) {
            requestParamsBean.params.put("referer", referer);
        }
        if (!TextUtils.isEmpty(this.userNameOrEmail)) {
            requestParamsBean.params.put("userNameOrEmail", userNameOrEmail);
        }
        return requestParamsBean;
    }
    
    @Override
    public String getPath() {
        
        return "/user/accountboundphone.htm";
    }
}
