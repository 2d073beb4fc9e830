/*
 * Holds a keyword string and a checked flag that starts false.
 */
package com.dormenex.client.observer.bean;

public class KeywordEvent {

    public String keyword;
    public boolean checked = false;
}
