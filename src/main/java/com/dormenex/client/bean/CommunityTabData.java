package com.dormenex.client.bean;

public class CommunityTabData {
    public static class TabInfo {
    }
}
