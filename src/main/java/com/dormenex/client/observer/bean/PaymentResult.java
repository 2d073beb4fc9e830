/*
 * Payment outcome fields; each JSONField name pins the JSON key that fastjson maps to that field.
 */
package com.dormenex.client.observer.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PaymentResult {
    @JSONField(name = "orderId")
    public int orderId;//订单编号id
    @JSONField(name = "orderSn")
    public String orderSn;//订单号
    @JSONField(name = "payPrice")
    public double payPrice;//支付金额
    @JSONField(name = "pinTuanPaySuccessUrl")
    public String pinTuanPaySuccessUrl;
}
