/*
 * Holds one refreshing flag, false until set.
 */
package com.dormenex.client.observer.bean;

public class RefreshState2 {

    public boolean refreshing;
}
