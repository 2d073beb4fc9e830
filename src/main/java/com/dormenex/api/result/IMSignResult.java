/*
 * Holds one sign string that fastjson maps from the JSON key sign.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class IMSignResult {
    @JSONField(name = "sign")
    public String mSign;
}
