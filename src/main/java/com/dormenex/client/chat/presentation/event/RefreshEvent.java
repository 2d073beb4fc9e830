/*
 * Singleton Observable set as the config's refresh listener; each onRefresh notifies observers
 * with no argument.
 */
package com.dormenex.client.chat.presentation.event;

import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * 登录后本地数据与服务器同步完成的通知，观察者重新加载消息。
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    private static final RefreshEvent instance = new RefreshEvent();

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        return instance;
    }

    public TIMUserConfig configure(TIMUserConfig config) {
        return config.setRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Needed before every notify, since Observable ignores notifyObservers while the changed
        // flag is clear.
        setChanged();
        notifyObservers();
    }
}
