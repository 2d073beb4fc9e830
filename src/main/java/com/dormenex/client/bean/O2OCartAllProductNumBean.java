package com.dormenex.client.bean;

/**
 * Posted when the O2O cart changed: either with its product count, or with refresh set to ask
 * for the count to be loaded again.
 */
public class O2OCartAllProductNumBean {
    public int number;
    public boolean refresh;

    public O2OCartAllProductNumBean(int number) {
        this.number = number;
    }

    public O2OCartAllProductNumBean(boolean refresh) {
        this.refresh = refresh;
    }
}
