package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The access token WeChat gives for a sign-in code.
 */
public class WeiXinToken {
    @JSONField(name = "access_token")
    public String mAccessToken;
    @JSONField(name = "openid")
    public String mOpenId;
}
