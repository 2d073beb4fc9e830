/*
 * Maps a delivery-time response: an arrival time, a fee-info block with its own arrival time, a
 * product to jump to, store details and a text-and-link pair.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class DeliveryTimeResult {

    @JSONField(name = "arriveTime")
    public String mArriveTime;
    @JSONField(name = "miaoshaDeliveryFeeInfo")
    public DeliveryFeeInfo mMiaoshaDeliveryFeeInfo;
    /**
     * A primitive int, so it reads 0 when the JSON has no jumpProId key.
     */
    @JSONField(name = "jumpProId")
    public int jumpProId;
    @JSONField(name = "storeDetail")
    public ProductDetailResult.StoreDetail mStoreDetail;
    @JSONField(name = "zqInfoBo")
    public ZqInfoBo zqInfoBo;

    public static class DeliveryFeeInfo {
        @JSONField(name = "arriveTime")
        public String mArriveTime;
    }

    public static class ZqInfoBo {
        @JSONField(name = "zqInfo")
        public String zqInfo;
        @JSONField(name = "zqLink")
        public String zqLink;
    }
}
