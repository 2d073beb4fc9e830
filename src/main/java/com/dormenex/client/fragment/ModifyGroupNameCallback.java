/*
 * Finishes an owner's group rename once the IM call succeeds. It writes the new name into the
 * listener's group, redraws the chat list through the fragment's adapter, then calls
 * IMHelper.joinChatGroup with the group id from the listener's tag and the new name.
 */
package com.dormenex.client.fragment;

import com.dormenex.client.util.IMHelper;

class ModifyGroupNameCallback extends IMHelper.ToastErrorCallback {
    final RenameGroupListener renameListener;
    final String newName;

    ModifyGroupNameCallback(RenameGroupListener listener, String newName) {
        this.renameListener = listener;
        this.newName = newName;
    }

    @Override
    public void onSuccess() {
        renameListener.group.mGroupName = newName;
        renameListener.chatListFragment.adapter.notifyDataSetChanged();
        IMHelper.joinChatGroup(String.valueOf(renameListener.tag.mGroupId), newName, null);
    }
}
