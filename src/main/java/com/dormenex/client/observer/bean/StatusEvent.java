/*
 * Holds one int status code, set at construction and publicly mutable.
 */
package com.dormenex.client.observer.bean;

public class StatusEvent {

    public int statusCode;

    public StatusEvent(int statusCode) {
        this.statusCode = statusCode;
    }
}
