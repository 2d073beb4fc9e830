package com.dormenex.client.observer.bean;

/**
 * Types 1 and 2 make the cart reload.
 */
public class CartEvent {

    public int type;
}
