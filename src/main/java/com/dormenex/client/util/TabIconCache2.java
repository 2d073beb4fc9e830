/*
 * Keeps eight tab-bar icon bitmaps, a normal and a selected image for each of four tabs, loaded
 * from a per-version folder under the app's files directory. The static path helpers build every
 * location from getIconDir, so loadIcons, hasAllIcons and deleteFile all work on the same eight
 * files. loadIcons fills the shared cachedIcons entry under the instance lock, and getCachedIcons
 * reads it under that same lock. The entry becomes null whenever any file is missing. hasAllIcons
 * deletes the files rather than reading them.
 */
package com.dormenex.client.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.service.TabIconDownloadService;
import com.dormenex.client.session.UserSession;
import com.dormenex.log.Logger;

import java.io.File;

public class TabIconCache2 {

    public static String tabIconDirName = "wine_tab_icon";
    /**
     * Index order matches Entry's arrays: 0 is home, then tab_one, tab_tow and tab_three. Each
     * name is also the file name, with "_selected" appended for the selected image.
     */
    public static final String[] tabNames = {"home", "tab_one", "tab_tow", "tab_three"};

    /**
     * Null until loadIcons finds all eight files, and set back to null when any of them is
     * missing.
     */
    public Entry cachedIcons;

    public synchronized Entry getCachedIcons() {
        return cachedIcons;
    }

    /**
     * For version 3 this yields <filesDir>/wine_tab_icon/3, so each icon version gets its own
     * folder.
     */
    public static String getIconDir(int version) {
        return AppContext.getContext().getFilesDir() + File.separator + tabIconDirName + File.separator + version;
    }

    public static String getHomeIconPath(int version) {
        String iconPath = getIconDir(version) + File.separator + tabNames[0];
        return iconPath;
    }

    public static String getHomeSelectedPath(int version) {
        // For version 3 the result is <filesDir>/wine_tab_icon/3/home_selected; the other selected
        // paths follow the same pattern.
        String iconPath = getIconDir(version) + File.separator + tabNames[0] + "_selected";
        return iconPath;
    }

    public static String getTabOnePath(int version) {
        String iconPath = getIconDir(version) + File.separator + tabNames[1];
        return iconPath;
    }
    public static String getTabOneSelectedPath(int version) {
        String iconPath = getIconDir(version) + File.separator + tabNames[1] + "_selected";
        return iconPath;
    }

    public static String getTabTwoPath(int version) {
        String iconPath = getIconDir(version) + File.separator + tabNames[2];
        return iconPath;
    }
    public static String getTabTwoSelectedPath(int version) {
        String iconPath = getIconDir(version) + File.separator + tabNames[2] + "_selected";
        return iconPath;
    }

    public static String getTabThreePath(int version) {
        String iconPath = getIconDir(version) + File.separator + tabNames[3];
        return iconPath;
    }
    public static String getTabThreeSelectedPath(int version) {
        String iconPath = getIconDir(version) + File.separator + tabNames[3] + "_selected";
        return iconPath;
    }

