package com.dormenex.client.bean;

public class BrowserProduct {
    public static class Product {
    }
}
