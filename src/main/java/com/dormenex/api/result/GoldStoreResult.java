/*
 * Holds the single string that fastjson maps from the JSON key referurl.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class GoldStoreResult {
    @JSONField(name = "referurl")
    public String mReferurl;
}
