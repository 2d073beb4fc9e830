/*
 * Describes a chat room by numeric id, enabled flag and title, with an optional callback that
 * notifySuccess invokes. The id-based constructors and factories mark the room enabled. The empty
 * and callback-only ones leave enabled false and roomId 0. Only roomId, enabled and title cross a
 * Parcel, so a copy rebuilt through CREATOR has no callback.
 */
package com.dormenex.client.observer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.IMHelper;

public class GoChatRoom implements Parcelable {

    public int roomId;
    public boolean enabled;
    public String title;
    public IMHelper.ToastErrorCallback callback;

    public static GoChatRoom create() {
        return new GoChatRoom();
    }

    public static GoChatRoom createById(int roomId, String title) {
        return new GoChatRoom(roomId, title);
    }

    public static GoChatRoom createByCode(String roomCode, String title) {
        return new GoChatRoom(roomCode, title);
    }

    public static GoChatRoom createWithCallback(IMHelper.ToastErrorCallback callback, String title) {
        GoChatRoom object = new GoChatRoom(callback);
        object.title = title;
        return object;
    }

    public GoChatRoom() {
    }

    public GoChatRoom(int id) {
        roomId = id;
        enabled = true;
    }

    public GoChatRoom(String id, String title) {
        roomId = StringUtils.toInt(id);
        this.title = title;
        enabled = true;
    }

    public GoChatRoom(int id, String title) {
        roomId = id;
        this.title = title;
        enabled = true;
    }

    public GoChatRoom(IMHelper.ToastErrorCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing when callback is null, which is the case for every unparceled instance.
     */
    public void notifySuccess() {
        if(callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order, int then byte then string;
        // enabled is encoded as 1 or 0.
        dest.writeInt(this.roomId);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
    }

    protected GoChatRoom(Parcel in) {
        this.roomId = in.readInt();
        // Any nonzero byte reads back as true.
        this.enabled = in.readByte() != 0;
        this.title = in.readString();
    }

    public static final Creator<GoChatRoom> CREATOR = new Creator<GoChatRoom>() {
        @Override
        public GoChatRoom createFromParcel(Parcel source) {
            return new GoChatRoom(source);
        }

        @Override
        public GoChatRoom[] newArray(int size) {
            return new GoChatRoom[size];
        }
    };
}
