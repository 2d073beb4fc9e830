/*
 * Serializable holder for one mobile number read from the mobile JSON key.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class QuikExchangeInfoData implements Serializable {

    @JSONField(name = "mobile")
    public String mMobile;
}
