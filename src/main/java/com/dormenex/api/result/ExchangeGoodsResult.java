/*
 * Maps a titled list of promotion products for an exchange section.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ExchangeGoodsResult {

    @JSONField(name = "title")
    public String mTitle;
    @JSONField(name = "productList")
    public List<PromotionProduct> mProductList;
}
