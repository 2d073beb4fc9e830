package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ExchangeAdvertProductResult {

    @JSONField(name = "exchangeProduct")
    public List<Product> mExchangeProduct;
    @JSONField(name = "topicName")
    public String mTopicName;
    @JSONField(name = "pageCount")
    public int mPageCount;
    @JSONField(name = "tabList")
    public List<Tab> mTabList;

    public static class Product {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "imgPath")
        public String mImgPath;
        @JSONField(name = "slogan")
        public String mSlogan;
        @JSONField(name = "headLabel")
        public String mHeadLabel;
        @JSONField(name = "commentCount")
        public String mCommentCount;
        @JSONField(name = "curPrice")
        public double mCurPrice;
        @JSONField(name = "price")
        public double mPrice;
        @JSONField(name = "inventory")
        public int mInventory;
    }

    public static class Tab {
        @JSONField(name = "id")
        public int mId;
        @JSONField(name = "name")
        public String mName;
        public boolean mSelected;
    }
}
