package com.dormenex.client.observer.bean;

/**
 * o2o首页TAB标签索引
 */

public enum O2oTabType {
    /**
     * Declaration order defines ordinal(); anything reading it as the tab index depends on this
     * order.
     */
    HOME,
    ORDER, //订单
    SEND_QUICKLY, //极速达
    CART, //购物车
    MINE //我的
}
