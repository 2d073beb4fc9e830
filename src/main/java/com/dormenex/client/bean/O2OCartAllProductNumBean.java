package com.dormenex.client.bean;

public class O2OCartAllProductNumBean {
}
