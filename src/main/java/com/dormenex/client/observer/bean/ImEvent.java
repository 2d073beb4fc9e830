package com.dormenex.client.observer.bean;

/**
 * State of the IM sign-in: 1 signed in, 4 failed with code and desc.
 */
public class ImEvent {

    public int state;
    public int code;
    public String desc;

    public ImEvent(int state) {
        this.state = state;
    }

    public ImEvent(int state, int code, String desc) {
        this.state = state;
        this.code = code;
        this.desc = desc;
    }
}
