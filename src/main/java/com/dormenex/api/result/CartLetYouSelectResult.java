/*
 * Holds one page of product suggestions that fastjson parses from JSON, where each @JSONField name
 * gives the JSON key for its public field. mTitle and mMaxNums are arrays parsed as they arrive,
 * and each ProductBean may carry its own Alert object.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CartLetYouSelectResult {

    @JSONField(name = "productList")
    public List<ProductBean> mProductList;
    @JSONField(name = "title")
    public String[] mTitle;
    @JSONField(name = "totalPager")
    public int mTotalPager;
    @JSONField(name = "maxNums")
    public int[] mMaxNums;

    public static class ProductBean {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "productName")
        public String mProductName;
        @JSONField(name = "productImgUrl")
        public String mProductImgUrl;
        @JSONField(name = "productPrice")
        public double mProductPrice;
        @JSONField(name = "productNum")
        public int mProductNum;
        @JSONField(name = "step")
        public int mStep;
        @JSONField(name = "dormenexSelf")
        public boolean mDormenexSelf;
        @JSONField(name = "rate")
        public String mRate;
        @JSONField(name = "commentTotal")
        public String mCommentTotal;
        @JSONField(name = "alert")
        public Alert mAlert;
        public boolean mCheck;

        /**
         * Tests only for a missing object: an Alert whose code and info are both empty still makes
         * this return false.
         */
        public boolean isAlertEmpty() {
            return mAlert == null;
        }
    }

    public static class Alert {
        @JSONField(name = "alertCode")
        public String mAlertCode;
        @JSONField(name = "alertInfo")
        public String mAlertInfo;
    }
}
