/*
 * Holds one page of products as fastjson fills them from the JSON keys named in the annotations.
 * Calling handleData on the parsed object stamps each product with its index, so a product carries
 * its place in the page even after it leaves the list. The class itself reads none of these values
 * back.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.List;

public class PhoneVipProductResult {
    @JSONField(name = "pageCount")
    public int mPageCount;
    @JSONField(name = "productList")
    public List<PhoneVipProduct> mProductList;

    /**
     * Numbers the products by their place in this page.
     */
    public void handleData() {
        if (mProductList != null) {
            for (int i = 0; i < mProductList.size(); i++) {
                // Numbering starts at 0 in each result object, so the first product of every page
                // gets 0. A null list is skipped, and an empty one does nothing.
                mProductList.get(i).mPosition = i;
            }
        }
    }

    public static class PhoneVipProduct {
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "name")
        public String mName;
        @JSONField(name = "imageUrl")
        public String mImageUrl;
        @JSONField(name = "description")
        public String mDescription;
        @JSONField(name = "price")
        public double mPrice;
        @JSONField(name = "clubPrice")
        public BigDecimal mClubPrice;
        @JSONField(name = "discount")
        public double mDiscount;
        @JSONField(name = "lable")
        public String mLable;
        @JSONField(name = "isSelection")
        public boolean mIsSelection;
        @JSONField(name = "showVideoIcon")
        public boolean mShowVideoIcon;
        /**
         * Has no JSON key in the annotations. handleData sets it, and it reads 0 before that call.
         */
        public int mPosition;
        /**
         * Marks the row of the list that holds the tabs instead of a product.
         */
        public boolean mIsTab;
    }
}
