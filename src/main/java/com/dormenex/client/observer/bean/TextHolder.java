/*
 * Holds one text string, set by the constructor and publicly mutable.
 */
package com.dormenex.client.observer.bean;

public class TextHolder {

    public TextHolder(String text) {
        this.text = text;
    }

    public String text;
}
