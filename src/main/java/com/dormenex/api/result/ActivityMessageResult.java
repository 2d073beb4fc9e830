/*
 * Maps a paged list of activity messages from JSON and prepares it for display: handleData marks
 * which items show their time, and getTestList builds sample items of the same shape.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.client.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityMessageResult {

    @JSONField(name = "list")
    public List<ActivityMessageBean> mActivityMessageBeanList;
    @JSONField(name = "pageCount")
    public int mPageCount;

    /**
     * Marks which messages show their time: the first one and each whose time differs from the one before.
     */
    public static List<ActivityMessageBean> handleData(List<ActivityMessageBean> list) {
        // The beans are changed in place and the same list is returned; a null list throws
        // NullPointerException. For times "A", "A", "B" the flags come out true, false, true.
        String lastTime = null;
        for (ActivityMessageBean bean : list) {
            bean.mShowTime = lastTime == null || !lastTime.equals(bean.mTime);
            lastTime = bean.mTime;
        }
        return list;
    }

    /**
     * Sample messages shown instead of the server's list while the test data switch is on.
     */
    public static List<ActivityMessageBean> getTestList() {
        List<ActivityMessageBean> list = new ArrayList<ActivityMessageBean>();
        // One timestamp is read here and shared by all three samples for createTime, current and
        // the formatted time.
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 3; i++) {
            ActivityMessageBean bean = new ActivityMessageBean();
            bean.mInfoId = i;
            bean.mTitle = "测试消息" + i;
            bean.mDescription = "测试内容" + i;
            bean.mCreateTime = now;
            bean.mCunrrent = now;
            bean.mTime = CommonUtils.formatDate(now);
            list.add(bean);
        }
        return list;
    }

    /**
     * Each bean is one message row; images arrive as a list of strings, and getTestList fills
     * createTime and current with System.currentTimeMillis values.
     */
    public static class ActivityMessageBean {
        @JSONField(name = "infoId")
        public int mInfoId;
        @JSONField(name = "infoType")
        public String mInfoType;
        @JSONField(name = "title")
        public String mTitle;
        @JSONField(name = "description")
        public String mDescription;
        @JSONField(name = "image")
        public List<String> mImage;
        @JSONField(name = "time")
        public String mTime;
        @JSONField(name = "createTime")
        public long mCreateTime;
        @JSONField(name = "current")
        public long mCunrrent;
        @JSONField(name = "orderState")
        public int mOrderState;
        @JSONField(name = "pstate")
        public int mPstate;
        @JSONField(name = "extraField")
        public String mExtraField;
        @JSONField(name = "proName")
        public String mProName;
        @JSONField(name = "price")
        public String mPrice;
        /**
         * Not mapped from JSON; stays false until handleData sets it.
         */
        public boolean mShowTime;
    }
}
