/*
 * Holds one message string with no behavior or validation.
 */
package com.dormenex.client.observer.bean;

public class MessageHolder {

    public String message;
}
