package com.dormenex.client.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * A directory of pictures; two are the same when their paths are.
 */
public class Folder {
    public String mName;
    public String mPath;
    public Image mCover;
    public List<Image> mImages;

    @Override
    public boolean equals(Object o) {
        return o instanceof Folder && TextUtils.equals(mPath, ((Folder) o).mPath);
    }

    @Override
    public int hashCode() {
        return mPath == null ? 0 : mPath.hashCode();
    }
}
