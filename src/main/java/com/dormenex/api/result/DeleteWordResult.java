/*
 * Holds the integer that fastjson maps from the JSON key result.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class DeleteWordResult {
    @JSONField(name = "result")
    public int mResult;
}
