/*
 * Wraps a list of product ids for JSON, and the list starts empty instead of null.
 */
package com.dormenex.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * The products the user has looked at, oldest first.
 */
public class BrowserProduct {
    @JSONField(name = "products")
    public List<Product> mProducts = new ArrayList<Product>();

    public static class Product {
        @JSONField(name = "id")
        public String mId;

        /**
         * fastjson uses this no-argument constructor to build each entry when parsing.
         */
        public Product() {
        }

        public Product(String id) {
            mId = id;
        }
    }
}
