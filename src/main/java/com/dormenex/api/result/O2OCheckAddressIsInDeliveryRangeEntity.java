/*
 * Wraps a delivery-range check as an int flag whose values AddressRangType names. The annotation
 * has source retention, so it constrains nothing at runtime.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class O2OCheckAddressIsInDeliveryRangeEntity {
    @Retention(RetentionPolicy.SOURCE)
    public @interface AddressRangType{
        int TYPE_NOT_IN_DELIVERY_RANGE = 0;
        int TYPE_IN_DELIVERY_RANGE = 1;//在配送范围内
    }

    /**
     * Stays 0, the not-in-range value, when the isRang key is missing.
     */
    @JSONField(name = "isRang")
    public int isRang;
}
