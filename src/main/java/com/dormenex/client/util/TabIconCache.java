/*
 * Locates downloadable tab-bar icons under the app's private files directory and loads them into
 * an in-memory snapshot. Each tab has a normal and a selected image file, and each path is
 * getIconRoot plus a fixed file name. refreshSnapshot, keyed on the current user id, loads all ten
 * bitmaps when every file exists and otherwise drops the snapshot. getSnapshot, refreshSnapshot
 * and clearSnapshot share one lock, so a reader never sees a snapshot that is still being filled.
 */
package com.dormenex.client.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.service.TabIconDownloadService;
import com.dormenex.client.session.UserSession;

import java.io.File;

public class TabIconCache {

    /**
     * Name of the subfolder under getFilesDir() that holds the icon files; changing it moves every
     * path below.
     */
    public static String iconDirName = "tab_icon";
    public static boolean downloadPending;

    /**
     * Tab keys; each path getter uses one of these as the file name, with "_selected" appended for
     * the selected image.
     */
    public static final String[] tabKeys = {"home", "winefast", "community", "shoppingCart", "myDormeNex"};


    /**
     * The result has the form <filesDir>/tab_icon, and files inside are named after the tab key
     * with no extension.
     */
    public static String getIconRoot() {
        return new StringBuilder()
                .append(AppContext.getContext().getFilesDir())
                .append(File.separator)
                .append(iconDirName).toString();
    }

    public static String getHomeIconPath() {
        return getIconRoot() + File.separator + "home";
    }

    public static String getHomeSelectedIconPath() {
        return getIconRoot() + File.separator + "home_selected";
    }

    public static String getWinefastIconPath() {
        return getIconRoot() + File.separator + "winefast";
    }

    public static String getWinefastSelectedIconPath() {
        return getIconRoot() + File.separator + "winefast_selected";
    }

    public static String getCommunityIconPath() {
        return getIconRoot() + File.separator + "community";
    }

    public static String getCommunitySelectedIconPath() {
        return getIconRoot() + File.separator + "community_selected";
    }

    public static String getCartIconPath() {
        return getIconRoot() + File.separator + "shoppingCart";
    }

    public static String getCartSelectedIconPath() {
        return getIconRoot() + File.separator + "shoppingCart_selected";
    }

    public static String getMyDormeNexIconPath() {
        return getIconRoot() + File.separator + "myDormeNex";
    }

    public static String getMyDormeNexSelectedIconPath() {
        return getIconRoot() + File.separator + "myDormeNex_selected";
    }

    /**
     * Instance field, so each TabIconCache object keeps its own snapshot even though the paths are
     * static.
     */
    private CachedIcons snapshot;

    /**
     * key stores the user id the icons were loaded for, and loggedIn stores the login state at
     * that moment.
     */
    public static class CachedIcons {

        public String key;

        public boolean loggedIn;
        public Bitmap[] normalIcons;
        public Bitmap[] selectedIcons;
    }

    public synchronized CachedIcons getSnapshot() {
        return snapshot;
    }

    // Reloads the icons only when the key differs from the cached one; all ten files must exist.
    public synchronized void refreshSnapshot() {
        String key = UserSession.getUserId();
        boolean loggedIn = UserSession.isLoggedIn();
        // A null user id matches a snapshot stored with a null key, because TextUtils.equals
        // treats two nulls as equal; a change in login state alone does not trigger a reload.
        if (snapshot == null || !TextUtils.equals(key, snapshot.key)) {
            File file = new File(getHomeIconPath());
            File file2 = new File(getWinefastIconPath());
            File file3 = new File(getCartIconPath());
            File file4 = new File(getMyDormeNexIconPath());
            File file5 = new File(getCommunityIconPath());
            File file6 = new File(getHomeSelectedIconPath());
            File file7 = new File(getWinefastSelectedIconPath());
            File file8 = new File(getCartSelectedIconPath());
            File file9 = new File(getMyDormeNexSelectedIconPath());
            File file10 = new File(getCommunitySelectedIconPath());
            // For a new key, if any of the ten files is missing, the old snapshot is dropped
            // instead of kept, so getSnapshot returns null until all files exist.
            if (file.exists() && file2.exists() && file3.exists() && file4.exists() && file5.exists() && file6.exists() && file7.exists() && file8.exists() && file9.exists() && file10.exists()) {
                snapshot = new CachedIcons();
                snapshot.key = key;
                snapshot.loggedIn = loggedIn;
                // Both arrays are ordered home, community, winefast, shoppingCart, myDormeNex. This
                // differs from the tabKeys order.
                snapshot.normalIcons = new Bitmap[5];
                snapshot.selectedIcons = new Bitmap[5];
                // Loading happens while the lock is held, so getSnapshot callers wait until all
                // ten loads finish.
                snapshot.normalIcons[0] = ImageDisplayHelper.loadBitmap(Uri.fromFile(file).toString());
                snapshot.normalIcons[1] = ImageDisplayHelper.loadBitmap(Uri.fromFile(file5).toString());
                snapshot.normalIcons[2] = ImageDisplayHelper.loadBitmap(Uri.fromFile(file2).toString());
                snapshot.normalIcons[3] = ImageDisplayHelper.loadBitmap(Uri.fromFile(file3).toString());
                snapshot.normalIcons[4] = ImageDisplayHelper.loadBitmap(Uri.fromFile(file4).toString());
                snapshot.selectedIcons[0] = ImageDisplayHelper.loadBitmap(Uri.fromFile(file6).toString());
                snapshot.selectedIcons[1] = ImageDisplayHelper.loadBitmap(Uri.fromFile(file10).toString());
                snapshot.selectedIcons[2] = ImageDisplayHelper.loadBitmap(Uri.fromFile(file7).toString());
                snapshot.selectedIcons[3] = ImageDisplayHelper.loadBitmap(Uri.fromFile(file8).toString());
                snapshot.selectedIcons[4] = ImageDisplayHelper.loadBitmap(Uri.fromFile(file9).toString());
            } else {
                snapshot = null;
            }
        }
    }

    public static boolean isDownloading() {
        return TabIconDownloadService.deleteCachedIcons();
    }

    public synchronized void clearSnapshot() {
        snapshot = null;
    }

    public static void clearDownloadPending() {
        downloadPending = false;
    }

}
