package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员频道(金币商城)
 */
public class MemberChannelData {
    @JSONField(name = "tabList")
    public List<TabInfo> mTabList;
    /**
     * tabId of the tab to open first; 0 for the first tab.
     */
    @JSONField(name = "lockNum")
    public int lockNum;
    @JSONField(name = "list")
    public List<Product> mList;
    @JSONField(name = "totalPage")
    public int mTotalPage;

    public static class TabInfo {
        @JSONField(name = "tabId")
        public int tabId;
        @JSONField(name = "tabName")
        public String tabName;
    }

    /**
     * A row of the channel list; mType picks its view.
     */
    public static class BaseBean {
        public int mType;
    }

    public static class Product extends BaseBean {
        public static final int TYPE = 1;

        @JSONField(name = "id")
        public int mId;
        @JSONField(name = "goldmallproductId")
        public int mGoldmallproductId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "image")
        public String mImage;
        @JSONField(name = "requireNubs")
        public int mRequireNubs;
        /**
         * Money to pay besides the coins; null when coins alone buy it.
         */
        @JSONField(name = "exchangePrice")
        public String mExchangePrice;
        @JSONField(name = "deliveryDescription")
        public String mDeliveryDescription;
        /**
         * luck_draw, official_ticket, other_ticket, official_exchangeCode, or empty for goods.
         */
        @JSONField(name = "exchangeType")
        public String mExchangeType;
        @JSONField(name = "drawLuckUrl")
        public String mDrawLuckUrl;

        public Product() {
            mType = TYPE;
        }
    }

    /**
     * 会员信息
     */
    public static class Header {
        @JSONField(name = "userRank")
        public String mUserRank;
        @JSONField(name = "phoneNum")
        public String mPhoneNum;
        @JSONField(name = "userImg")
        public String mUserImg;
        @JSONField(name = "goldMoney")
        public int mGoldMoney;
        @JSONField(name = "signDays")
        public int mSignDays;
        @JSONField(name = "isSignTody")
        public boolean mIsSignTody;
        @JSONField(name = "drawLuckUrl")
        public String drawLuckUrl;
    }

    /**
     * The products of list without its null entries; an empty list for null.
     */
    public static List<Product> filterInvalidProduct(List<Product> list) {
        List<Product> result = new ArrayList<Product>();
        if (list != null) {
            for (Product product : list) {
                if (product != null) {
                    result.add(product);
                }
            }
        }
        return result;
    }
}
