package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 填写收货地址
 */
public class AddAddressResult {

    /**
     * 地址ID 新增成功后，返回该地址的id
     */
    @JSONField(name = "addrId")
    public int mAddrId;
}
