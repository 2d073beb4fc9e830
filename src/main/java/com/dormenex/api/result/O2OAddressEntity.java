/*
 * Models an address-list response. Usable addresses arrive under addressList or addresses, and
 * unavailable ones under unavailables, both as AddressItem. Besides its JSON-mapped fields, each
 * item carries state that has no key: a selection flag, a source and an EXT_TYPE kind. An item can
 * also be built directly from a kind and a display text. getSexName turns the gender code into a
 * salutation.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class O2OAddressEntity {

    /**
     * alternateNames lets fastjson accept either key for the same list, so the server may send
     * either name.
     */
    @JSONField(alternateNames = {"addressList", "addresses"})
    public List<AddressItem> items;

    @JSONField(name = "unavailables")
    public List<AddressItem> unAvailItems;

    /**
     * Serializable, so an item can go through Java serialization. The nested annotation adds no
     * serialized state.
     */
    public static class AddressItem implements Serializable {
        /**
         * SOURCE retention drops this annotation at compile time. It only documents which int
         * values mType takes; nothing checks them at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface EXT_TYPE{
            int TYPE_SEARCH_ADDRESS = 0;
            int TYPE_CURRENT_POSITION = 1;
            int TYPE_RECEIVE_ADDRESS = 2;
            int TYPE_ADDRESS = 3;
            int TYPE_ADDRESS_EMPTY = 4;
        }

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "customerName")
        public String name;

        @JSONField(name = "customerPhone")
        public String phone;

        @JSONField(name = "address")
        public String address;
        @JSONField(name = "addressHeader")
        public String addressHeader;

        @JSONField(name = "coordinates")
        public String coordinates;

        @JSONField(name = "gender")
        public String mGender;//1：先生  2：女士

        @JSONField(name = "areacode")
        public String mAreacode;//详细地址前面的地区code

        @JSONField(name = "cityCode")
        public String mCityCode;//当前地址的城市cityCode

        @JSONField(name = "latitude")
        public String latitude;
        @JSONField(name = "longitude")
        public String longitude;

        @JSONField(name = "tag")
        public String mTag;

        public boolean isSelected;
        public int source;//返回地址主要是从那走过来的
        public int mType ;//是否是搜索进度的地址 0:搜索进度地址，1：当前位置，2:地址选择页面搜索返回的地址，3:地址选择相应类别 4:地址选择页不可用的可收货地址 (@EXT_TYPE)

        public AddressItem() {}
        /**
         * Builds an entry without JSON. For example, new AddressItem(TYPE_CURRENT_POSITION, text)
         * gives mType 1 with only address set, and every other field stays null or zero.
         */
        public AddressItem(@EXT_TYPE int type,String addressStr) {
            mType = type;
            address = addressStr;
        }

        /**
         * Uses constant-first equals, so a null mGender does not throw. Any code other than "1" or
         * "2", null included, yields an empty string.
         */
        public String getSexName(){
            if ("1".equals(mGender)){
                return "先生";
            }else if ("2".equals(mGender)){
                return "女士";
            }else {
                return "";
            }
        }

    }
}
