/*
 * Holds the list of comment labels read from JSON key labelList.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 拉取评价标签数据
 *
 */
public class CommentLabelResult {

    @JSONField(name = "labelList")
    public List<CommentLabel> mLabels;

}
