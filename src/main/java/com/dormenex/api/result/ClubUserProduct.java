/*
 * Holds a list of products parsed from JSON. Each product carries both a normal price and a club
 * price.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ClubUserProduct {

    @JSONField(name = "listData")
    public List<Product> mListData;

    public static class Product {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "imgPath")
        public String mImgPath;
        /**
         * The regular price. mClubPrice below is a separate value parsed from its own key, and
         * nothing relates the two here.
         */
        @JSONField(name = "price")
        public double mPrice;
        @JSONField(name = "clubPrice")
        public double mClubPrice;
    }
}
