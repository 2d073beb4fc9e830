/*
 * Handles chat files in the app's cache directory, preferring external cache over internal. It
 * creates empty temp image files, builds cache paths by name, copies picked content into the cache
 * to get a local path, and copies files into the app's downloads directory. Both copying paths go
 * through copy, which closes the streams it is given.
 */
package com.tencent.qcloud.timchat.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.dormenex.client.comm.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 聊天用的文件：缓存目录里的临时文件，选中内容的本地副本，保存到下载目录
 */
public class FileUtil {

    public enum FileType {
        IMG
    }

    /**
     * The app's external cache directory, or its internal one when there is no external storage.
     */
    private static File getCacheDir() {
        Context context = AppContext.getContext();
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * 在缓存目录新建一个空的临时文件，失败时返回 null
     */
    public static File getTempFile(FileType type) {
        try {
            // Names look like IMG_ followed by digits and .jpg; the suffix is .jpg whatever the
            // type.
            return File.createTempFile(type.name() + "_", ".jpg", getCacheDir());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Only builds the path; no file is created.
     */
    public static String getCacheFilePath(String fileName) {
        return new File(getCacheDir(), fileName).getPath();
    }

    /**
     * The local path of a picked file. Content that is not a plain file is first copied into the
     * cache directory. Null when it cannot be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        // A file: URI already names a local file, so its path is returned without copying.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // getName keeps only the part after the last slash in the segment; a URI with no last
        // segment falls back to "file".
        String name = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
        // The time prefix keeps two picks with the same name from overwriting each other, unless
        // both happen in the same millisecond.
        File file = new File(getCacheDir(), System.currentTimeMillis() + "_" + name);
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            copy(in, new FileOutputStream(file));
            return file.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * 复制到应用的下载目录
     */
    public static boolean saveToDownloads(String path) {
        File dir = AppContext.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Returns false when there is no path, no external downloads directory, or the directory
        // cannot be created. An existing file with the same name is overwritten.
        if (path == null || dir == null || (!dir.exists() && !dir.mkdirs())) return false;
        try {
            copy(new FileInputStream(path), new FileOutputStream(new File(dir, new File(path).getName())));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } finally {
            // Both streams are closed even when reading or writing throws.
            in.close();
            out.close();
        }
    }
}
