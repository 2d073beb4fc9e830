/*
 * Reply to a comment photo upload: a status int and a list of FileInfo entries. Each entry pairs
 * the form field name with the path returned for it.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommentPhotoUploadResult {

    @JSONField(name = "status")
    public int mStatus;
    @JSONField(name = "files")
    public List<FileInfo> mFileInfos;

    public static class FileInfo {
        @JSONField(name = "fieldName")
        public String mFieldName;
        @JSONField(name = "path")
        public String mPath;
    }
}
