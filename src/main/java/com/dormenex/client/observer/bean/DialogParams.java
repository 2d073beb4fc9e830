/*
 * Holds dialog title and content plus flags for icon, dismissal and cancelability.
 */
package com.dormenex.client.observer.bean;

public class DialogParams {

    public String title;
    public String content;
    public boolean showIcon;
    public boolean dismissed;
    public boolean cancelable;
}
