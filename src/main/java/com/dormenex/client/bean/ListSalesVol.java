package com.dormenex.client.bean;

/**
 * 销量排序 tab
 */
public class ListSalesVol extends ListCondition {
}
