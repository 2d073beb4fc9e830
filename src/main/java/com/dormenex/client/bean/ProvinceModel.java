/*
 * A province read from JSON, with its cities from the cityList key.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ProvinceModel extends BaseRegionModel {
    @JSONField(name = "cityList")
    public List<CityModel> cityList;
}
