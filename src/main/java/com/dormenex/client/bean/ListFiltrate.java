/*
 * Filter tab condition, adding its own mHaveCondition flag to ListCondition.
 */
package com.dormenex.client.bean;

/**
 * 筛选
 */
public class ListFiltrate extends ListCondition {
    public boolean mHaveCondition;
}
