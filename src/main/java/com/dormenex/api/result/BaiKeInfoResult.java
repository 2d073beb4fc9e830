/*
 * Maps product information JSON into base info, optional extended details, a list of breed strings
 * and a description; isExpandInfoEmpty tells whether any extended detail is present.
 */
package com.dormenex.api.result;

import android.text.TextUtils;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BaiKeInfoResult {

    @JSONField(name = "baseInfo")
    public BaseInfo mBaseInfo;
    @JSONField(name = "expandInfo")
    public ExpandInfo mExpandInfo;
    @JSONField(name = "breedInfoList")
    public List<String> mBreedInfoList;
    @JSONField(name = "description")
    public String mDescription;

    public boolean isExpandInfoEmpty() {
        // Because && binds tighter than ||, this is true when mExpandInfo is null or when all five
        // texts are null or empty; a single non-empty field, such as mFeel, makes it false.
        return mExpandInfo == null || TextUtils.isEmpty(mExpandInfo.mCountry) && TextUtils.isEmpty(mExpandInfo.mAddress)
                && TextUtils.isEmpty(mExpandInfo.mChateau) && TextUtils.isEmpty(mExpandInfo.mType)
                && TextUtils.isEmpty(mExpandInfo.mFeel);
    }

    public static class BaseInfo {
        @JSONField(name = "productId")
        public String mProductId;
        @JSONField(name = "imageUrl")
        public String mImageUrl;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "enName")
        public String mENName;
        @JSONField(name = "price")
        public String mPrice;
    }

    /**
     * These five fields are exactly the ones that isExpandInfoEmpty checks.
     */
    public static class ExpandInfo {
        @JSONField(name = "country")
        public String mCountry;
        @JSONField(name = "address")
        public String mAddress;
        @JSONField(name = "chateau")
        public String mChateau;
        @JSONField(name = "type")
        public String mType;
        @JSONField(name = "feel")
        public String mFeel;
    }
}
