package com.dormenex.api.result;

public class PromotionByIdResult {

    /**
     * A product of a promotion; the lists hold it as PromotionProduct.
     */
    public static class ProductListInfo {
    }
}
