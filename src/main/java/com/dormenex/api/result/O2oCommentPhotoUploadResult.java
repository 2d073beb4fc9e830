/*
 * Maps a comment photo upload reply whose result object holds a status code and the stored file
 * path.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class O2oCommentPhotoUploadResult {
    public static class Result {
        /**
         * 状态码
         */
        @JSONField(name = "status")
        public int mStatus;

        /**
         * 上传图片存放服务器上的路径
         */
        @JSONField(name = "filePath")
        public String mFilePaths;
    }

    /**
     * This is null when the reply has no result object, so check it before reading its fields.
     */
    @JSONField(name = "result")
    public Result mResult;

}
