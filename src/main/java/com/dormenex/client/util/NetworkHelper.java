/*
 * Answers network questions from Android's ConnectivityManager: whether the active network is
 * connected, whether it is Wi-Fi, and a coarse label such as 2G or wifi used in monitoring
 * reports. isWifi and isNetworkAvailable use the caller's Context through getActiveNetworkInfo2.
 * getNetworkTypeName uses the application context: getNetworkTypeCode reads a raw code, and
 * mapNetworkType folds it into a few classes.
 */
package com.dormenex.client.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dormenex.log.Logger;
import com.dormenex.client.comm.AppContext;

/**
 * 网络辅助类
 */
public final class NetworkHelper {

    /**
     * 判断当前网络是否是wifi
     * @param context 上下文
     * @return 如果当前网络是wifi，则返回true；否则返回false
     */
    public static boolean isWifi(Context context) {
        NetworkInfo netinfo = getActiveNetworkInfo2(context);

        // A network counts only if it exists, is available and is connected. A null context or a
        // missing service gives false.
        if (netinfo != null && netinfo.isAvailable()
                && netinfo.isConnected()
                && netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 检查网络是否可用
     *
     * @param context 上下文
     * @return 可用返回 true, 否则返回false
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);

        // Any connected type returns true; the type only picks the debug message, and every mobile
        // link is logged as 3G.
        if (info != null && info.isAvailable() && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                Logger.debug("NetworkHelper", "WIFI 网络可用");
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                Logger.debug("NetworkHelper", "3G网络可用");
            }

            return true;
        } else {
            Logger.debug("NetworkHelper", "网络不可用");
            return false;
        }
    }

    /**
     * 打开网络设置界面
     */
    public static void openWirelessSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // If the settings screen cannot be started, for example because no activity handles the
        // intent, the error is logged and dropped, and callers get no signal.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.info("NetworkHelper", "", e);
        }
    }

    // 获取网络类型
    public static String getNetworkTypeName(){
        int netType = getNetworkTypeCode();

        // Codes without a case, -1 for no network and 0 for unknown, keep the starting "wifi". For
        // example, a mobile HSPA link maps to 2 and gives "3G".
        String env = "wifi";
        switch (netType) {
            case 1 :
                env = "2G";
                break;
            case 2 :
                env = "3G";
                break;
            case 3 :
                env = "4G";
                break;
            case -101 :
                env = "wifi";
                break;
        }
        return env;
    }

    /**
     * 获取正在使用的网络信息
     * @return 如果设备没有活动的使用网络返回null
     */
    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        // Null means nothing usable: a null context, no ConnectivityManager, or no active network
        // from getActiveNetworkInfo.
        if (context == null) {
            return null;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            // 当前设备不支持网络功能
            return null;
        }

        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     *
     * @return 1 :2G, 2 :3G, 3 4G, -101 :wifi, -1 :无网络, 0 :未知
     */
    private static int getNetworkTypeCode() {

        // Starts at 0, the unknown class, which stays if the lookup throws or the connected
        // network is neither Wi-Fi nor mobile.
        int netType = 0;
        try {
            ConnectivityManager connmanager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = connmanager.getActiveNetworkInfo();
            if (net != null && net.isAvailable() && net.isConnected()) {
                int nType = net.getType();
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    netType = -101;
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    // NETWORK_TYPE_UMTS 联通
                    // NETWORK_TYPE_HSUPA
                    // TelephonyManager.NETWORK_TYPE_CDMA 电信
                    TelephonyManager manager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    // For mobile links the raw TelephonyManager type, such as NETWORK_TYPE_EDGE,
                    // is kept for mapNetworkType to classify.
                    netType = manager.getNetworkType();
                }
            } else {
                netType = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapNetworkType(netType);
    }

    private static int mapNetworkType(int originType) {
        // The -101 and -1 set by getNetworkTypeCode pass through unchanged. Radio types fold into
        // 1 for 2G, 2 for 3G and 3 for 4G, and any other value gives 0.
        switch (originType) {
            case -101: // wifi
                return -101;
            case -1: // 无网络
                return -1;
            case TelephonyManager.NETWORK_TYPE_GPRS:  // 联通2g
            case TelephonyManager.NETWORK_TYPE_EDGE:  // 移动2g
            case TelephonyManager.NETWORK_TYPE_CDMA:   // 电信2g
            case 7: // 1xRTT
            case 11: // iDen
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:  // 联通3g
            case TelephonyManager.NETWORK_TYPE_HSDPA:  // 联通3g
            case TelephonyManager.NETWORK_TYPE_HSUPA: // 联通3g
            case TelephonyManager.NETWORK_TYPE_EVDO_0:  //电信3g
            case TelephonyManager.NETWORK_TYPE_HSPA: // HSPA
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3g
            case TelephonyManager.NETWORK_TYPE_EVDO_B: //电信3g
            case TelephonyManager.NETWORK_TYPE_EHRPD: // 电信3g EHRPD (Evolved High Rate Packet Data)
            case TelephonyManager.NETWORK_TYPE_HSPAP: // 联通3g
                return 2;
            case 13: // LTE
                return 3;

            case 0: // NETWORK_CLASS_UNKNOWN
            default:
                return 0;
        }
    }
}
