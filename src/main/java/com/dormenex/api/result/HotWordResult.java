/*
 * Holds a list of strings that fastjson maps from the JSON key list.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HotWordResult {
    @JSONField(name = "list")
    public List<String> mList;
}
