/*
 * Bundles a product id, quantity, cart-origin flag and detail result; the constructor takes
 * quantity before fromCart, unlike the field order.
 */
package com.dormenex.client.observer.bean;

import com.dormenex.api.result.ProductDetailResult;

public class ProductDetailEvent {

    public int productId;
    public boolean fromCart;
    public ProductDetailResult detail;
    public int quantity;

    public ProductDetailEvent(int productId, int quantity, boolean fromCart, ProductDetailResult detail) {
        this.productId = productId;
        this.quantity = quantity;
        this.fromCart = fromCart;
        this.detail = detail;
    }
}
