package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 酒仙注册
 *
 */
public class CommunityRegistResult {


    /**
     * 是否成功
     */
    @JSONField(name = "success")
    public boolean  mSuccess;
}
