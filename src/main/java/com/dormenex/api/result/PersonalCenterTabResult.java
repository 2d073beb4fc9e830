/*
 * Holds five counts for the personal center tabs as fastjson maps them: published and favorite
 * topics, groups, attention and fans.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class PersonalCenterTabResult {
    @JSONField(name = "publishTopicCount")
    public int mPublishTopicCount;
    @JSONField(name = "favoriteTopicCount")
    public int mFavoriteTopicCount;
    @JSONField(name = "groupCount")
    public int mGroupCount;
    @JSONField(name = "attentionCount")
    public int mAttentionCount;
    @JSONField(name = "fansCount")
    public int mFansCount;
}
