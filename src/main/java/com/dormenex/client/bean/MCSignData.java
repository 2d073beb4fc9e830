package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 会员频道签到结果
 */
public class MCSignData {
    /**
     * Days signed in a row, today included.
     */
    @JSONField(name = "signDays")
    public int signDays;
    @JSONField(name = "receivedGoldNums")
    public int receivedGoldNums;
    /**
     * Gold coins the next sign-in brings.
     */
    @JSONField(name = "willGetGolds")
    public int willGetGolds;
}
