/*
 * Holds one URL string with no behavior or validation.
 */
package com.dormenex.client.observer.bean;

public class UrlHolder {

    public String url;
}
