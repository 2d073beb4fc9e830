/*
 * Holds one int count with no behavior or validation.
 */
package com.dormenex.client.observer.bean;

public class BadgeCount {

    public int count;
}
