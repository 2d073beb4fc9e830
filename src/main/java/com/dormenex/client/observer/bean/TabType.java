package com.dormenex.client.observer.bean;

/**
 * Bottom tab identifiers; the order of the constants fixes each ordinal() value.
 */
public enum TabType {
    HOME, //首页
    COMMUNITY, //圈子
    SHOPCART, //购物车
    USERCENTER,//我的
    O2OSHOP; //o2o店铺
}
