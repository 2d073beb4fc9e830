/*
 * Maps an order-submit reply: order number and id, amount to pay, payment type and name, a
 * pay-password error block and the delivery address parts.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderCommitResult {
    @JSONField(name = "orderSN")
    public String mOrderSN;
    @JSONField(name = "orderId")
    public int mOrderId;
    @JSONField(name = "payPrice")
    public double mPayPrice;
    /**
     * 1 is online payment; anything else is cash on delivery.
     */
    @JSONField(name = "payType")
    public int mPayType;
    @JSONField(name = "payName")
    public String mPayName;
    /**
     * Holds an int error key and its message, for when the payment password is rejected.
     */
    @JSONField(name = "payPasswdErrer")
    public PayPasswdErrer mPayPasswdErrer;
    @JSONField(name = "userAddressInfo")
    public UserAddressInfo mUserAddressInfo;

    public static class PayPasswdErrer {
        @JSONField(name = "errkey")
        public int mErrkey;
        @JSONField(name = "errmesg")
        public String mErrmesg;
    }

    /**
     * The delivery area as a district id plus province, city and district names.
     */
    public static class UserAddressInfo {
        @JSONField(name = "districtId")
        public int mDistrictId;
        @JSONField(name = "province")
        public String mProvince;
        @JSONField(name = "city")
        public String mCity;
        @JSONField(name = "district")
        public String mDistrict;
    }
}
