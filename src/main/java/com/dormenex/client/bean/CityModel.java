/*
 * A city region parsed by fastjson, carrying its districts under "districtList".
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CityModel extends BaseRegionModel {
    @JSONField(name = "districtList")
    public List<DistrictModel> districtList;
}
