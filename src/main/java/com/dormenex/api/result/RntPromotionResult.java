/*
 * Holds one page of PromotionProduct entries with a title and page count, plus an array of the
 * allowed pick counts, all filled by fastjson.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RntPromotionResult {
    @JSONField(name = "title")
    public String mTitle;
    @JSONField(name = "pageCount")
    public int mPageCount;
    @JSONField(name = "productList")
    public List<PromotionProduct> mProductList;
    /**
     * The numbers of products the user may pick.
     */
    @JSONField(name = "chooseNum")
    public int[] mChooseNum;
}
