package com.dormenex.client.bean;

/**
 * Posted when the number of products in the O2O cart changed.
 */
public class O2OCartNotifyBean {
    public int number;

    public O2OCartNotifyBean(int number) {
        this.number = number;
    }
}
