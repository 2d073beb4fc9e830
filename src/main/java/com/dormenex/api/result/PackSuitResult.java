package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class PackSuitResult {
    @JSONField(name = "promoProduct")
    public List<PromoProInfo> mPromoProduct;

    /**
     * One suit: its products and the price of the whole group.
     */
    public static class PromoProInfo {
        @JSONField(name = "proupTitle")
        public String mProupTitle;
        @JSONField(name = "groupPrice")
        public double mGroupPrice;
        @JSONField(name = "canAddShopingCart")
        public boolean mCanAddShopingCart;
        @JSONField(name = "productList")
        public ArrayList<ProInfo> mProductList;
        /**
         * How many products of a pick-your-own package are to be chosen, and its title.
         */
        @JSONField(name = "limitNum")
        public int mLimitNum;
        @JSONField(name = "title")
        public String mTitle;
        /**
         * Whether the suit is unfolded in the list; kept on the page only.
         */
        public boolean mIsCheck;
    }

    public static class ProInfo {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "productName")
        public String mProductName;
        @JSONField(name = "imgUrl")
        public String mImgUrl;
        @JSONField(name = "price")
        public double mPrice;
        @JSONField(name = "self")
        public boolean mSelf;
        @JSONField(name = "nicePercent")
        public String mNicePercent;
        @JSONField(name = "commentCount")
        public int mCommentCount;
        /**
         * "in_stock" while the product can be bought; mAlertInfo tells the stock state otherwise.
         */
        @JSONField(name = "alertCode")
        public String mAlertCode;
        @JSONField(name = "alertInfo")
        public String mAlertInfo;
        /**
         * Picked by the user; kept on the page only.
         */
        public boolean mIsCheck;
    }
}
