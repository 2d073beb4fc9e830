/*
 * Server reply to cancelling a payment order: a loop count, the interval between loops, and a
 * message.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 取消支付订单
 *
 */
public class CancelOrderBean {

    /**
     * 循环次数
     */
    @JSONField(name = "loopTimes")
    public long mLoopTimes;

    /**
     * 循环间隔
     */
    @JSONField(name = "intervalTime")
    public long mIntervalTime;

    @JSONField(name = "toast")
    public String mToast;
}
