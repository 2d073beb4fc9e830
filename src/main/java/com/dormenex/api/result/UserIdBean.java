package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * <p>
 * 描述: 用户登录Bean
 */
public class UserIdBean {
    /** 用户id */
    @JSONField(name = "userId")
    public String mUserId;
}
