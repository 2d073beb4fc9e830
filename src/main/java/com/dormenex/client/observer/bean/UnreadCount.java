/*
 * Holds one int unread count with no behavior or validation.
 */
package com.dormenex.client.observer.bean;

public class UnreadCount {

    public int unreadCount;
}