    public synchronized void loadIcons(int version) {
        String tabKey = UserSession.getTabIconFlag(version);
        // Skips the decoding when the cached entry was built for the same key; a null key matches
        // a cached null key through TextUtils.equals.
        if (cachedIcons != null && TextUtils.equals(tabKey, cachedIcons.tabKey)) return;

        File homeFile = new File(getHomeIconPath(version));
        File tabOneFile = new File(getTabOnePath(version));
        File tabTwoFile = new File(getTabTwoPath(version));
        File tabThreeFile = new File(getTabThreePath(version));

        File homeSelectedFile = new File(getHomeSelectedPath(version));
        File tabOneSelectedFile = new File(getTabOneSelectedPath(version));
        File tabTwoSelectedFile = new File(getTabTwoSelectedPath(version));
        File tabThreeSelectedFile = new File(getTabThreeSelectedPath(version));

        // All eight files must exist; a single missing file drops the whole cache instead of
        // leaving a partial set.
        if (!homeFile.exists()
                || !tabOneFile.exists()
                || !tabTwoFile.exists()
                || !tabThreeFile.exists()

                || !homeSelectedFile.exists()
                || !tabOneSelectedFile.exists()
                || !tabTwoSelectedFile.exists()
                || !tabThreeSelectedFile.exists()) {

            cachedIcons = null;
            return;
        }
        // A fresh Entry replaces the old one, so a reader that already holds the previous entry
        // keeps its bitmaps.
        cachedIcons = new Entry();
        cachedIcons.tabKey = tabKey;
        cachedIcons.normalIcons = new Bitmap[4];
        cachedIcons.selectedIcons = new Bitmap[4];
        cachedIcons.normalIcons[0] = ImageDisplayHelper.loadBitmap(Uri.fromFile(homeFile).toString());
        cachedIcons.normalIcons[1] = ImageDisplayHelper.loadBitmap(Uri.fromFile(tabOneFile).toString());
        cachedIcons.normalIcons[2] = ImageDisplayHelper.loadBitmap(Uri.fromFile(tabTwoFile).toString());
        cachedIcons.normalIcons[3] = ImageDisplayHelper.loadBitmap(Uri.fromFile(tabThreeFile).toString());
        cachedIcons.selectedIcons[0] = ImageDisplayHelper.loadBitmap(Uri.fromFile(homeSelectedFile).toString());
        cachedIcons.selectedIcons[1] = ImageDisplayHelper.loadBitmap(Uri.fromFile(tabOneSelectedFile).toString());
        cachedIcons.selectedIcons[2] = ImageDisplayHelper.loadBitmap(Uri.fromFile(tabTwoSelectedFile).toString());
        cachedIcons.selectedIcons[3] = ImageDisplayHelper.loadBitmap(Uri.fromFile(tabThreeSelectedFile).toString());
    }


    public static boolean hasAllIcons(int version) {
        final File homeFile = new File(getHomeIconPath(version));
        final File tabOneFile = new File(getTabOnePath(version));
        final File tabTwoFile = new File(getTabTwoPath(version));
        final File tabThreeFile = new File(getTabThreePath(version));

        final File homeSelectedFile = new File(getHomeSelectedPath(version));
        final File tabOneSelectedFile = new File(getTabOneSelectedPath(version));
        final File tabTwoSelectedFile = new File(getTabTwoSelectedPath(version));
        final File tabThreeSelectedFile = new File(getTabThreeSelectedPath(version));

        // Deletes the eight files in order. Because && stops at the first file that is absent or
        // fails to delete, the later files stay in place, so true means all eight existed and were
        // removed.
        return deleteFile(homeFile) && deleteFile(tabOneFile) && deleteFile(tabTwoFile)
                && deleteFile(tabThreeFile) && deleteFile(homeSelectedFile) && deleteFile(tabOneSelectedFile)
                && deleteFile(tabTwoSelectedFile) && deleteFile(tabThreeSelectedFile);

    }

    /**
     * Returns true only when the file existed and File.delete succeeded. A null or missing file
     * returns false, and each case is logged under the TabIconDownloadService tag.
     */
    public static boolean deleteFile(File file) {
        if (file != null) {
            final boolean exist = file.exists();
            boolean deleteSuccess = false;
            if (exist) {
                deleteSuccess = file.delete();
            }
            Logger.debug(TabIconDownloadService.class.getSimpleName(),
                    file.getName() + " file is exist : " + exist + " deleteSuccess : " + deleteSuccess);

            return deleteSuccess;
        }
        Logger.debug(TabIconDownloadService.class.getSimpleName(), " file is not exist ! ");
        return false;
    }

    /**
     * Holds the key the bitmaps were loaded for and two four-element arrays indexed like tabNames.
     */
    public static class Entry {
        public String tabKey;
        public Bitmap[] normalIcons;
        public Bitmap[] selectedIcons;
    }

}
