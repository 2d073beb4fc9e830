/*
 * Holds one int sort index with no behavior or validation.
 */
package com.dormenex.client.observer.bean;

public class SortIndex {

    public int sortIndex;
}
