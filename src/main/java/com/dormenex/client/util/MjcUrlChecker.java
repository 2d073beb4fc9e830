/*
 * Tells whether a URL's host ends in mjc.shop.example or mjctest.shop.example; empty, unparsable
 * or host-less input yields false, and parse errors are logged.
 */
package com.dormenex.client.util;

import android.net.Uri;
import android.text.TextUtils;

import com.dormenex.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 判断链接是否属于mjc域名
 *
 */
public class MjcUrlChecker {

    /**
     * Any run of non-space characters may come before the suffix, so a.mjc.shop.example and
     * xmjc.shop.example both match, while mjc.shop.example.cn does not.
     */
    private static Pattern mjcIPattern = Pattern.compile("^\\S*((mjc)|(mjctest))\\.shop\\.example$");

    public static boolean isMjcHost(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri curUri;
        try {
            curUri = Uri.parse(url);
            String host = curUri.getHost() == null ? "" : curUri.getHost();
            Matcher m = mjcIPattern.matcher(host);
            if (m.matches()) return true;
        } catch (Exception e) {
            Logger.exception(e);
        }
        return false;
    }
}
