/*
 * Wraps an IM SDK message in the chat's Message subclass, chosen only by the type of its first
 * element, so later elements never affect the choice. getMessage builds the wrapper, and
 * isCustomMessage runs the same first-element test for the custom type alone.
 */
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

/**
 * 按第一个元素的类型把 TIMMessage 包成聊天消息
 */
public class MessageFactory {

    /**
     * Returns null for a message without elements or of a type the chat does not show.
     */
    public static Message getMessage(TIMMessage message) {
        if (message == null || message.getElementCount() == 0) return null;
        // Text and Face share TextMessage because a text message mixes both element kinds; a
        // message whose element 0 is a face still becomes a TextMessage.
        switch (message.getElement(0).getType()) {
            case Text:
            case Face:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Video:
                return new VideoMessage(message);
            case File:
                return new FileMessage(message);
            case GroupTips:
                return new GroupTipMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }

    /**
     * Has the same guards as getMessage, so a null or empty message gives false instead of
     * throwing.
     */
    public static boolean isCustomMessage(TIMMessage message) {
        return message != null && message.getElementCount() > 0 && message.getElement(0).getType() == TIMElemType.Custom;
    }
}
