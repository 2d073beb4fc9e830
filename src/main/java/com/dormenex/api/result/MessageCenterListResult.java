/*
 * Maps the message-center list, each entry with an int type, title, description, unread count and
 * two long time values.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MessageCenterListResult {

    @JSONField(name = "list")
    public List<MessageCenter> mMessageCenterList;

    public static class MessageCenter {
        @JSONField(name = "type")
        public int mType;
        @JSONField(name = "title")
        public String mTitle;
        @JSONField(name = "description")
        public String mDescription;
        @JSONField(name = "unreadNum")
        public int mUreadNum;
        /**
         * Both this and the next field are longs, so large epoch-millisecond values fit.
         */
        @JSONField(name = "informTime")
        public long mInformTime;
        @JSONField(name = "current")
        public long mCunrrent;
    }
}
