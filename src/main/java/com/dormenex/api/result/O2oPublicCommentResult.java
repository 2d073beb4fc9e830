/*
 * Maps a reply to posting a comment, which holds one boolean under the comment key.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class O2oPublicCommentResult {
    @JSONField(name = "comment")
   public boolean mComment;
}
