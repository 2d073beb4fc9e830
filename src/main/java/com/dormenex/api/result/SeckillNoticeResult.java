/*
 * Maps a seckill notice response into two parts. nextPros is a paged SeckillInfo holding products,
 * a description and counts. pushList is a list of time-labelled groups of the same SeckillProduct
 * type.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class SeckillNoticeResult implements Serializable {
    /**
     * Every class here uses version id 1L. The nested SeckillInfo and NoticeInfo must be
     * Serializable too, because the outer object holds them.
     */
    private static final long serialVersionUID = 1L;
    @JSONField(name = "nextPros")
    public SeckillInfo mSeckillInfo;
    @JSONField(name = "pushList")
    public List<NoticeInfo> mNoticeInfo;

    public static class SeckillInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @JSONField(name = "list")
        public List<SeckillProduct> mSeckillProducts;
        @JSONField(name = "desc")
        public String mDescription;
        @JSONField(name = "totalCount")
        public int mTotalCount;
        @JSONField(name = "pageCount")
        public int mPageCount;
    }

    public static class NoticeInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @JSONField(name = "desc")
        public String mTimeInfo;
        @JSONField(name = "sublist")
        public List<SeckillProduct> mPushProducts;
        /**
         * Parsed as an int from isOngoing, so a missing key leaves 0.
         */
        @JSONField(name = "isOngoing")
        public int mHasBegin;
    }
}
