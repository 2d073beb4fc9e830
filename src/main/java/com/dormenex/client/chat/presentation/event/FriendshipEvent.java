/*
 * Singleton with the same getInstance/configure shape as the other chat events; configure hands
 * the config back untouched.
 */
package com.dormenex.client.chat.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

/**
 * 关系链事件。应用只有群聊，没有好友关系可监听，配置原样交回。
 */
public class FriendshipEvent {

    private static final FriendshipEvent instance = new FriendshipEvent();

    private FriendshipEvent() {
    }

    public static FriendshipEvent getInstance() {
        return instance;
    }

    public TIMUserConfig configure(TIMUserConfig config) {
        return config;
    }
}
