package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 地址缓存
 */
public class AddressCacheResult {

    /**
     * 收货地址
     */
    @JSONField(name = "cacheAddress")
    public AddressListResultInfo.AddrListItem mCacheAddress;
}
