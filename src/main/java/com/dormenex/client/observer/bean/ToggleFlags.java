/*
 * Holds a visible flag, false by default, and an enabled flag, true by default.
 */
package com.dormenex.client.observer.bean;

public class ToggleFlags {

    public boolean visible;
    public boolean enabled = true;
}
