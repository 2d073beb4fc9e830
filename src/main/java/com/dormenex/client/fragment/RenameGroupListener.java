/*
 * Handles the text entered in a chat-list rename dialog. onInput drops a name equal to the current
 * title; otherwise it posts a GoChatRoom event carrying an EnterRoomRenameCallback, whose success
 * calls renameGroup. renameGroup re-reads the group from the clicked view's item_data tag. For an
 * owned group it sends a group-name change through the IM group manager, finished by
 * ModifyGroupNameCallback. For any other group it stores a remark through
 * ChatListFragment.setRemark. The owner check and group id come from tag, fixed when the dialog
 * opened, while the remark is written to the re-read group.
 */
package com.dormenex.client.fragment;

import android.text.TextUtils;
import android.view.View;

import com.dormenex.api.result.JoinedGroupDataResult;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.GoChatRoom;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.elderio.ui.R;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

class RenameGroupListener implements ConfirmDialog.InputCallback {
    final ChatListFragment chatListFragment;
    final JoinedGroupDataResult.ChatGroup tag;
    final View view;
    JoinedGroupDataResult.ChatGroup group;

    @Override
    public void onInput(final String newName) {
        final String oldName = JoinedGroupDataResult.getGroupTitle(tag, chatListFragment.isSelf, UserSession.getSessionToken());
        if (newName != null && newName.equals(oldName)) {
            return;
        }
        EventBus.post(GoChatRoom.createWithCallback(new EnterRoomRenameCallback(this, newName), tag.mGroupToast));
    }

    final void renameGroup(String newName) {
        Object object = view.getTag(R.id.item_data);
        if (null != object && object instanceof JoinedGroupDataResult.ChatGroup)
            group = (JoinedGroupDataResult.ChatGroup) object;
        if (null != group && !TextUtils.isEmpty(group.mGroupId)) {
            if (tag.mIsOwner) {
                // Only owned groups reject an empty name; a remark can be set to an empty string.
                if (TextUtils.isEmpty(newName)) {
                    return;
                }
                TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(String.valueOf(tag.mGroupId));
                param.setGroupName(newName);
                TIMGroupManagerExt.getInstance().modifyGroupInfo(param, new ModifyGroupNameCallback(this, newName));
            } else {
                chatListFragment.setRemark(String.valueOf(tag.mGroupId), newName, group);
            }
        }
    }

    RenameGroupListener(ChatListFragment chatListFragment, final JoinedGroupDataResult.ChatGroup tag, View view) {
        this.chatListFragment = chatListFragment;
        this.tag = tag;
        this.view = view;
    }
}
