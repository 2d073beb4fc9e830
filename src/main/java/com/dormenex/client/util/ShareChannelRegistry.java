/*
 * Maps share-handler classes to numeric ids and fixed display labels; both lookups depend on a
 * static map that clear() empties and sets to null.
 */
package com.dormenex.client.util;

import com.dormenex.client.pay.QqShareChannel;
import com.dormenex.client.pay.QzoneShareChannel;
import com.dormenex.client.pay.WeChatShare;
import com.dormenex.client.pay.WeixinCircleShareHandler;
import com.dormenex.client.pay.WeiboShareHandler;

import java.util.LinkedHashMap;

public class ShareChannelRegistry {

    /**
     * Insertion-ordered map from handler class to id; while it is null, each lookup returns its
     * default value.
     */
    private static LinkedHashMap<Class<?>, Integer> classIds;

    public static void clear() {
        if (classIds != null) {
            classIds.clear();
            classIds = null;
        }
    }

    public static int getShareId(Class<?> cls) {
        // -1 is returned when the map is null or the class has no entry.
        int shareId = -1;
        if (classIds != null) {
            Integer id = classIds.get(cls);
            if (id != null) {
                shareId = id.intValue();
            }
        }
        return shareId;
    }

    public static String getChannelName(Class<?> cls) {
        String channelName = "";
        // A label is returned only while the map is non-null and only for the five listed classes;
        // any other class gets an empty string.
        if (classIds != null) {
            if (WeChatShare.class == cls) {
                channelName = "微信好友";
            } else if (WeixinCircleShareHandler.class == cls) {
                channelName = "朋友圈";
            } else if (QqShareChannel.class == cls) {
                channelName = "QQ好友";
            } else if (QzoneShareChannel.class == cls) {
                channelName = "QQ空间";
            } else if (WeiboShareHandler.class == cls) {
                channelName = "新浪微博";
            }
        }
        return channelName;
    }
}
