package com.renrovel.visiualfunc;

/**
 * A clickable object of the current screen: its rect in screen pixels and its names.
 */
public class ClickObjInfo {
    public float left;
    public float top;
    public int width;
    public int height;
    // hash of the page and xpath
    public String objKey;
    public String objName;
    public String pageTheme;
    public String xpath;
}
