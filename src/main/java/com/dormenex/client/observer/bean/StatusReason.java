/*
 * Pairs an int status with a reason string.
 */
package com.dormenex.client.observer.bean;

public class StatusReason {

    public int status;
    public String reason;
}
