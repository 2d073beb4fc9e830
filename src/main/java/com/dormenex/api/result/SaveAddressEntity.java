/*
 * Carries one long address id, read from the JSON key addressId.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class SaveAddressEntity {
    @JSONField(name = "addressId")
    public long addressId;
}
