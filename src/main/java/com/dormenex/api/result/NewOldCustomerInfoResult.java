/*
 * Maps the new-or-old customer offer: the switch and type codes, an ad image with link, and the
 * list of gifts for the home page.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class NewOldCustomerInfoResult {
    /**
     * 1 shows a dialog on the home page; mType 0 is a new customer, 1 an old one.
     */
    @JSONField(name = "switches")
    public int mSwitches;
    @JSONField(name = "type")
    public int mType;
    /**
     * One ad image and its link, shown alongside the gift list.
     */
    @JSONField(name = "adPositionInfo")
    public AdPositionInfo mAdPositionInfo;
    @JSONField(name = "appHomeLibaoGiftList")
    public List<AppHomeLibaoGiftListData> mAppHomeLibaoGiftList;

    public static class AdPositionInfo {
        @JSONField(name = "adImg")
        public String mAdImg;
        @JSONField(name = "adLink")
        public String mAdLink;
    }

    /**
     * Each gift carries a double price, a use condition, a name, a validity text and an int gift
     * type.
     */
    public static class AppHomeLibaoGiftListData {
        @JSONField(name = "giftPrice")
        public double mGiftPrice;
        @JSONField(name = "useCondition")
        public String mUseCondition;
        @JSONField(name = "giftName")
        public String mGiftName;
        @JSONField(name = "validTime")
        public String mValidTime;
        @JSONField(name = "giftType")
        public int mGiftType;
    }
}
