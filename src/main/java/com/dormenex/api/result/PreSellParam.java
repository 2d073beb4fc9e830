/*
 * Carries pre-sale purchase parameters as strings, is Serializable, and reports whether a product
 * is pre-sale.
 */
package com.dormenex.api.result;

import java.io.Serializable;

public class PreSellParam implements Serializable {
    public String buyNum;
    public String isPreSell;
    public String mMobile;
    public String mProductId;
    
    public static boolean isPreSellProduct(PreSellParam param) {
        // 0:非预售商品，1:预售商品
        return param != null && "1".equals(param.isPreSell);
    }
    
    /**
     * Returns "1" only for a non-null param whose isPreSell is exactly "1". A null param, or any
     * other isPreSell value including null, gives "0".
     */
    public static String getProductType(PreSellParam param) {
        return isPreSellProduct(param) ? "1" : "0";
    }
}
