/*
 * Holds an int state per instance and a static lastToken shared by all instances.
 */
package com.dormenex.client.observer.bean;

public class LoginStateEvent {

    public static String lastToken;

    public int state;    //1 登录成功
}
