/*
 * Holds the navigation entries of the product detail page, each with a name, image, link and event
 * id as strings, filled by fastjson. Nothing here acts on them.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ProductDetailNaviListResult {
    @JSONField(name = "naviList")
    public List<ProductDetailNaviItemResult> mProductDetailNaviList;

    public static class ProductDetailNaviItemResult {
        @JSONField(name = "itemName")
        public String mItemName;
        @JSONField(name = "itemImg")
        public String mItemImg;
        @JSONField(name = "itemUrl")
        public String mItemUrl;
        @JSONField(name = "itemEventId")
        public String mItemEventId;
    }
}
