/*
 * Singleton Observable that reports group profile changes from group tips. configure chains onto
 * the config's existing group event listener, which runs first; then only ModifyGroupInfo tips go
 * on, and each changed entry gives one GroupInfoChange holding the tip type and the kind of field
 * that changed.
 */
package com.dormenex.client.chat.presentation.event;

import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsGroupInfoType;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * 群资料变更事件，来自群提示，每个变更的字段通知一次。
 */
public class GroupInfoEvent extends Observable {

    private static final GroupInfoEvent instance = new GroupInfoEvent();

    private GroupInfoEvent() {
    }

    public static GroupInfoEvent getInstance() {
        return instance;
    }

    /**
     * Listens to the group tips after the config's own group event listener.
     */
    public TIMUserConfig configure(TIMUserConfig config) {
        // Kept so a listener installed earlier, such as GroupEvent's, still sees every tip.
        final TIMGroupEventListener next = config.getGroupEventListener();
        return config.setGroupEventListener(new TIMGroupEventListener() {
            @Override
            public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                if (next != null) next.onGroupTipsEvent(elem);
                // Member and other tips stop here after the chained listener has had them.
                if (elem.getTipsType() != TIMGroupTipsType.ModifyGroupInfo) return;
                // A tip that changes, say, both the name and the notice has two entries and so
                // gives two notifications.
                for (TIMGroupTipsElemGroupInfo info : elem.getGroupInfoList()) {
                    // Set inside the loop because notifyObservers clears the changed flag; set
                    // once, only the first entry would reach observers.
                    setChanged();
                    notifyObservers(new GroupInfoChange(elem.getTipsType(), info.getType()));
                }
            }
        });
    }

    public static class GroupInfoChange {
        public final TIMGroupTipsType type;
        public final TIMGroupTipsGroupInfoType modifyType;

        GroupInfoChange(TIMGroupTipsType type, TIMGroupTipsGroupInfoType modifyType) {
            this.type = type;
            this.modifyType = modifyType;
        }
    }
}
