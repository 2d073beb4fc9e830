/*
 * Pages experience records grouped by date. Each ExperenceRecordList holds a date text and the
 * records under it. Each ExperenceRecord gives an action name with its score both as display text
 * and as an int.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommunityExperenceRecordListResult {

    @JSONField(name = "totalPage")
    public int mTotalPage;
    @JSONField(name = "data")
    public List<ExperenceRecordList> mData;

    public static class ExperenceRecordList {
        @JSONField(name = "dateline")
        public String mDateLineText;
        @JSONField(name = "recordList")
        public List<ExperenceRecord> mRecordList;
    }

    public static class ExperenceRecord {
        @JSONField(name = "actionName")
        public String mActionName;
        @JSONField(name = "scoreText")
        public String mScoreText;
        /**
         * mScore and mScoreText come from separate keys, so nothing in this class keeps them in
         * step.
         */
        @JSONField(name = "score")
        public int mScore;
    }
}
