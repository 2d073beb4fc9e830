package com.dormenex.client.bean;

import java.util.List;

/**
 * A menu shown in the chat.
 */
public class MenuMessage {
    public List<Integer> type;
    public String msg;
}
