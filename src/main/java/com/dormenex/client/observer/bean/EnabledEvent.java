/*
 * Holds one enabled flag that is true unless set otherwise.
 */
package com.dormenex.client.observer.bean;

public class EnabledEvent {

    public boolean enabled = true;
}
