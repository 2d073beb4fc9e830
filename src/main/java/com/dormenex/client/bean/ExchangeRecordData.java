package com.dormenex.client.bean;

public class ExchangeRecordData {
    public static class ExchangeData {
    }
}
