/*
 * Holds one int retry count with no behavior or validation.
 */
package com.dormenex.client.observer.bean;

public class RetryCount {

    public int retryCount;
}
