/*
 * Holds hint and text strings plus a selected flag.
 */
package com.dormenex.client.observer.bean;

public class SelectionText {

    public String hint;
    public String text;
    public boolean selected;
}
