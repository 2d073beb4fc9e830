package com.dormenex.client.bean;

public class CommunityPersonData {
    public static class PersonInfo {
    }
}
