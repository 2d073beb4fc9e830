package com.dormenex.client.bean;

import com.tencent.qcloud.timchat.model.Message;

import java.util.List;

/**
 * A menu shown in the chat: the message it acts on and the entries it offers.
 */
public class MenuMessage {
    public List<Integer> type;
    public Message msg;

    public MenuMessage(Message msg, List<Integer> type) {
        this.msg = msg;
        this.type = type;
    }
}
