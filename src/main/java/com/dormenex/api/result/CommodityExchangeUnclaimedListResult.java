/*
 * Parses a list of unclaimed exchange codes, together with a flag for showing recommended
 * products. An UnclaimedData entry can hold a nested list of its own type under
 * unreceivedExchangeCodeBOList, so entries form a tree. An optional Operate block on each entry
 * carries the delete permission and the tip and transparency styling.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommodityExchangeUnclaimedListResult {

    @JSONField(name = "isShowRecommendproduct")
    public boolean isShowRecommendproduct;
    @JSONField(name = "list")
    public List<UnclaimedData> mUnclaimedDatas;

    /**
     * The fields up to operate come from JSON. mType, isFirstPackage and isLastPackage carry no
     * JSONField name and start as 0 or false.
     */
    public static class UnclaimedData {
        @JSONField(name = "code")
        public String mCode;
        @JSONField(name = "title")
        public String mTitle;
        @JSONField(name = "url")
        public String mURL;
        @JSONField(name = "source")
        public String mSource;
        @JSONField(name = "isNewCustomer")
        public boolean isNewCustomer;
        @JSONField(name = "addCartTip")
        public String addCartTip;
        @JSONField(name = "rightTip")
        public String rightTip;
        @JSONField(name = "havePackage")
        public boolean havePackage;
        @JSONField(name = "packageTitle")
        public String packageTitle;
        /**
         * This list refers back to UnclaimedData, so parsing recurses as deep as the JSON nests.
         * It stays null when the key is absent.
         */
        @JSONField(name = "unreceivedExchangeCodeBOList")
        public List<UnclaimedData> unreceivedExchangeCodeBOList;
        @JSONField(name = "operate")
        public Operate operate;
        public int mType;
        public boolean isFirstPackage;
        public boolean isLastPackage;

        /**
         * Returns false when no operate block was sent, so a missing block reads as not deletable
         * instead of throwing a NullPointerException.
         */
        public boolean canDelete() {
            return operate != null && operate.canDelete;
        }
    }

    /**
     * Per-entry controls. Every boolean in it defaults to false and every string to null when its
     * key is missing.
     */
    public static class Operate {
        @JSONField(name = "canDelete")
        public boolean canDelete;
        @JSONField(name = "exchangeCodeDisable")
        public boolean exchangeCodeDisable;
        @JSONField(name = "exchangeCodeTip")
        public String exchangeCodeTip;
        @JSONField(name = "colorOfTip")
        public String colorOfTip;
        /**
         * The three transparency values are floats taken as sent, with no range check in this
         * class.
         */
        @JSONField(name = "transparency")
        public float transparency;
        @JSONField(name = "transparencyOfPic")
        public float transparencyOfPic;
        @JSONField(name = "transparencyOfTip")
        public float transparencyOfTip;
    }
}
