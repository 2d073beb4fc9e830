/*
 * Holds a position, a count and a product detail result.
 */
package com.dormenex.client.observer.bean;

import com.dormenex.api.result.ProductDetailResult;

public class ProductDetailRequest {

    public int position;
    public int count;
    public ProductDetailResult detail;
}
