/*
 * Holds one checked flag, set at construction and publicly mutable.
 */
package com.dormenex.client.observer.bean;

public class CheckedState {

    public boolean checked;

    public CheckedState(boolean checked) {
        this.checked = checked;
    }

}
