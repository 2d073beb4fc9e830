/*
 * Holds one int position with no behavior or validation.
 */
package com.dormenex.client.observer.bean;

public class PositionHolder {

    public int position;
}
