/*
 * Holds one loggedIn flag, false until set.
 */
package com.dormenex.client.observer.bean;

public class LoginFlagEvent {

    public boolean loggedIn;
}
