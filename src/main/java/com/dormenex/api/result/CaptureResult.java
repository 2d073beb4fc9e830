/*
 * Holds the product id and anti-counterfeit diagram URL returned for a scanned product.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 电商防伪
 */
public class CaptureResult {

    @JSONField(name = "productID")
    public int mProductID;

    @JSONField(name = "productForgeryDiagramUrl")
    public String mProductForgeryDiagramUrl;
}
