package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币兑换记录
 */
public class ExchangeRecordData {
    @JSONField(name = "pageCount")
    public int mPageCount;
    @JSONField(name = "list")
    public List<ExchangeData> mList;

    public static class ExchangeData {
        @JSONField(name = "name")
        public String mName;
        /**
         * official_ticket, other_ticket, official_exchangeCode, luck_draw, lottery_coins ...
         */
        @JSONField(name = "exchangeType")
        public String mExchangeType;
        @JSONField(name = "exchangeCode")
        public String mExchangeCode;
        @JSONField(name = "exchangTime")
        public String mExchangTime;
        @JSONField(name = "requiregolds")
        public int mRequiregolds;
        /**
         * How a lottery chance was got: 分享获得, 签到获得 or 金币兑换.
         */
        @JSONField(name = "luckDrawOrigin")
        public String luckDrawOrigin;
        @JSONField(name = "drawLuckUrl")
        public String drawLuckUrl;
    }

    /**
     * The records of list without its null entries; an empty list for null.
     */
    public static List<ExchangeData> filterInvalidProduct(List<ExchangeData> list) {
        List<ExchangeData> result = new ArrayList<ExchangeData>();
        if (list != null) {
            for (ExchangeData data : list) {
                if (data != null) {
                    result.add(data);
                }
            }
        }
        return result;
    }
}
