package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 说明：秒秒是否开启
 */
public class MiaoMiaoSwitchResult {

    /**
     * 秒秒是否开启
     */
    @JSONField(name = "switchInfo")
    public boolean mSwitchInfo;
}
