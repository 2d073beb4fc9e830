/*
 * Describes one community circle: its fid, name, image, topic and popularity counts, admin id and
 * name, and the alreadyJoin flag. It is Serializable, and each of its fields is a String, int or
 * boolean, so it serializes directly. Ints stay 0 and the flag stays false when their keys are
 * absent.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CommunityCircleInfoResult implements Serializable {

    @JSONField(name = "fid")
    public int mFid;
    @JSONField(name = "circleName")
    public String mCircleName;
    @JSONField(name = "circleImg")
    public String mCircleImg;
    @JSONField(name = "topicNum")
    public int mTopicNum;
    @JSONField(name = "popularityNum")
    public int mPopularityNum;
    @JSONField(name = "adminId")
    public int adminId;
    @JSONField(name = "adminName")
    public String adminName;
    @JSONField(name = "alreadyJoin")
    public boolean mAlreadyJoin;
}
