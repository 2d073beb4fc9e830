package com.dormenex.client.bean;

/**
 * 价格排序 tab
 */
public class ListPrice extends ListCondition {
    /**
     * Taps on the tab; odd sorts ascending, even descending.
     */
    public int mCountClick;
}
