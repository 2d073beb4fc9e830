/*
 * Pairs an int result code with a message string.
 */
package com.dormenex.client.observer.bean;

public class ResultMessage {

    public int resultCode;
    public String resultMessage;
}
