/*
 * Static holder for app and device facts. Values that are costly or fixed (channel, utdid, version
 * name and code, screen size) are computed lazily and cached in volatile fields, using a check,
 * then a lock on DeviceInfo.class, then a second check, so they are worked out once. App
 * credentials and the platform id are plain fields filled by setAppConfig. Push and user tokens
 * are delegated to UserSession2. resolvePlatformId prefers the district from RegionCache over the
 * configured platform id. init() warms the channel and utdid caches.
 */
package com.dormenex.client.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.session.UserSession2;
import com.ta.utdid2.device.UTDevice;
import com.umeng.message.PushAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DeviceInfo {

    private static volatile String channel;
    private static volatile String utdid;

    private static String appId;
    private static String appKey;
    private static String appSecret;
    private static int platformId;

    private static volatile String versionName;
    /**
     * -1 marks "not yet read", and it stays -1 after a failed lookup, so the lookup is retried on
     * the next call.
     */
    private static volatile int versionCode = -1;
    private static volatile String screenSize;

    public static void init() {
        getChannel();
        getUtdid();
    }

    public static synchronized void setPushToken(String pushToken) {
        // An empty or "0" token is ignored, so the stored value is kept instead of being replaced
        // by a placeholder.
        if (!TextUtils.isEmpty(pushToken) && !"0".equals(pushToken)) {
            UserSession2.setUserId(pushToken);
        }
    }

    public static String getPushToken() {
        return UserSession2.getUserId();
    }

    public static synchronized void setUserToken(String token) {
        UserSession2.setUserToken(token);
    }

    public static String getUserToken() {
        return UserSession2.getUserToken();
    }

    public static void clearUserData() {
        UserSession2.clearUserData();
    }

    /**
     * Lookup order: a META-INF entry whose name starts with "channel" in the installed APK, then
     * the DORMENEX_CHANNEL manifest meta-data. Never returns null. If both fail, "" is cached and
     * the lookup is not retried.
     */
    public static String getChannel() {

        if (channel == null) {

            synchronized (DeviceInfo.class) {

                if (channel == null) {
                    try {

                        // readMetaInfValue returns "" when no entry matches, and null when the
                        // matching entry is empty. isEmpty treats both as a miss.
                        channel = readMetaInfValue(AppContext.getContext(), "channel");

                        if (TextUtils.isEmpty(channel)) {
                            ApplicationInfo appInfo = AppContext.getContext()
                                    .getPackageManager()
                                    .getApplicationInfo(AppContext.getContext().getPackageName(),
                                            PackageManager.GET_META_DATA
                                    );

                            // If the manifest has no meta-data bundle, this throws and is caught
                            // below. The "" from the APK lookup then becomes the cached value.
                            channel = appInfo.metaData.getString("DORMENEX_CHANNEL");
                        }

                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    if (channel == null) {
                        channel = "";
                    }
                }
            }
        }

        return channel;
    }

    /**
     * Matches by prefix, so for key "channel" an entry such as "META-INF/channel_abc" counts. Only
     * the first matching entry in zip order is used, and only its first line is read. Any
     * IOException leaves the result as "".
     */
    private static String readMetaInfValue(Context context, String key) {
        String channel = "";
        ZipFile zipFile = null;
        try {
            String datepath = context.getApplicationInfo().sourceDir;
            String meta_key = "META-INF/" + key;

            //得到一个zip文件
            zipFile = new ZipFile(datepath);
            //遍历·entries中的每一个元素
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                //首先得到这个entry
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                //如果这个entry的名字以meta_key开头，读取它的第一行
                if (entryName.startsWith(meta_key)) {
                    BufferedReader bufferedReader =
                            new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry)));
                    channel = bufferedReader.readLine();
                    break;
                }
            }
        } catch (IOException e) {
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }

        return channel;
    }

    public static String getVersionName() {

        // On failure versionName stays null, so later calls try again and may still return null.
        if (versionName == null) {
            synchronized (DeviceInfo.class) {
                if (versionName == null) {
                    try {

                        PackageInfo pInfo = AppContext.getContext()
                                .getPackageManager()
                                .getPackageInfo(AppContext.getContext().getPackageName(), 0);

                        versionName = pInfo.versionName;

                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }

        return versionName;
    }

    public static int getVersionCode() {

        if (versionCode == -1) {
            synchronized (DeviceInfo.class) {
                if (versionCode == -1) {
                    try {

                        PackageInfo pInfo = AppContext.getContext()
                                .getPackageManager()
                                .getPackageInfo(AppContext.getContext().getPackageName(), 0);

                        versionCode = pInfo.versionCode;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }

        return versionCode;
    }

    public static String getUtdid() {

        if (utdid == null) {
            synchronized (DeviceInfo.class) {
                if (utdid == null) {
                    // If both this value and android_id are empty or null, utdid may stay unset,
                    // so the lookup is repeated on later calls.
                    utdid = UTDevice.getUtdid(AppContext.getContext());

                    // If utdid is blank, try android_id
                    if (isBlank(utdid)) {
                        utdid = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                }
            }
        }

        return utdid;
    }

    private static boolean isBlank(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Nothing here guards these fields, so they should be set before the getters are read. Until
     * then the getters return null and 0.
     */
    public static void setAppConfig(String appId, String appKey, String appSecret, int platformId) {
        DeviceInfo.appId = appId;
        DeviceInfo.appKey = appKey;
        DeviceInfo.appSecret = appSecret;
        DeviceInfo.platformId = platformId;
    }

    public static int getPlatformId() {
        return platformId;
    }

    /**
     * The district id from RegionCache wins when present, parsed with the default region id as
     * fallback. Otherwise a platform id of 0 counts as unset. For example, district "1201" gives
     * 1201, and no district with platformId 0 gives the default region.
     */
    public static int resolvePlatformId() {
        String district = RegionCache.getDistrictId();

        if (district != null) {
            return StringUtils.parseInt(district, AddressHelper.defaultRegionId());
        }

        // no platform id set, fall back to the default one
        if (platformId == 0) {
            return AddressHelper.defaultRegionId();
        }

        return platformId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getScreenSize() {

        if (screenSize == null) {
            synchronized (DeviceInfo.class) {
                if (screenSize == null) {
                    // Width comes first, as in "1080x1920". The value is cached on first call, so
                    // a later change in the display metrics, such as rotation, does not change it.
                    DisplayMetrics displaymetrics = AppContext.getContext().getResources().getDisplayMetrics();
                    int screenHeight = displaymetrics.heightPixels;
                    int screenWidth = displaymetrics.widthPixels;
                    screenSize = screenWidth + "x" + screenHeight;
                }
            }
        }

        return screenSize;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPushRegistrationId() {
        return PushAgent.getInstance(AppContext.getInstance()).getRegistrationId();
    }
    public static boolean isWebpSupported() {
        return WebpUrlHelper.isOsWebpSupported();
    }

    public static String getNetworkType() {
        return NetworkHelper.getNetworkTypeName();
    }
}
