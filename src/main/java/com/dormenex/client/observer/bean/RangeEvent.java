/*
 * Holds a start and end int pair with no ordering enforced.
 */
package com.dormenex.client.observer.bean;

public class RangeEvent {

    public int rangeStart;
    public int rangeEnd;
}
