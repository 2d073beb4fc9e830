/*
 * Sent with the GoChatRoom event from RenameGroupListener.onInput. On success it passes the
 * entered name on to renameGroup; other outcomes are left to the IMHelper.ToastErrorCallback base.
 */
package com.dormenex.client.fragment;

import com.dormenex.client.util.IMHelper;

class EnterRoomRenameCallback extends IMHelper.ToastErrorCallback {
    final RenameGroupListener renameListener;
    final String newName;

    EnterRoomRenameCallback(RenameGroupListener listener, String newName) {
        this.renameListener = listener;
        this.newName = newName;
    }

    @Override
    public void onSuccess() {
        renameListener.renameGroup(newName);
    }
}
