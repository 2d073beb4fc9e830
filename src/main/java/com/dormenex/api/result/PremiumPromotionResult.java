/*
 * Holds one page of PromotionProduct entries and the page count, filled by fastjson from the named
 * keys.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PremiumPromotionResult {
    @JSONField(name = "pageCount")
    public int mPageCount;
    @JSONField(name = "productList")
    public List<PromotionProduct> mProductList;
}
