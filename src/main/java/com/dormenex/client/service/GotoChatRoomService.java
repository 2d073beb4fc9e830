/*
 * Bound service through which another component asks for the chat room to be opened by sending a
 * Messenger message. onBind hands out the binder of a Messenger that wraps IncomingHandler. A
 * message with what 1 carries a GoChatRoom parcelable under key "1", which the handler unpacks and
 * posts on EventBus. Other message codes are ignored.
 */
package com.dormenex.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.dormenex.log.Logger;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.GoChatRoom;

/**
 * 去聊天室Service
 */
public class GotoChatRoomService extends Service {
    private static final String TAG = "GotoChatRoomService";

    @Override
    public void onCreate() {
        Logger.info(TAG, "GotoChatRoomService -> onCreate");
        super.onCreate();
    }

    private Messenger clientMessenger = null;

    /**
     * The no-argument Handler constructor ties IncomingHandler to the looper of the thread
     * creating the service, so incoming messages are handled on that thread.
     */
    private Messenger serviceMessenger = new Messenger(new IncomingHandler());

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG, "GotoChatRoomService -> onBind");
        return serviceMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "GotoChatRoomService -> onDestroy");
        clientMessenger = null;
        super.onDestroy();
    }

    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Logger.info(TAG, "ServiceHandler -> handleMessage");
            switch (msg.what) {
                case 1:
                    Bundle b = msg.getData();
                    // The class loader is set before reading the parcelable so that the Bundle can
                    // resolve the GoChatRoom class when unparcelling it.
                    b.setClassLoader(getClass().getClassLoader());
                    if (b != null) {
                        GoChatRoom goChatRoom = b.getParcelable("1");
                        Logger.info(TAG, "goChatRoom  : " + goChatRoom);
                        // A missing entry is logged as null and dropped rather than posted.
                        if (goChatRoom != null) {
                            EventBus.post(goChatRoom);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
