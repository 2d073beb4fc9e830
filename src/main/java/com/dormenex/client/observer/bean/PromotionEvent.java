/*
 * Carries either a product id or a product object; each constructor sets only its own field,
 * leaving the other at 0 or null.
 */
package com.dormenex.client.observer.bean;

import com.dormenex.api.result.PromotionProduct;

public class PromotionEvent {

    public int productId;
    public PromotionProduct product;

    public PromotionEvent(int productId) {
        this.productId = productId;
    }

    public PromotionEvent(PromotionProduct product) {
        this.product = product;
    }
}
