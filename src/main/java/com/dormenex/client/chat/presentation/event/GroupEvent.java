/*
 * Singleton Observable that turns group tips of the Tencent IM SDK into JOIN or QUIT
 * notifications. configure wraps the group event listener the config already has: the old listener
 * runs first, then the tip type is mapped, and observers receive a GroupEventType.
 */
package com.dormenex.client.chat.presentation.event;

import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * 群成员进出事件，来自群提示。
 */
public class GroupEvent extends Observable {

    private static final GroupEvent instance = new GroupEvent();

    private GroupEvent() {
    }

    public static GroupEvent getInstance() {
        return instance;
    }

    /**
     * Listens to the group tips after the config's own group event listener.
     */
    public TIMUserConfig configure(TIMUserConfig config) {
        // Captured before replacement so any listener set earlier, such as the one GroupInfoEvent
        // installs, keeps getting every tip.
        final TIMGroupEventListener next = config.getGroupEventListener();
        return config.setGroupEventListener(new TIMGroupEventListener() {
            @Override
            public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                if (next != null) next.onGroupTipsEvent(elem);
                // Join posts JOIN; Quit and Kick both post QUIT; every other tip type posts
                // nothing.
                switch (elem.getTipsType()) {
                    case Join:
                        post(NotifyType.JOIN);
                        break;
                    case Quit:
                    case Kick:
                        post(NotifyType.QUIT);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void post(NotifyType type) {
        // Observable notifies only after setChanged, and notifyObservers clears the flag, so each
        // post has to set it again.
        setChanged();
        notifyObservers(new GroupEventType(type));
    }

    public enum NotifyType {
        JOIN, QUIT
    }

    public static class GroupEventType {
        public final NotifyType type;

        GroupEventType(NotifyType type) {
            this.type = type;
        }
    }
}
