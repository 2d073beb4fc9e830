/*
 * Holds one int selected index with no behavior or validation.
 */
package com.dormenex.client.observer.bean;

public class SelectedIndex {

    public int selectedIndex;
}
