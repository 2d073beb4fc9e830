/*
 * Maps the push settings response: a list of named switches, each keyed by mSwitchType, and the
 * hour range in which pushes are sent.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SwitchInfoResult {
    @JSONField(name = "switchInfos")
    public List<SwitchInfoItem> mSwitchInfos;
    /**
     * The hours in which messages are pushed.
     */
    @JSONField(name = "timeQuantum")
    public TimeQuantumItem mTimeQuantum;

    public static class SwitchInfoItem {
        @JSONField(name = "switchType")
        public String mSwitchType;
        @JSONField(name = "switchName")
        public String mSwitchName;
        /**
         * "true" or "false".
         */
        @JSONField(name = "switchStatus")
        public String mSwitchStatus;
    }

    /**
     * The hours are plain ints, and this class keeps no rule on their range.
     */
    public static class TimeQuantumItem {
        @JSONField(name = "startHour")
        public int mStartHour;
        @JSONField(name = "endHour")
        public int mEndHour;
    }
}
