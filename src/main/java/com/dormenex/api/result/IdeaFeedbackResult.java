/*
 * Holds the feedbackHint string that fastjson maps from the matching JSON key.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class IdeaFeedbackResult {
    @JSONField(name = "feedbackHint")
    public String mFeedbackHint;
}
