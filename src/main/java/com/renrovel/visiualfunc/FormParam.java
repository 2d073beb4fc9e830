package com.renrovel.visiualfunc;

/**
 * One field of a form that HttpHelper posts: a plain value, or a file (fileName and data).
 */
public class FormParam {
    public String name;
    public Object value;
    // "" for a plain field
    public String fileName = "";
    public byte[] data;

    public FormParam(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public FormParam(String name, String fileName, byte[] data) {
        this.name = name;
        this.value = "";
        this.fileName = fileName;
        this.data = data;
    }
}
