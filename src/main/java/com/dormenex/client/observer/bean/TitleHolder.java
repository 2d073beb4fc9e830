/*
 * Holds one title string with no behavior or validation.
 */
package com.dormenex.client.observer.bean;

public class TitleHolder {

    public String title;
}
