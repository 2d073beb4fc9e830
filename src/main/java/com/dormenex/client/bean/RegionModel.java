/*
 * Maps the provinceList JSON array to a list of province models.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RegionModel {
    @JSONField(name = "provinceList")
    public List<ProvinceModel> provinceList;
}
