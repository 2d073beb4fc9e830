package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A province, city or district.
 */
public class BaseRegionModel {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "name")
    public String name;
}
