/*
 * Reply to publishing a topic: a success flag and two string lists read from illegallyList and
 * sensitivityList. Both lists stay null when absent, and they are declared as ArrayList.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CommunityPublishTopicResult {

    @JSONField(name = "success")
    public boolean mSuccess;
    @JSONField(name = "illegallyList")
    public ArrayList<String> mIllegallyList;
    @JSONField(name = "sensitivityList")
    public ArrayList<String> mSensitivityList;
}
