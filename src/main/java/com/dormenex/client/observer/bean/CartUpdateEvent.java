package com.dormenex.client.observer.bean;

/**
 * Asks the cart to reload, with or without its recommendations.
 */
public class CartUpdateEvent {

    public boolean update;
    public boolean needRecommend;
}
