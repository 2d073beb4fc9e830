/*
 * Lists experience rules grouped by category. Each ExperenceRuleList has a display name, an int
 * code and its rules. Each ExperenceRule has an action name, a score text, a limit and an int
 * score.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommunityExperenceRuleListResult {

    @JSONField(name = "data")
    public List<ExperenceRuleList> mData;

    public static class ExperenceRuleList {
        @JSONField(name = "nameText")
        public String mNameText;
        @JSONField(name = "nameCode")
        public int mNameCode;
        @JSONField(name = "ruleList")
        public List<ExperenceRule> mRuleList;
    }

    public static class ExperenceRule {
        @JSONField(name = "actionName")
        public String mActionName;
        @JSONField(name = "scoreText")
        public String mScoreText;
        /**
         * Kept as a String, unlike the int mScore, so turning the limit into a number is left to
         * the caller.
         */
        @JSONField(name = "limitScore")
        public String mLimitScore;
        @JSONField(name = "score")
        public int mScore;
    }
}
