/*
 * Paged prepaid balance details: page count, current balance and a list of recharge and spending
 * records.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 充值-余额明细等
 */
public class O2ORechargeBalanceResult {
    @JSONField(name = "totalPage")
    public int mTotalPage;   //总页数

    /**
     * Balance is a double, while each record's amount below is a String.
     */
    @JSONField(name = "prepaidBalance")
    public double mPrepaidBalance;   //余额

    @JSONField(name = "prepaidConsumeDetailList")
    public List<PrepaidConsumeDetailList> mPrepaidConsumeDetailList;   //余额列表


    /**
     * One balance change record, with every field, amount and type included, parsed as a String.
     */
    public static class PrepaidConsumeDetailList {

        @JSONField(name = "changeDescription")
        public String mChangeDescription;   //描述

        @JSONField(name = "changeDate")
        public String mChangeDate;   //充值、消费时间

        @JSONField(name = "bindGiftCardNumber")
        public String mBindGiftCardNumber;   //礼品卡卡号

        @JSONField(name = "changeType")
        public String mChangeType;   //操作类型

        /**
         * The amount is text, so summing records needs parsing first.
         */
        @JSONField(name = "changeAmount")
        public String mChangeAmount;   //变更金额

        @JSONField(name = "orderCode")
        public String mOrderCode;   //订单号
    }

}
