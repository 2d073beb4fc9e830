/*
 * Parsed list of order-cancel reasons under the cancelReasonDict key; each entry pairs a numeric
 * rejection status id with its display text.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class O2OOrderCancelReasonResult {

    @JSONField(name = "cancelReasonDict")
    public List<ReasonData> mReasonList;

    public static class ReasonData {
        @JSONField(name = "rejectedStatusId")
        public int mRejectedStatusId;

        @JSONField(name = "reasonRejection")
        public String mReasonRejection;
    }
}
