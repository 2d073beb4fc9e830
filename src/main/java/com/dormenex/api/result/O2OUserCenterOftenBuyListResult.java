/*
 * Maps the user centre's often-bought product list. Each field keeps its JSON key exactly as
 * spelled, prodcutName included.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class O2OUserCenterOftenBuyListResult {

    @JSONField(name = "oftenBuyProductList")
    public List<OftenBuyProduct> mOftenBuyProductList;

    public static class OftenBuyProduct {

        @JSONField(name = "imgPath")
        public String imgPath;

        @JSONField(name = "prodcutName")
        public String prodcutName;

        /**
         * This is kept as a string, so callers must parse it before doing any arithmetic.
         */
        @JSONField(name = "buyCount")
        public String buyCount;

        @JSONField(name = "productId")
        public int productId;
    }
}
