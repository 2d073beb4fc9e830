/*
 * Holds a delivery-tracking response: the delivery and receiving coordinates as doubles, and the
 * trace log list under the key logs, with each entry an O2OOrderTrace.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class O2OLogisticsEntity {
    @JSONField(name = "deliver_lng")
    public double mDeliver_lng; //配送经度

    @JSONField(name = "deliver_lat")//配送纬度
    public double mDeliver_lat;

    @JSONField(name = "receive_lng")//收货经度
    public double mReceive_lng;

    @JSONField(name = "receive_lat")//收货纬度
    public double mReceive_lat;

    /**
     * Null when the logs key is missing. Coordinates that are not sent stay 0.0.
     */
    @JSONField(name = "logs")
    public List<O2OOrderTrace> mTraces;

}
