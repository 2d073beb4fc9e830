/*
 * Collects static helpers for files and images: reading a stream into a string, readable size
 * labels, deleting under external storage, recursive size totals, downscaling and writing images,
 * and choosing a storage directory. The size methods chain: getTotalSize sums getPathSize, which
 * wraps getFileSize, which recurses into directories. Image compression decodes twice, first
 * reading only the bounds to pick a sample size and then decoding the smaller bitmap, which is
 * written to a temp file as JPEG and then recycled. Failures are swallowed and show up only in the
 * return value: null, zero, false, or the unchanged input path.
 */
package com.dormenex.client.util;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dormenex.log.Logger;
import com.dormenex.client.comm.AppContext;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.List;

public class FileUtils {

    /**
     * Reads all lines of the stream without line breaks and closes it.
     *
     * @return the content, or null if reading or closing failed
     */
    public static String readStream(InputStream inputStream) {
        BufferedReader reader = null;
        StringBuilder sb = null;
        // InputStreamReader here decodes with the platform default charset.
        reader = new BufferedReader(new InputStreamReader(inputStream));
        sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            // A read failure discards the partial content, so the caller gets null rather than a
            // truncated string.
            sb = null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                // A failed close also makes the result null, even when every line was read.
                sb = null;
            }
        }
        return sb != null ? sb.toString() : null;
    }

    /**
     * Picks the unit by thresholds of 1024, 1024 squared and 1024 cubed and keeps two decimals in
     * the default locale's format; for example 1536 is below 1048576, so it yields 1536/1024 =
     * 1.50 followed by KB. Sizes from 1073741824 bytes up use the suffix G.
     */
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 
     * <pre>
     * description : 删除Sdcard上的一个文件
     * </pre>
     * 
     * @param filePath 相对路径
     */
    public static boolean deleteFile(String filePath) {
        SecurityManager checker = new SecurityManager();
        boolean deleteSuccess = false;
        // filePath must not be null. It is appended directly to the storage root string, so it
        // needs its own leading separator, as in "/app/a.txt".
        if (!filePath.equals("")) {
            File SDdir = Environment.getExternalStorageDirectory();
            File fileToDel = new File(SDdir.toString() + filePath);
            checker.checkDelete(fileToDel.toString());
            // Directories and missing paths are skipped, so the result stays false.
            if (fileToDel.isFile()) {
                try {
                    deleteSuccess = fileToDel.delete();
                } catch (SecurityException e) {
                    Logger.printException(e);
                }
            }
        }

        return deleteSuccess;

    }

    /**
     * 获取所有路径的总大小
     */
    public static long getTotalSize(List<String> paths) {
        // A null list gives 0, and null or empty entries add 0 through getPathSize.
        long totalSize = 0;
        if (paths != null) {
            for (String path : paths) {
                totalSize += getPathSize(path);
            }
        }
        return totalSize;
    }

    public static long getPathSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return getFileSize(new File(path));
    }

    /**
     * file must be non-null. A directory is the recursive sum of its children, and one whose
     * listing is null or empty counts as 0; a plain file returns its byte length.
     */
    public static long getFileSize(File file) {
        if (!file.exists()) {
            return 0;
        }

        long dirSize = 0;
        if (file.isDirectory()) { // 目录
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File child : files) {
                    dirSize += getFileSize(child);
                }
            }
        }else{ //file
            return file.length();
        }
        return dirSize;
    }

    /**
     * Decode a sampled down bitmap from a file.
     * 
     * @param imageFile Path of image file
     * @param reqWidth target bitmap width
     * @param reqHeight target bitmap height
     */
    private static Bitmap decodeSampledBitmap(String imageFile, int reqWidth, int reqHeight) {

        // Any Throwable, including running out of memory while decoding, ends in the gc request
        // and a null result.
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight; no pixels are decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile, options);

            // Calculate inSampleSize
            options.inSampleSize = 1;
            int width = options.outWidth;
            int height = options.outHeight;

            // Treat the image as portrait.
            if (width > height) {
                int temp = width;
                width = height;
                height = temp;
            }

            // The sample size grows by one until the short side fits reqWidth, then further until
            // the long side fits reqHeight. Example with a 4000x3000 image and 1080x1080: width
            // 3000 needs 3 (3000/3 = 1000), then height 4000/3 = 1333 is still above 1080, so the
            // size rises to 4 (4000/4 = 1000).
            while (width / options.inSampleSize > reqWidth) {
                options.inSampleSize++;
            }
            while (height / options.inSampleSize > reqHeight) {
                options.inSampleSize++;
            }

            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(imageFile, options);
        } catch (Throwable e) {
            // decoding failed, fall through
        }
        System.gc();
        return null;
    }

    /** Compress image with quality 80. */
    public static String compressImage(String filePath) {
        return compressImageToQuality(filePath, 80);
    }

    /**
     * 根据指定质量, 对指定的文件进行压缩.
     *
     * @param filePath - 文件路径.
     * @param quality - 质量, [0, 100].
     * @return - 使用高压缩的文件路径, 若失败，则使用原文件路径.
     */
    public static String compressImageToQuality(String filePath, int quality) {

        // Both sides are sampled down to fit within 1080 before compression; a decode failure
        // leaves the original path as the result.
        Bitmap bitmap = decodeSampledBitmap(filePath, 1080, 1080);
        if (bitmap == null) {
            return filePath; // fallback
        }

        File compressFile = null;
        BufferedOutputStream outputStream = null;
        try {
            // The temp file goes to the default temp directory with a timestamped prefix and is
            // not deleted here, so the caller owns it.
            compressFile = File.createTempFile("dormenex_comment_" + System.currentTimeMillis(), ".jpg");
            outputStream = new BufferedOutputStream(new FileOutputStream(compressFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            Logger.log("AddPhoto", "photo size=" + formatFileSize(compressFile.length()));
            // The finally block still runs after this return, closing the stream and recycling the
            // bitmap.
            return compressFile.getAbsolutePath();
        } catch (IOException ignored) {
            // do nothing
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            // The bitmap is recycled on success and on failure alike, so no reference to it may
            // outlive this method.
            if (bitmap != null) {
                bitmap.recycle();
                System.gc();
            }
        }

        return filePath;
    }

    /**
     * 判断文件是否存在（目录名也可以用于判断存不存在）
     */
    public static boolean fileExists(File f) {
        if (f != null) {
            return f.exists();
        } else {
            return false;
        }
    }

    /**
     * 获取存储路径，SDCard为主
     */
    public static String getStorageDirPath(String folderName) {
        File dir = null;
        // External storage is used only when it is mounted and write permission is granted;
        // otherwise, or when the folder neither exists nor can be created, the app cache directory
        // is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasStoragePermission()) {
            dir = new File(Environment.getExternalStorageDirectory(), folderName);
        }

        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = AppContext.getContext().getCacheDir();
        }
        return dir.getAbsolutePath();
    }
    
    /**
     * Whether have  WRITE_EXTERNAL_STORAGE permission
     */
    private static boolean hasStoragePermission() {
    	// Checks the permission for the calling process or for this app itself.
    	boolean result = AppContext.getContext().checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    /**
     * Writes the bitmap as PNG to path, replacing any file there; PNG is lossless, so the quality
     * value 90 has no effect. A null bitmap and any write error are ignored without notice.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        FileOutputStream os = null;
        try {
            File outFile = new File(path);
            os = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
            os.flush();
        } catch (Exception e) {
            // ignore
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
