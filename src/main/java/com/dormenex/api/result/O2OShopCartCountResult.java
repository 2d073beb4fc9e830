/*
 * Maps the shop cart summary reply: the total item count, saved and total prices as BigDecimal, an
 * optional toast text, and the list of cart lines.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.List;

public class O2OShopCartCountResult {
    @JSONField(name = "totalNum")
    public int mTotalNum;

    @JSONField(name = "savePrice")
    public BigDecimal mSavePrice;

    @JSONField(name = "totalPrice")
    public BigDecimal mTotalPrice;

    @JSONField(name = "preventToast")
    public String mPreventToast;

    @JSONField(name = "items")
    public List<CartData> mCartList;

    /**
     * One cart line, keyed by the string mItemId, with its own product id, unit price, stock count
     * and chosen count.
     */
    public static class CartData{
        @JSONField(name = "productId")
        public int mProductId;
        @JSONField(name = "productName")
        public String mProductName;
        @JSONField(name = "salePrice")
        public BigDecimal mSalePrice;
        @JSONField(name = "itemId")
        public String mItemId;
        @JSONField(name = "alert")
        public String mAlert;
        @JSONField(name = "inventory")
        public int mInventory;
        /**
         * The JSON key count is read into mProductCount, which sits apart from mInventory.
         */
        @JSONField(name = "count")
        public int mProductCount;
    }
}
