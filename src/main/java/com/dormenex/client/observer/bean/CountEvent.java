/*
 * Holds one int count with no behavior or validation.
 */
package com.dormenex.client.observer.bean;

public class CountEvent {

    public int count;
}
