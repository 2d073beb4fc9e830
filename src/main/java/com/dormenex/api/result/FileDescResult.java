/*
 * Maps a file-upload reply: a status string and the stored path of each uploaded file.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FileDescResult {

    @JSONField(name = "status")
    public String mStatus;
    @JSONField(name = "files")
    public List<FileInfo> mFiles;

    public static class FileInfo {
        @JSONField(name = "path")
        public String mPath;
    }
}
