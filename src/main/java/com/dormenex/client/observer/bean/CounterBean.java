/*
 * Pairs a per-instance value with a static counter shared by every instance.
 */
package com.dormenex.client.observer.bean;

public class CounterBean {

    public static int sequenceCounter;
    public int value;

}
