/*
 * Maps a response that carries only a compartment id.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class WineStorehouseResult {
    @JSONField(name = "compartmentId")
    public int mCompartmentId;
}
