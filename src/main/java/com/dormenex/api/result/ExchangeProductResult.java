/*
 * Maps an exchange reply: a message string and a URL.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class ExchangeProductResult {

    @JSONField(name = "msg")
    public String mMsg;
    @JSONField(name = "url")
    public String mUrl;
}
