/*
 * Fetches the bottom-tab icon configuration for the current screen size and host, and caches five
 * tabs' default and selected bitmaps as local files. onStartCommand sends the request, then either
 * reuses the cached files when the server flag is unchanged or downloads on BackgroundExecutor.
 * downloadIcons uses filterValidIcons, loadBitmap and the TabIconBitmaps/IconPair holders, and
 * writes files only once all five pairs have loaded. State shared with the rest of the app goes
 * through UserSession (stored flag, dark-bulge setting), TabIconCache (paths, tab keys,
 * downloadPending) and EventBus posts of SequenceTag. Every path through the callbacks ends in
 * stopSelf.
 */
package com.dormenex.client.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.HomeNavigationRequest;
import com.dormenex.api.result.HomeTabIconResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.SequenceTag;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.FileUtils;
import com.dormenex.client.util.TabIconCache;
import com.dormenex.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Tab页图标下载
 */
public class TabIconDownloadService extends Service {
    /**
     * Test switch: together with EnvironmentConfig.overrideEnabled it replaces the first
     * navigation entry's icon URLs before validation.
     */
    private static boolean debugEnabled = false;
    /**
     * When false, the hash comparison in downloadIcons is skipped and any pair whose two bitmaps
     * both loaded is accepted.
     */
    private static boolean verifyIcons = false;
    private static String TAG = "TabIconDownloadService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The host name and the display height and width go into the request, so the server can
        // pick icons for this device.
        String hostName = UserSession.getHostName();
        int rootHeight = getResources().getDisplayMetrics().heightPixels;
        int rootWight = getResources().getDisplayMetrics().widthPixels;
        HomeNavigationRequest request = new HomeNavigationRequest(rootHeight, rootWight, hostName);
        new ApiRequest<HomeTabIconResult>(request).request(new ResultCallback<HomeTabIconResult>() {

            @Override
            public void onUIResult(RootResult<HomeTabIconResult> result) {
                // Any failed or empty response ends the service without touching cached files or
                // the stored flag.
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    if (debugEnabled && EnvironmentConfig.overrideEnabled) {
                        new Random().nextInt(3);
                        Logger.debug(TabIconDownloadService.this.getClass().getSimpleName(), "   ---> i : " + 2);
                        result.mData.mNavLists.get(0).mDefaultIcon = "https://www.google.com.hk/images/branding/googlelogo/2x/googlelogo_color_272x92dp.png";
                        result.mData.mNavLists.get(0).mSelectedIcon = "https://www.google.com.hk/images/branding/googlelogo/2x";
                    }
                    // An invalid list (null, not five entries, or an entry missing a URL) skips
                    // downloading and goes to the else branch, which posts sequence 1 with the
                    // server flag.
                    if (isIconListValid(result.mData.mNavLists)) {
                        // Cache hit: the flag matches the one saved after the last full download
                        // and all ten files are on disk, so listeners are told to use the existing
                        // files.
                        if (UserSession.getTabIconFlag().equals(result.mData.mFlag)
                                && iconFilesExist()) { //标记未变且本地图片齐全,不去下载
                            TabIconCache.downloadPending = true;
                            notifyIconsUpdated();
                            stopSelf();
                        } else {
                            // Downloading and decoding bitmaps blocks, so it runs off the main
                            // thread, and stopSelf is called there once the work is done.
                            BackgroundExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    TabIconCache.isDownloading();
                                    // The flag is saved only after every file has been written; if
                                    // any icon fails, the old flag stays, the cache check misses
                                    // next time and the download is retried.
                                    if (downloadIcons(result.mData.mNavLists)) {
                                        TabIconCache.downloadPending = true;
                                        UserSession.setTabIconFlag(result.mData.mFlag);
                                        notifyIconsUpdated();
                                    }
                                    stopSelf();

                                }
                            });
                        }
                    } else {
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The new flag is stored only when TabIconCache.isDownloading()
                                // returns true; the SequenceTag is posted either way.
                                if (TabIconCache.isDownloading()) {
                                    UserSession.setTabIconFlag(result.mData.mFlag);
                                }
                                SequenceTag tag = new SequenceTag();
                                tag.sequence = 1;
                                tag.tag = result.mData.mFlag;
                                EventBus.post(tag);
                                stopSelf();
                            }
                        });
                    }
                } else {
                    stopSelf();
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                stopSelf();
            }
        }, HomeTabIconResult.class);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds a tab key to icon map, taking for each key in TabIconCache.tabKeys the first entry
     * whose mLogicType equals it and that has both URLs. A list shorter than tabKeys yields an
     * empty map. For example, five entries with two marked "home" and none marked "community" give
     * a map missing "community", so downloadIcons returns false.
     */
    private static Map<String, HomeTabIconResult.IconInfo> filterValidIcons(List<HomeTabIconResult.IconInfo> icons) {
        Map<String, HomeTabIconResult.IconInfo> validIcons = new HashMap<String, HomeTabIconResult.IconInfo>();

        if (icons != null && icons.size() >= TabIconCache.tabKeys.length) {
            for (String tabKey : TabIconCache.tabKeys) {
                for (HomeTabIconResult.IconInfo icon : icons) {
                    if (tabKey.equals(icon.mLogicType)
                            && !TextUtils.isEmpty(icon.mDefaultIcon)
                            && !TextUtils.isEmpty(icon.mSelectedIcon)) {

                        validIcons.put(tabKey, icon);
                        break;
                    }
                }
            }
        }
        return validIcons;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * True only when all ten files exist, default and selected for each of the five tabs; one
     * missing file forces a fresh download.
     */
    public boolean iconFilesExist() {
        File home_icon = new File(TabIconCache.getHomeIconPath());
        File wine_fast_icon = new File(TabIconCache.getWinefastIconPath());
        File shopping_cart_icon = new File(TabIconCache.getCartIconPath());
        File my_dormenex_icon = new File(TabIconCache.getMyDormeNexIconPath());
        File community_icon = new File(TabIconCache.getCommunityIconPath());

        File home_Selected_icon = new File(TabIconCache.getHomeSelectedIconPath());
        File wine_fast_Selected_icon = new File(TabIconCache.getWinefastSelectedIconPath());
        File shopping_cart_Selected_icon = new File(TabIconCache.getCartSelectedIconPath());
        File my_dormenex_Selected_icon = new File(TabIconCache.getMyDormeNexSelectedIconPath());
        File community_Selected_icon = new File(TabIconCache.getCommunitySelectedIconPath());

        return FileUtils.fileExists(home_icon) && FileUtils.fileExists(wine_fast_icon) && FileUtils.fileExists(shopping_cart_icon)
                && FileUtils.fileExists(my_dormenex_icon) && FileUtils.fileExists(community_icon) && FileUtils.fileExists(home_Selected_icon)
                && FileUtils.fileExists(wine_fast_Selected_icon) && FileUtils.fileExists(shopping_cart_Selected_icon)
                && FileUtils.fileExists(my_dormenex_Selected_icon) && FileUtils.fileExists(community_Selected_icon);
    }

    /**
     * The && chain short-circuits: deletion stops at the first file that is absent or cannot be
     * removed, and the result is false in that case.
     */
    public static boolean deleteCachedIcons() {
        File home_icon = new File(TabIconCache.getHomeIconPath());
        File wine_fast_icon = new File(TabIconCache.getWinefastIconPath());
        File shopping_cart_icon = new File(TabIconCache.getCartIconPath());
        File my_dormenex_icon = new File(TabIconCache.getMyDormeNexIconPath());
        File community_icon = new File(TabIconCache.getCommunityIconPath());

        File home_Selected_icon = new File(TabIconCache.getHomeSelectedIconPath());
        File wine_fast_Selected_icon = new File(TabIconCache.getWinefastSelectedIconPath());
        File shopping_cart_Selected_icon = new File(TabIconCache.getCartSelectedIconPath());
        File my_dormenex_Selected_icon = new File(TabIconCache.getMyDormeNexSelectedIconPath());
        File community_Selected_icon = new File(TabIconCache.getCommunitySelectedIconPath());

        return deleteFile(home_icon) && deleteFile(wine_fast_icon) && deleteFile(shopping_cart_icon)
                && deleteFile(my_dormenex_icon) && deleteFile(community_icon) && deleteFile(home_Selected_icon)
                && deleteFile(wine_fast_Selected_icon) && deleteFile(shopping_cart_Selected_icon)
                && deleteFile(my_dormenex_Selected_icon) && deleteFile(community_Selected_icon);
    }

    /**
     * Returns true only when the file existed and File.delete succeeded; a null or missing file
     * gives false, and both outcomes are logged.
     */
    public static boolean deleteFile(File file) {
        boolean deleteSuccess = false;
        if (file != null) {
            boolean fileIsExit = file.exists();
            if (fileIsExit) {
                deleteSuccess = file.delete();
            }
            Logger.debug(TabIconDownloadService.class.getSimpleName(), file.getName() + " file is exist : " + fileIsExit + " deleteSuccess : " + deleteSuccess);
            return deleteSuccess;
        } else {
            Logger.debug(TabIconDownloadService.class.getSimpleName(), " file is not exist ! ");
        }
        return deleteSuccess;
    }

    /**
     * Returns true only after all ten bitmaps have been written; a null list, fewer than five
     * matched tabs or any failed load returns false without writing anything.
     */
    private static boolean downloadIcons(List<HomeTabIconResult.IconInfo> iconresult) {
        if (iconresult == null) {
            return false;
        }
        final Map<String, HomeTabIconResult.IconInfo> icons = filterValidIcons(iconresult);
        // Each of the five tab keys must have a usable entry before any network load starts.
        if (icons.size() == TabIconCache.tabKeys.length) {
            TabIconBitmaps bitmaps = new TabIconBitmaps();
            String home_defaul_sha1hex = null;
            String home_selectdefault_sha1hex = null;
            for (Map.Entry<String, HomeTabIconResult.IconInfo> entry : icons.entrySet()) {
                // Both bitmaps are fetched synchronously on the calling background thread; a null
                // result for either one leaves that tab's IconPair unset.
                Bitmap defaultBitmap = ImageDisplayHelper.loadBitmap(entry.getValue().mDefaultIcon);
                Bitmap selectedBitmap = ImageDisplayHelper.loadBitmap(entry.getValue().mSelectedIcon);
                boolean drakBulge = entry.getValue().mDrakBulge;
                if (defaultBitmap != null && selectedBitmap != null) {
                    try {
                        // SHA-1 of the PNG-encoded bitmap; an encoding failure is logged, and the
                        // values from an earlier entry stay in the variables.
                        home_defaul_sha1hex = CommonUtils.sha1Hex(toPngBytes(defaultBitmap));
                        home_selectdefault_sha1hex = CommonUtils.sha1Hex(toPngBytes(selectedBitmap));
                    } catch (Exception e) {
                        Logger.error(TAG, "", e);
                    }
                    if (!verifyIcons || (TextUtils.equals(home_defaul_sha1hex, entry.getValue().mDefaultIcon)
                            && TextUtils.equals(home_selectdefault_sha1hex, entry.getValue().mSelectedIcon))) {
                        // The map key picks the holder slot; keys other than the five listed here
                        // are ignored, which later leaves a slot null and fails the completeness
                        // check.
                        if ("home".equals(entry.getKey())) {
                            bitmaps.homeIcons = new IconPair();
                            bitmaps.homeIcons.defaultBitmap = defaultBitmap;
                            bitmaps.homeIcons.selectedBitmap = selectedBitmap;
                        } else if ("winefast".equals(entry.getKey())) {
                            bitmaps.winefastIcons = new IconPair();
                            bitmaps.winefastIcons.defaultBitmap = defaultBitmap;
                            bitmaps.winefastIcons.selectedBitmap = selectedBitmap;
                            // The dark-bulge setting from the winefast entry is saved as soon as
                            // its pair loads, even if another tab later fails and nothing is
                            // written.
                            UserSession.setDarkBulge(drakBulge);
                        } else if ("shoppingCart".equals(entry.getKey())) {
                            bitmaps.shoppingCartIcons = new IconPair();
                            bitmaps.shoppingCartIcons.defaultBitmap = defaultBitmap;
                            bitmaps.shoppingCartIcons.selectedBitmap = selectedBitmap;
                        } else if ("myDormeNex".equals(entry.getKey())) {
                            bitmaps.myDormeNexIcons = new IconPair();
                            bitmaps.myDormeNexIcons.defaultBitmap = defaultBitmap;
                            bitmaps.myDormeNexIcons.selectedBitmap = selectedBitmap;
                        } else if ("community".equals(entry.getKey())) {
                            bitmaps.communityIcons = new IconPair();
                            bitmaps.communityIcons.defaultBitmap = defaultBitmap;
                            bitmaps.communityIcons.selectedBitmap = selectedBitmap;
                        }
                    }
                }
            }

            // All five pairs must be present, so the cache is never left with a mix of old and new
            // tab icons from this call.
            if (bitmaps.homeIcons != null && bitmaps.winefastIcons != null
                    && bitmaps.shoppingCartIcons != null && bitmaps.myDormeNexIcons != null && bitmaps.communityIcons != null) {
                String iconRoot = TabIconCache.getIconRoot();
                File dir = new File(iconRoot);
                // Creates the icon directory before any save; saveBitmap writes into paths under
                // this root.
                dir.mkdirs();
                FileUtils.saveBitmap(TabIconCache.getHomeIconPath(), bitmaps.homeIcons.defaultBitmap);
                FileUtils.saveBitmap(TabIconCache.getHomeSelectedIconPath(), bitmaps.homeIcons.selectedBitmap);

                FileUtils.saveBitmap(TabIconCache.getWinefastIconPath(), bitmaps.winefastIcons.defaultBitmap);
                FileUtils.saveBitmap(TabIconCache.getWinefastSelectedIconPath(), bitmaps.winefastIcons.selectedBitmap);

                FileUtils.saveBitmap(TabIconCache.getCommunityIconPath(), bitmaps.communityIcons.defaultBitmap);
                FileUtils.saveBitmap(TabIconCache.getCommunitySelectedIconPath(), bitmaps.communityIcons.selectedBitmap);

                FileUtils.saveBitmap(TabIconCache.getCartIconPath(), bitmaps.shoppingCartIcons.defaultBitmap);
                FileUtils.saveBitmap(TabIconCache.getCartSelectedIconPath(), bitmaps.shoppingCartIcons.selectedBitmap);

                FileUtils.saveBitmap(TabIconCache.getMyDormeNexIconPath(), bitmaps.myDormeNexIcons.defaultBitmap);
                FileUtils.saveBitmap(TabIconCache.getMyDormeNexSelectedIconPath(), bitmaps.myDormeNexIcons.selectedBitmap);
                return true;
            }
        }
        return false;
    }

    /**
     * Encodes the bitmap losslessly as PNG, so the quality argument has no effect and the bytes
     * (and their hash) depend only on the pixels.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Collects one IconPair per tab while downloadIcons loops, so writing can wait until every tab
     * has loaded.
     */
    public static class TabIconBitmaps {
        public IconPair homeIcons;
        public IconPair winefastIcons;
        public IconPair communityIcons;
        public IconPair shoppingCartIcons;
        public IconPair myDormeNexIcons;
    }

    /**
     * The unselected and selected images for one tab.
     */
    public static class IconPair {
        public Bitmap defaultBitmap;
        public Bitmap selectedBitmap;
    }

    public boolean isIconListValid(List<HomeTabIconResult.IconInfo> iconList) {
        // The count 5 matches the five tabs handled by downloadIcons, iconFilesExist and
        // deleteCachedIcons.
        if (iconList == null || iconList.size() != 5) {
            return false;
        }
        for (int i = 0; i < iconList.size(); i++) {
            HomeTabIconResult.IconInfo info = iconList.get(i);
            if (info == null || TextUtils.isEmpty(info.mDefaultIcon) || TextUtils.isEmpty(info.mSelectedIcon)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Overwrites both URLs of every entry with fixed addresses, changing the list in place; a null
     * list or one whose size is not five is returned unchanged.
     */
    public List<HomeTabIconResult.IconInfo> replaceWithDefaultIcons(List<HomeTabIconResult.IconInfo> iconList) {
        if (iconList == null || iconList.size() != 5) {
            return iconList;
        }
        for (int i = 0; i < iconList.size(); i++) {
            HomeTabIconResult.IconInfo info = iconList.get(i);
            info.mDefaultIcon = "http://img09.images.example/bill/2016/1010/34d6544ed18f4bb4abf86f15ce071d50.webp";
            info.mSelectedIcon = "http://img08.images.example/bill/2016/1010/7c8c59a2ba3d47338a905b46a6daf181.webp";
        }
        return iconList;
    }

    /**
     * Posts sequence 2 with no tag, which is the signal sent both on a cache hit and after a
     * successful download.
     */
    public void notifyIconsUpdated() {
        SequenceTag tag = new SequenceTag();
        tag.sequence = 2;
        EventBus.post(tag);
    }
}
