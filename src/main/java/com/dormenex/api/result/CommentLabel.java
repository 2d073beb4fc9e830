/*
 * A label that can be attached to a comment, read from JSON.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class CommentLabel {

    @JSONField(name = "labelId")
    public int mLabelId;
    @JSONField(name = "content")
    public String mContent;
    @JSONField(name = "color")
    public String mColor;
    @JSONField(name = "transparency")
    public int mTransparency;
    /**
     * Unlike the others, this field has no JSONField name, and it starts as false after parsing.
     */
    public boolean mSelected;
}
