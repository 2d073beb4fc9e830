/*
 * Wraps a list of TIMMessage objects, stored as given without copying.
 */
package com.dormenex.client.observer.bean;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

public class ChatMessagesEvent {

    public List<TIMMessage> messages;

    public ChatMessagesEvent(List<TIMMessage> messages) {
        this.messages = messages;
    }
}
