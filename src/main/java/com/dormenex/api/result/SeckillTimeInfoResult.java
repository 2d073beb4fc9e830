/*
 * Maps the flash-sale schedule response: a help page URL and a list of sale time slots, each with
 * an id, two display texts and a begin flag.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SeckillTimeInfoResult {
    @JSONField(name = "seckillTimeInfo")
    public SeckillTimeInfo mSeckillTimeInfo;

    public static class SeckillTimeInfo {
        @JSONField(name = "helpUrl")
        public String mHelpUrl;
        @JSONField(name = "seckillTimes")
        public List<SeckillTime> mSeckillTimes;
    }

    public static class SeckillTime {
        @JSONField(name = "seckillId")
        public String mSeckillId;
        @JSONField(name = "seckillInfo")
        public String mSeckillInfo;
        @JSONField(name = "seckillStateInfo")
        public String mSeckillStateInfo;
        /**
         * An int, not a boolean, like the flags of the other responses.
         */
        @JSONField(name = "isBegin")
        public int mIsBegin;
    }
}
