/*
 * Holds an index and an enabled flag that starts as true.
 */
package com.dormenex.client.observer.bean;

public class ToggleState {

    public boolean enabled = true;
    public int index;
}
