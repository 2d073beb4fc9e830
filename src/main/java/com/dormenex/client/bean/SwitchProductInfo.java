/*
 * Gathers one product's id, name and image with its related-product entries and its full detail
 * result. Instances are assembled with the nested Builder: each setter stores one value and
 * returns the builder so calls can be chained, and build passes the builder to the constructor,
 * which copies every field across. A setter that is never called leaves its field at the Java
 * default, which is 0 for the id and null for the rest.
 */
package com.dormenex.client.bean;

import com.dormenex.api.result.ProductDetailResult;

import java.util.List;

public class SwitchProductInfo {
    public int mProductId;
    public String mProductName;
    public String mProductImg;
    public List<ProductDetailResult.RelatedProductsBo> mSwitchProductsBos;
    public ProductDetailResult mCurrentProductDetail;

    /**
     * Public, so it can also be called with a builder directly; a null builder throws
     * NullPointerException on the first field read.
     */
    public SwitchProductInfo(Builder builder) {
        this.mProductId = builder.productId;
        this.mProductImg = builder.productImg;
        this.mProductName = builder.productName;
        this.mSwitchProductsBos = builder.switchProductsBos;
        this.mCurrentProductDetail = builder.currentProductDetail;
    }

    public static class Builder{
        private int productId;
        private String productName;
        private String productImg;
        private List<ProductDetailResult.RelatedProductsBo> switchProductsBos;
        private ProductDetailResult currentProductDetail;

        public Builder setPId(int productId) {
            this.productId = productId;
            return this;
        }

        public Builder setPName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setPImg(String productImg) {
            this.productImg = productImg;
            return this;
        }

        public Builder setProductDetail(ProductDetailResult productDetail) {
            this.currentProductDetail = productDetail;
            return this;
        }

        public Builder setBos(List<ProductDetailResult.RelatedProductsBo> bo) {
            this.switchProductsBos = bo;
            return this;
        }

        public SwitchProductInfo build() {
            return new SwitchProductInfo(this);
        }
    }
}
