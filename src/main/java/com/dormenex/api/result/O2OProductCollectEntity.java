/*
 * Reads the collect flag from key save, cancel or collect.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class O2OProductCollectEntity {
    @JSONField(alternateNames = {"save", "cancel", "collect"}, name = "save")
    public boolean collect;
}
