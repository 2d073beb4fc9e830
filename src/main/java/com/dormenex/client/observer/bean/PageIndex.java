/*
 * Holds one int index with no behavior or validation.
 */
package com.dormenex.client.observer.bean;

public class PageIndex {

    public int index;
}
