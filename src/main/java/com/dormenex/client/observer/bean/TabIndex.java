/*
 * Holds one int tab index with no behavior or validation.
 */
package com.dormenex.client.observer.bean;

public class TabIndex {

    public int tabIndex;
}
