/*
 * Holds the comment tab of a product detail from JSON: a total count, a rate string, labels and a
 * list of comments. Each comment has a first review that carries its own images.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class CommendDetailTabResult {

    @JSONField(name = "commentCount")
    public int mCommentCount;
    /**
     * A string, not a number, as is rate in CartLetYouSelectResult.
     */
    @JSONField(name = "rate")
    public String mRate;
    /**
     * The JSON key labeltList is kept as it stands, so renaming it would stop the field from being
     * filled.
     */
    @JSONField(name = "labeltList")
    public ArrayList<CommentLabel> mLabeltList;
    @JSONField(name = "commentList")
    public ArrayList<CommentList> mCommentList;

    public static class CommentList {
        @JSONField(name = "userName")
        public String mUserName;
        @JSONField(name = "userLevelImg")
        public String mUserLevelImg;
        @JSONField(name = "isClubUser")
        public boolean mIsClubUser;
        @JSONField(name = "firstComment")
        public Comment mFirstComment;
    }

    /**
     * Adds text, score and images to the inherited id and praise fields.
     */
    public static class Comment extends CommendTabResult.BaseComment {
        @JSONField(name = "coment")
        public String mComent;
        @JSONField(name = "comentScore")
        public float mComentScore;
        @JSONField(name = "imgList")
        public List<ImgItem> mImgList;
    }

    public static class ImgItem {
        @JSONField(name = "imgId")
        public int mImgId;
        @JSONField(name = "imgUrl")
        public String mImgUrl;
    }
}
