package com.dormenex.client.bean;

public class CommunityContentData {
    public static class ContentInfo {
    }
}
