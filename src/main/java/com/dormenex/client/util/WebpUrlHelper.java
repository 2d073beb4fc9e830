/*
 * Adds suptwebp and appVersion query parameters to image URLs, choosing suptwebp from the config
 * switch and the OS level.
 */
package com.dormenex.client.util;

import android.net.Uri;
import android.os.Build;

import com.dormenex.api.result.ConfigResult;

/**
 * webp支持判断及图片链接参数拼接
 */
public class WebpUrlHelper {

    /**
     * 判断系统是否是否支持webp
     * @return
     */
    public static boolean isOsWebpSupported(){
        // Android 4.0 (API 14) and above count as supporting webp.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * 是否打开webp开关
     * @return
     */
    private static boolean isWebpEnabled() {
        // An absent switch counts as on.
        ConfigResult.JXConfigInfo switchWebp = ConfigManager.getConfig().mSupportWebp;
        return  switchWebp == null || switchWebp.isEnable();
    }

    /**
     * 为請求圖片增加app版本和suptwebp的參數
     * @param url
     * @return
     */
    public static String appendWebpParams(String url) {
        String updateUrl;
        try {
            Uri uri = Uri.parse(url);
            //判断是否需要请求是否使用webP
            if (isWebpEnabled()&&isOsWebpSupported()) {
                //支持
                updateUrl = uri.buildUpon().appendQueryParameter("suptwebp", "1").build().toString();
            } else {
                //不支持
                updateUrl = uri.buildUpon().appendQueryParameter("suptwebp", "2").build().toString();
            }

            //拼接app版本号
            updateUrl = Uri.parse(updateUrl).buildUpon()
                .appendQueryParameter("appVersion",DeviceInfo.getVersionName()).build().toString();

        } catch (Exception e) {
            updateUrl = url;
        }

        return updateUrl;
    }

}
