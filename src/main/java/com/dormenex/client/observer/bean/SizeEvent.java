/*
 * Holds width and height ints plus an untyped payload object.
 */
package com.dormenex.client.observer.bean;

public class SizeEvent {

    public int width;
    public int height;

    public Object payload;
}
