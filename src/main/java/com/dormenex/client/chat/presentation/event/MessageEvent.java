/*
 * Singleton that is the SDK's message listener and revoke listener at once and forwards everything
 * to its observers. configure adds it as a message listener and returns an extended config with
 * auto report and the revoke listener set. post lets the app notify observers itself; a message
 * posted that way is remembered, so that when the SDK delivers the same message, observers are not
 * told twice.
 */
package com.dormenex.client.chat.presentation.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 消息通知事件：新消息（TIMMessage）、撤回（TIMMessageLocator）和刷新（null）都交给观察者。
 */
public class MessageEvent extends Observable implements TIMMessageListener, TIMMessageRevokedListener {

    private static final MessageEvent instance = new MessageEvent();

    /**
     * Messages this device has already posted. When the server hands the same message back it is
     * not posted a second time.
     */
    private final Set<Object> posted = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    private MessageEvent() {
    }

    public static MessageEvent getInstance() {
        return instance;
    }

    /**
     * 注册消息监听。autoReport 为 true 时收到的消息立即算作已读。
     */
    public TIMUserConfig configure(TIMUserConfig config, boolean autoReport) {
        TIMManager.getInstance().addMessageListener(this);
        return new TIMUserConfigMsgExt(config).enableAutoReport(autoReport).setMessageRevokedListener(this);
    }

    /**
     * A null argument notifies observers but is not remembered, so it cannot suppress any later
     * delivery.
     */
    public void post(Object o) {
        if (o != null) posted.add(o);
        setChanged();
        notifyObservers(o);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            // remove both tests and forgets: after post(m), the first delivery of m is skipped,
            // but a second delivery of m notifies.
            if (!posted.remove(item)) {
                setChanged();
                notifyObservers(item);
            }
        }
        return false;
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator locator) {
        setChanged();
        notifyObservers(locator);
    }
}
