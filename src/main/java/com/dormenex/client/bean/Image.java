package com.dormenex.client.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A picture the user picks; two are the same when their paths are.
 */
public class Image implements Serializable {
    private static final long serialVersionUID = 1L;
    public String mPath;
    public String mName;
    public long mTime;
    public boolean mChecked;
    /**
     * The camera cell of the picker, and the "add" cell of a photo list.
     */
    public boolean mCamera;
    public boolean mDefault;
    /**
     * mPath is a web address, not a file.
     */
    public boolean isWebUrl;

    public Image() {
    }

    public Image(String path, String name, long time) {
        mPath = path;
        mName = name;
        mTime = time;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Image && TextUtils.equals(mPath, ((Image) o).mPath);
    }

    @Override
    public int hashCode() {
        return mPath == null ? 0 : mPath.hashCode();
    }
}
