package com.dormenex.client.observer.bean;

/**
 * Has no fields; delivery tells that the cart changed.
 */
public class CartChangeEvent {

}
