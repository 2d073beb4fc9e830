/*
 * Holds one int index, set at construction and publicly mutable.
 */
package com.dormenex.client.observer.bean;

public class IndexEvent {

    public int index;

    public IndexEvent(int index) {
        this.index = index;
    }
}
