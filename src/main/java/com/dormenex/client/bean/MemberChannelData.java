package com.dormenex.client.bean;

public class MemberChannelData {
    public static class BaseBean {
    }
    public static class Header {
    }
    public static class Product {
    }
    public static class TabInfo {
    }
}
