/*
 * Maps the address list returned by the server; each item carries ids and names for province, city
 * and district, contact data, and a selection flag used only in the client.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class AddressListResultInfo {

    @JSONField(name = "addrList")
    public List<AddrListItem> mAddrList;

    public static class AddrListItem implements Serializable {
        @JSONField(name = "addrId")
        public int mAddrId;
        @JSONField(name = "consignee")
        public String mConsignee;
        @JSONField(name = "mobile")
        public String mMobile;
        @JSONField(name = "phone")
        public String mPhone;
        @JSONField(name = "provinceId")
        public int mProvinceId;
        @JSONField(name = "province")
        public String mProvince;
        @JSONField(name = "cityId")
        public int mCityId;
        @JSONField(name = "city")
        public String mCity;
        @JSONField(name = "districtId")
        public int mDistrictId;
        @JSONField(name = "district")
        public String mDistrict;
        @JSONField(name = "addressMore")
        public String mAddressMore;
        @JSONField(name = "isMain")
        public int mIsMain;
        /**
         * Not mapped from JSON; holds the item's checked state in the client.
         */
        public boolean mIsCheck;

        public String getDetailAddr() {
            // Plain concatenation with no separators; a null part shows up as the text "null",
            // e.g. province "A" with city null gives "Anull...".
            return mProvince + mCity + mDistrict + mAddressMore;
        }
    }
}
