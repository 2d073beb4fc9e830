/*
 * Describes one page of products the user may pick, with the title, total page count and how many
 * products may be and are picked, all filled by fastjson. Each ProductBean carries its own checked
 * state and an optional Alert. isAlertEmpty tells whether an alert came with the product.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.List;

public class PromotionPresentResult {
    @JSONField(name = "title")
    public String mTitle;
    @JSONField(name = "totalPager")
    public int mTotalPager;
    /**
     * How many products may be picked, and how many are picked.
     */
    @JSONField(name = "maxNum")
    public int mMaxNum;
    @JSONField(name = "checkNum")
    public int mCheckNum;
    @JSONField(name = "productList")
    public List<ProductBean> mProductList;

    public static class ProductBean {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "num")
        public int mNum;
        @JSONField(name = "step")
        public int mStep;
        @JSONField(name = "productName")
        public String mProductName;
        @JSONField(name = "productImgUrl")
        public String mProductImgUrl;
        @JSONField(name = "productPrice")
        public double mProductPrice;
        /**
         * A BigDecimal, so a missing club price reads null and a present one keeps its exact
         * decimal value.
         */
        @JSONField(name = "clubPrice")
        public BigDecimal mClubPrice;
        @JSONField(name = "productTitle")
        public String mProductTitle;
        @JSONField(name = "dormenexSelf")
        public boolean mDormenexSelf;
        @JSONField(name = "rate")
        public String mRate;
        @JSONField(name = "commentTotal")
        public String mCommentTotal;
        @JSONField(name = "check")
        public boolean mCheck;
        @JSONField(name = "alert")
        public Alert mAlert;

        /**
         * Only a null object counts as empty. An Alert whose code and info are null or empty still
         * makes this return false.
         */
        public boolean isAlertEmpty() {
            return mAlert == null;
        }
    }

    public static class Alert {
        /**
         * e.g. OUT_OF_STOCK, NO_SALE, NOT_ON_SALE.
         */
        @JSONField(name = "alertCode")
        public String mAlertCode;
        @JSONField(name = "alertInfo")
        public String mAlertInfo;
    }
}
