/*
 * Maps the region tree as three nested levels. Each entry has an int id, a name and a list of the
 * level below, and districts end the tree. A list whose key is missing from the response stays
 * null, so readers must check each level.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The regions the shop delivers to: provinces, their cities and the cities' districts.
 */
public class AddressInfo {
    @JSONField(name = "provinceList")
    public List<ProvinceList> mProvinceList;

    public static class ProvinceList {
        @JSONField(name = "id")
        public int mId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "cityList")
        public List<CityList> mCityList;
    }

    public static class CityList {
        @JSONField(name = "id")
        public int mId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "districtList")
        public List<DistrictList> mDistrictList;
    }

    public static class DistrictList {
        /**
         * The same id and name pair as BaseRegionModel, with no list below it.
         */
        @JSONField(name = "id")
        public int mId;
        @JSONField(name = "name")
        public String mName;
    }
}
