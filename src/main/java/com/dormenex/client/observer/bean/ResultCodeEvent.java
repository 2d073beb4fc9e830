/*
 * Holds one int result code, set at construction and publicly mutable.
 */
package com.dormenex.client.observer.bean;

public class ResultCodeEvent {

    public int resultCode;

    public ResultCodeEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
