/*
 * Maps a shipment-tracking reply: order number, int state, carrier name, freight number and the
 * list of trace entries.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class LogisticsResult {

    @JSONField(name = "orderSN")
    public String mOrderSN;
    @JSONField(name = "state")
    public int mState;
    @JSONField(name = "deliveryCompanyName")
    public String mDeliveryCompanyName;
    @JSONField(name = "freightNumber")
    public String mFreightNumber;
    @JSONField(name = "orderTrace")
    public List<OrderTrace> mOrderTrace;
}
