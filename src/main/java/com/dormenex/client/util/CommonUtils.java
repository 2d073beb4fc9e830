/*
 * Static helpers used across the client: dp, sp and px conversion, checks and masking for phone
 * numbers and nicknames, price, date and duration formatting, color parsing with resource
 * fallbacks, view and animation tweaks, and Android plumbing such as file URIs, settings intents
 * and reverse geocoding. Helpers that take no Context reach resources through AppContext. Two
 * pieces of state are shared: the click-debounce timestamp lastClickTime, and the order-status
 * counter on CounterBean, which postStatusEvent writes and getCurrentStatus reads. Some helpers
 * change what they are given: mergeProductPrices edits both lists, and the SpannableString and
 * SpannableStringBuilder overloads of highlightText add spans to the object passed in.
 */
package com.dormenex.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.ColorUtils;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dormenex.log.Logger;
import com.dormenex.api.result.DeliveryBean;
import com.dormenex.api.result.ProductActivityPriceListResult;
import com.dormenex.api.result.ProductListInfoResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.CounterBean;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.widget.TagHelper;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.qcloud.timchat.comm.Util;

import java.io.File;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.functions.Consumer;

public class CommonUtils {

    /**
     * Converts density-independent pixels to pixels with the screen density, adding 0.5 before the
     * int cast so positive values round to nearest: at density 2.75, 10dp gives 27.5 + 0.5 = 28px.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same conversion, but uses the application context from AppContext for callers without a
     * Context.
     */
    public static int dpToPx(float dpValue) {
        return dpToPx(AppContext.getInstance(), dpValue);
    }

    public static int spToPx(float spValue) {
        // scaledDensity includes the user's font-size setting, so the same sp value yields more
        // pixels when the system font is enlarged; rounding is the same +0.5 truncation as dpToPx.
        final float scale = AppContext.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dpToPx with the same rounding: 84px at density 3 gives 28 + 0.5, truncated to
        // 28dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static boolean isValidIntent(Intent intent) {
        // Only a null check; an Intent with no action or extras still counts as valid.
        return intent != null;
    }

    public static boolean isNotEmpty(Object o) {
        // Null is empty, and a String is empty when its length is zero; any other non-null object,
        // including an empty collection or array, counts as not empty.
        boolean isEmpty = (o == null);
        if (isEmpty) {
            return false;
        } else {
            if (o instanceof String) {
                return !TextUtils.isEmpty((String) o);
            }
        }
        return true;
    }


    /**
     * 全角转半角
     */
    public static String toHalfWidth(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 becomes an ordinary space (32). The other branch shifts every character
            // strictly between 65280 and 65375 down by 65248, so 65281 becomes 33 and 65374
            // becomes 126; all other characters pass through unchanged.
            if (c[i] == 12288) {
                c[i] = (char) 32;

            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);

            }
        }
        return new String(c);
    }

    public static String formatPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return "0.00";
        }

        // Unparseable text leaves priceCount at 0 and so also returns "0.00": "abc" and "0" both
        // give "0.00". The pattern keeps at least one integer digit and exactly two decimals, so
        // "5" gives "5.00" and "0.5" gives "0.50".
        double priceCount = 0;

        try {
            priceCount = Double.parseDouble(price);
        } catch (Exception e) {
        }

        if (priceCount == 0) {
            return "0.00";
        }

        DecimalFormat df2 = new DecimalFormat("##0.00");
        return df2.format(priceCount);
    }

    /**
     * 返回当前时间 MMddkkmmssSS
     */
    public static String formatCurrentTime() {

        Date dt = new Date(System.currentTimeMillis());
        // kk is the 1-24 hour field, so just after midnight the hour reads 24. SS prints
        // milliseconds padded to at least two digits, so the result is 12 characters for 0-99 ms
        // and 13 for 100-999 ms, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MMddkkmmssSS");
        String strDate = sdf.format(dt);
        return strDate;
    }

    /**
     * 返回格式不带时分秒的时间  yyyy-MM-dd
     *
     * @param timeMills
     */
    public static String formatDate(long timeMills) {

        Date dt = new Date(timeMills);
        // Interprets timeMills as epoch milliseconds in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateFormat = sdf.format(dt);
        return dateFormat;
    }

    public static String formatChineseDate(long timeMills) {

        Date dt = new Date(timeMills);
        // Same as formatDate, but with the Chinese year, month and day markers after the numeric
        // fields.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String dateFormat = sdf.format(dt);
        return dateFormat;
    }

    /**
     * 验证手机号长度
     */
    public static boolean isValidPhoneLength(String mobiles) {

        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }

        // Checks only the length: any 11-character string passes, whether or not it is all digits.
        return mobiles.length() == 11;
    }

    public static boolean isPhoneNumber(String phoneNumber) {

        // Requires exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. The
        // input must be non-null, because Pattern.matcher throws on null.
        Pattern p = Pattern.compile("^(1[3-9][0-9])\\d{8}$");
        Matcher m = p.matcher(phoneNumber);

        return m.matches();
    }

    public static boolean isMaskedPhoneNumber(String phoneNumber) {

        // Accepts both the plain form and the form produced by maskPhoneNumber, because the middle
        // four places may be digits or four asterisks; 138****5678 and 13812345678 both match.
        Pattern p = Pattern.compile("^(1[3-9][0-9])(\\d{4}|\\*{4})\\d{4}$");
        Matcher m = p.matcher(phoneNumber);

        return m.matches();
    }

    public static String maskPhoneNumber(String phoneNumber) {

        String maskNumber = "";

        // Null, empty or shorter than 11 characters returns an empty string rather than the input.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 11) {

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < phoneNumber.length(); i++) {
                char c = phoneNumber.charAt(i);

                // Positions 3 to 6 inclusive are starred and every other character is kept, so
                // 13812345678 becomes 138****5678, and any characters past the eleventh stay
                // visible.
                if (i >= 3 && i <= 6) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }

            maskNumber = sb.toString();
        }
        return maskNumber;
    }

    /**
     * 验证用户昵称
     *
     * @param nickName 昵称
     */
    public static boolean isValidNickname(String nickName) {

        if (TextUtils.isEmpty(nickName)) {
            return false;
        }

        try {
            // Allows 1 to 20 characters drawn from the common CJK ideograph block, ASCII letters,
            // digits, underscore and hyphen; a space or any other symbol fails the match.
            Pattern p = Pattern.compile("^[\u4e00-\u9fa5A-Za-z0-9_-]{1,20}$");

            Matcher m = p.matcher(nickName);

            boolean nickHasError = !m.matches();

            if (nickHasError) {
                return false;
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean containsLongDigits(String value) {

        if (TextUtils.isEmpty(value)) {
            return false;
        }

        // True when the text holds a run of seven or more consecutive digits anywhere: "call
        // 1234567" matches, but "12-34-56" does not.
        Pattern pattern = Pattern.compile(".*\\d{7,}.*");
        Matcher matcher = pattern.matcher(value);

        return matcher.matches();
    }


    /**
     * 隐藏手机中间四位
     *
     * @param phone
     */
    public static String hidePhoneMiddle(String phone) {
        // Only input of exactly 11 characters is masked; anything else, including null, yields an
        // empty string.
        if (!isValidPhoneLength(phone)) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder(phone);
        // Replaces characters 3 through 6 (end index 7 is exclusive) with four asterisks, giving
        // the same output as maskPhoneNumber for an 11-character number.
        stringBuilder.replace(3, 7, "****");
        return stringBuilder.toString();
    }

    /**
     * 类型转换
     *
     * @param clazz
     * @param src
     * @param <T>
     */
    public static <T> T convertType(Class<T> clazz, T src) {

        // Serializes src with JsonUtils and parses that JSON back as clazz; an exception in either
        // step is swallowed and null is returned.
        T dstObject = null;
        try {
            String json = JsonUtils.toJsonString(src);
            dstObject = JsonUtils.fromJson(json, clazz);
        } catch (Exception e) {

        }

        return dstObject;

    }


    public static String sha1Hex(byte[] bytes) throws Exception {

        // Null input returns null instead of a hash; a non-null array, even an empty one, is
        // hashed.
        if (bytes == null) {
            return null;
        }

        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(bytes);
        byte digest[] = md.digest();

        StringBuffer hexString = new StringBuffer();
        for (int n = 0; n < digest.length; n++) {
            // Masking with 0xFF turns the signed byte into 0-255, and a one-digit hex value gets a
            // leading 0. Each byte therefore yields two lowercase hex characters, and the 20-byte
            // SHA-1 digest becomes 40 characters.
            String hex = Integer.toHexString(0xFF & digest[n]);
            if (hex.length() < 2)
                hexString.append(0);
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * 获取订单状态文本 通过订单状态值
     *
     * @param orderStatus 订单状态值
     */
    public static String getOrderStatusText(int orderStatus) {
        // Builds the resource name from the numeric status: status 3 looks up the string named
        // order_status_3.
        return getStringResourceByName("order_status_" + orderStatus);
    }

    /**
     * String resource获取方式
     *
     * @param aString
     */
    public static String getStringResourceByName(String aString) {
        Resources resources = AppContext.getContext().getResources();
        // getIdentifier returns 0 when no string of that name exists, and getString(0) then throws
        // Resources.NotFoundException, so callers must pass names that exist.
        int resId = resources.getIdentifier(aString, "string", AppContext.getContext().getPackageName());
        return resources.getString(resId);
    }

    /**
     * 获取文件的Uri形式
     *
     * @param filePath
     */
    public static String getFileUrl(String filePath) {
        String url;
        try {
            // Builds a file Uri from the path and percent-decodes it, so a space that the Uri
            // encoded appears as a literal space again. Any failure, including a null path,
            // returns null.
            url = URLDecoder.decode(Uri.fromFile(new File(filePath)).toString(), "utf-8");
        } catch (Exception e) {
            url = null;
        }
        return url;
    }

    /**
     * 发送关于订单状态的事件通知
     *
     * @param newStatus
     */
    public static void postStatusEvent(int newStatus) {
        final CounterBean counterBean = new CounterBean();
        // The static sequenceCounter is written before EventBus.post runs, so it already holds
        // newStatus when the event is posted; getCurrentStatus reads the same field.
        counterBean.value = newStatus;
        CounterBean.sequenceCounter = newStatus;
        EventBus.post(counterBean);
    }

    /**
     * 获取当前订单状态counter
     */
    public static int getCurrentStatus() {
        // Returns the last value stored by postStatusEvent from the static counter shared by all
        // callers.
        return CounterBean.sequenceCounter;
    }

    @SuppressWarnings("unused")
    public static long getFolderSize(File file) {

        // Recursively sums the lengths of plain files below file. A null or missing file gives 0,
        // a plain file passed in gives 0 because listFiles returns null for it, and an unreadable
        // directory adds 0.
        long size = 0;

        if (file != null && file.exists()) {

            File flist[] = file.listFiles();

            if (flist != null) {
                for (int i = 0; i < flist.length; i++) {
                    if (flist[i].isDirectory()) {
                        size = size + getFolderSize(flist[i]);
                    } else {
                        size = size + flist[i].length();
                    }
                }
            }

        } else {

            return 0;
        }

        return size;
    }

    public static void refreshUserData() {

        // Stores the running app's version code in the user session.
        int currentVersionCode = DeviceInfo.getVersionCode();

        UserSession.updateVersionCode(currentVersionCode);
    }

    /**
     * 判断版本号是否比当前版本号高
     *
     * @param newVersion
     */
    public static boolean isVersionNewer(String newVersion) {

        String currentName = DeviceInfo.getVersionName();

        if (currentName == null || newVersion == null) {
            return false;
        }

        // Compares dot-separated parts as numbers from the left, treating a non-numeric part as 0,
        // and the first differing part decides: 1.10 is newer than 1.9 because 10 > 9.
        String[] arrayNew = newVersion.split("\\.");
        String[] arrayCur = currentName.split("\\.");

        if (arrayNew == null || arrayCur == null) {
            return false;
        }

        int min = Math.min(arrayNew.length, arrayCur.length);

        for (int i = 0; i < min; i++) {

            int localCode = 0;

            int newNameCode = 0;

            localCode = StringUtils.toInt(arrayCur[i], 0);
            newNameCode = StringUtils.toInt(arrayNew[i], 0);

            if (newNameCode > localCode) {
                return true;
            } else if (newNameCode < localCode) {
                return false;
            }
        }

        // When all shared parts are equal, the longer version counts as newer: 1.2.1 is newer than
        // 1.2, but 1.2 is not newer than 1.2.0.
        return arrayNew.length > arrayCur.length;
    }

    /**
     * 将Base64字符串转化为图片
     *
     * @param base64String base64字符串
     * @return 图片实例
     */
    public static Bitmap base64ToBitmap(String base64String) {
        if (base64String == null) {
            return null;
        }

        // Base64.decode throws IllegalArgumentException on malformed input rather than returning
        // null, and BitmapFactory returns null when the bytes are not a decodable image.
        byte[] bytes = Base64.decode(base64String.getBytes(), Base64.DEFAULT);
        if (bytes == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    /**
     * 消息显示格式，限定为 0-99+
     *
     * @param unreadCount 消息数量
     * @return 消息的格式数值
     */
    public static String formatBadgeCount(int unreadCount) {

        String formatValue = "";
        // Negative counts show 0, counts from 0 to 99 show as they are, and anything higher shows
        // "99+", so 150 gives "99+".
        if (unreadCount < 0) {
            formatValue = String.valueOf(0);
        } else if (unreadCount <= 99) {
            formatValue = String.valueOf(unreadCount);
        } else {
            formatValue = "99+";
        }

        return formatValue;
    }

    /**
     * 判断包名对应的应用是否已经安装
     *
     * @param context     Context
     * @param PackageName 包名 eg. com.sina.weibo
     * @return true if installed
     */
    public static boolean isPackageInstalled(Context context, String PackageName) {

        PackageManager pm = context.getPackageManager();

        // Loads the info of every installed package and checks for an exactly equal package name.
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        List<String> packageNameList = new ArrayList<>();

        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNameList.add(packName);
            }
        }

        return packageNameList.contains(PackageName);
    }

    public static int parseColorOrDefault(Context context, String color) {
        try {
            // Color.parseColor throws on both null and unrecognized strings, and catching
            // Exception covers both by falling back to the red_fc resource color.
            return Color.parseColor(color);
        } catch (Exception e) {
            return context.getResources().getColor(R.color.red_fc);
        }
    }

    public static int parseColorOrRed(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            // Same fallback as parseColorOrDefault, but the resource is resolved through the
            // application context.
            return AppContext.getInstance().getResources().getColor(R.color.red_fc);
        }
    }

    public static int parseColorOrResource(Context context, String color, int defaultColorId) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            // Falls back to the color resource defaultColorId from the given context when color
            // cannot be parsed.
            return context.getResources().getColor(defaultColorId);
        }
    }
    public static int parseColorOrResource2(Context context, String color, int defaultColorId) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            // Same parsing and fallback as the three-argument parseColorOrResource.
            return context.getResources().getColor(defaultColorId);
        }
    }

    public static int getColorById(int colorRID) {
        return AppContext.getInstance().getResources().getColor(colorRID);
    }

    public static int parseColorOrResource(String color, int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            // Here defaultColor is a color resource id, not a color value, and it is resolved
            // through the application context.
            return AppContext.getInstance().getResources().getColor(defaultColor);
        }
    }

    /**
     * 解析颜色字符串,并根据百分比，同时设置透明度
     *
     * @param color            解析字符串
     * @param alphaPercent     透明度
     * @param defaultColorInt  解析失败时返回的颜色
     */
    public static int parseColorWithAlpha(Context context, String color, int alphaPercent, int defaultColorInt) {

        try {
            // alphaPercent is a transparency percentage: 0 keeps full opacity (255), 100 gives 0,
            // and 30 gives 255 * 70 / 100 = 178 with integer division. Any exception, including a
            // bad color string, returns defaultColorInt as is.
            int alpha = 255 * (100 - alphaPercent) / 100;

            return ColorUtils.setAlphaComponent(Color.parseColor(color), alpha);

        } catch (Exception e) {
            return defaultColorInt;
        }
    }

    public static void setBadgeCount(TextView tv, int msgCount) {
        if (tv == null) {
            return;
        }
        
        // Above 99 the text is fixed at "99" and a different background resource marks the
        // overflow. Zero or negative hides the view with GONE, so it takes no space.
        if (msgCount > 99) {
            tv.setText("99");
            tv.setBackgroundResource(R.drawable.more_count_icon);
            tv.setVisibility(View.VISIBLE);
        } else if (msgCount > 0) {
            tv.setText(msgCount + "");
            tv.setBackgroundResource(R.drawable.red_circle_dot);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    public static Spanned formatProductHint(String text) {
        if (TextUtils.isEmpty(text)) {
            text="";
        }
        text=text.trim();

        Spanned spanned=null;
        // After trimming, text that starts with the have_product string gets that string in red
        // and the rest, from index 2 onward, in gray; any other text is red throughout. Null or
        // empty input yields an empty red span.
        if (text.startsWith(AppContext.getInstance().getString(R.string.have_product))) {
            String stock = AppContext.getInstance().getString(R.string.have_product);
            int index = text.indexOf(stock);
            String text1 = text.substring(index + 2);
            spanned = Html.fromHtml(
                    "<font color='#FC5A5A'>" + stock + "</font>" +
                            "<font color='#999999'>" + text1 + "</font>");
        } else {
            spanned = Html.fromHtml(
                    "</font>" +
                            "<font color='#FC5A5A'>" + text + "</font>");
        }
        return spanned;
    }




    /**
     * Time of the last click check, shared by both isClickAllowed overloads and every caller, so a
     * click on one button can block a click on another within the interval.
     */
    private static long lastClickTime;

    /**
     * 判断按钮点击是否允许，400毫秒内的重复点击不允许
     */
    public static boolean isClickAllowed() {
        // Rejected clicks also update the timestamp, so taps less than 400ms apart keep being
        // rejected. Checks at 0, 300 and 600ms give allowed, rejected, rejected, and the next
        // allowed check comes at 1000ms or later.
        if (System.currentTimeMillis() - lastClickTime < 400L) {
            lastClickTime = System.currentTimeMillis();
            return false;
        } else {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
    }

    /**
     * 判断按钮点击是否允许，指定时间间隔内的重复点击不允许
     *
     * @param interval 时间间隔（毫秒）
     */
    public static boolean isClickAllowed(long interval) {
        // Same rule with an interval the caller chooses; with an interval of 0, every click passes
        // as long as the clock does not move backwards.
        if (System.currentTimeMillis() - lastClickTime < interval) {
            lastClickTime = System.currentTimeMillis();
            return false;
        } else {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
    }

    /**
     * 判断是否有效的 url
     *
     * @param url url
     * @return 是否为合法url
     */
    public static boolean isHttpUrl(String url) {
        URI uri;
        try {
            // A parse failure returns false. The URI must also have a host, so "http:/path" or a
            // relative path fails, and only the http and https schemes pass, compared
            // case-insensitively.
            uri = new URI(url);
        } catch (URISyntaxException e) {
            return false;
        }
        if (uri == null || uri.getHost() == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * 读取 AndroidManifest.xml 中指定的 key 值
     *
     * @param nameOfKey 属性名
     */
    public static String getMetaDataString(String nameOfKey) {

        PackageManager pm = AppContext.getInstance().getPackageManager();
        ApplicationInfo appInfo = null;
        String keyString = null;

        try {
            // GET_META_DATA is needed for metaData to be filled in. A missing key, or a value of a
            // non-string type for which getString yields null, gives an empty string rather than
            // null.
            appInfo = pm.getApplicationInfo(AppContext.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                keyString = appInfo.metaData.getString(nameOfKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("", "Could not read the name in the manifest file.");
        }

        return keyString == null ? "" : keyString.toString();
    }

    public static String generateRandomDigits(int count) {

        StringBuffer bufferString = new StringBuffer();
        Random random = new Random();

        // Each character is an independent digit from 0 to 9, so leading zeros can occur; a count
        // of 0 or less gives an empty string.
        for (int i = 0; i < count; i++) {
            bufferString.append(random.nextInt(10));
        }

        return (bufferString.toString());
    }

    public static boolean isAfterDay(long beforeT, long afterT) {


        Calendar calendarBefore = Calendar.getInstance();
        calendarBefore.setTimeInMillis(beforeT);
        Calendar calendarAfter = Calendar.getInstance();
        calendarAfter.setTimeInMillis(afterT);
        // Only the earlier time is moved to 00:00:00 of its own day, and its milliseconds field is
        // left as is. The result is true when afterT lies after that point, so a later time on the
        // same day counts, as does any time on a later day, in the default time zone.
        calendarBefore.set(Calendar.HOUR_OF_DAY, 0);
        calendarBefore.set(Calendar.MINUTE, 0);
        calendarBefore.set(Calendar.SECOND, 0);

        return calendarAfter.after(calendarBefore);
    }

    public static String formatHourMinute(long timeMills) {

        Date dt = new Date(timeMills);
        // kk prints hours 1-24, so a time just after midnight shows as 24:05 rather than 00:05; a
        // formatting exception yields an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");

        try {
            String dateFormat = sdf.format(dt);
            return dateFormat;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 缩放图片,并替换图片
     *
     * @param imageView
     * @param imageId
     */
    public static void animateScaleAndSetImage(final ImageView imageView, final int imageId) {
        // The update listener applies the animated value to both scaleX and scaleY. With
        // CycleInterpolator(1) the fraction follows one full sine wave, so over 500ms the scale
        // goes from 1 up to 1.5, back through 1 down to 0.5, and returns to 1.
        ObjectAnimator imageAinmation = ObjectAnimator.ofFloat(imageView, "scale", new float[]{1f, 1.5f}).setDuration(500L);
        imageAinmation.setInterpolator(new CycleInterpolator(1f));
        imageAinmation.start();
        imageAinmation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float) animation.getAnimatedValue()).floatValue();
                ViewHelper.setScaleX(imageView, value);
                ViewHelper.setScaleY(imageView, value);
            }
        });
        imageAinmation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewHelper.setScaleX(imageView, 1f);
                ViewHelper.setScaleY(imageView, 1f);
                imageView.setImageResource(imageId);
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * 在UI中合适的时间设置一个view滑动动画
     *
     * @param view       要执行动画的view
     * @param afterDelay 延迟时间
     */
    public static void slideInView(final View view, long afterDelay) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Honeycomb以后才有
            return;
        }
        // 延迟slide in,提供更好效果
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs afterDelay + 100ms after posting. It moves the view from 50px above its
                // place to 0.5px over 100ms with strong acceleration, and the end listener then
                // snaps translationY to exactly 0.
                ObjectAnimator slideInAnimation = ObjectAnimator.ofFloat(view, "translationY", new float[]{-50, 0.5f}).setDuration(100L);
                slideInAnimation.setInterpolator(new AccelerateInterpolator(3f));
                slideInAnimation.start();
                slideInAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = ((Float) animation.getAnimatedValue()).floatValue();
                        ViewHelper.setTranslationY(view, value);
                    }
                });
                slideInAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewHelper.setTranslationY(view, 0);
                        super.onAnimationEnd(animation);
                    }
                });
            }
        }, afterDelay + 100);
    }

    public static String buildSelectedValues() {

        StringBuffer selectedKeyBuilder = new StringBuffer();
        // Joins the push registration id and the push client id with commas in that order,
        // skipping empty ones, then drops the leading comma; when both are empty it returns null.
        // buildSelectedIndexes builds the matching index list: with both ids present the results
        // are "regid,cid" and "0,1", and with only the client id they are "cid" and "1".
        String regid = DeviceInfo.getPushRegistrationId();
        String data = PushManager2.getClientId();

        if (!TextUtils.isEmpty(regid)) {
            selectedKeyBuilder.append("," + regid);
        }
        if (!TextUtils.isEmpty(data)) {
            selectedKeyBuilder.append("," + data);
        }

        if (selectedKeyBuilder.length() > 0) {
            return selectedKeyBuilder.deleteCharAt(0).toString();
        } else {
            return null;
        }
    }

    public static String buildSelectedIndexes() {

        StringBuffer selectedKeyBuilder = new StringBuffer();
        String regid = DeviceInfo.getPushRegistrationId();
        String data = PushManager2.getClientId();

        // Tests the same two values in the same order as buildSelectedValues, so index 0 pairs
        // with the registration id and 1 with the client id.
        if (!TextUtils.isEmpty(regid)) {
            selectedKeyBuilder.append("," + 0);
        }
        if (!TextUtils.isEmpty(data)) {
            selectedKeyBuilder.append("," + 1);
        }

        if (selectedKeyBuilder.length() > 0) {
            return selectedKeyBuilder.deleteCharAt(0).toString();
        } else {
            return null;
        }
    }

    /**
     * 判断当前应用程序处于调试状态
     */
    public static boolean isDebuggable(Context context) {
        // True when FLAG_DEBUGGABLE is set in the application flags, which follows the debuggable
        // setting of the installed package.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
    }

    public static Drawable getScaledDrawable(int resource) {

        Drawable drawable = AppContext.getInstance().getResources().getDrawable(resource);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to its minimum
        // size; without bounds the drawable would draw at zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        return drawable;
    }

    public static void setLeftDrawable(TextView view, int resource) {

        // Passing null for top, right and bottom clears any drawables already in those places.
        Drawable drawable = getScaledDrawable(resource);

        if (drawable != null) {
            view.setCompoundDrawables(drawable, null, null, null);
        }

    }

    public static void setAlphaAll(float alpha, View... views) {

        if (views == null || views.length <= 0) {
            return;
        }

        // Null entries are skipped, and ViewHelper sets the alpha on each remaining view.
        for (final View view : views) {

            if (view == null) {
                continue;
            }

            ViewHelper.setAlpha(view, alpha);

        }
    }

    /**
     * 使用AlphaDrawable需要bg_drawable_white资源
     * 我们不需要每个颜色都做一个drawable
     *
     * @param v  需要设置背景Drawble的View
     * @param ap AphaDrawble所需要的初始参数
     */
    @SuppressWarnings("deprecation")
    public static void setBackgroundAlpha(final View v, final int ap) {

        if (v == null) {
            return;
        }

        // ap is a Drawable alpha from 0 (transparent) to 255 (opaque), applied to the
        // bg_drawable_white resource, which replaces the view's whole background.
        Drawable drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.bg_drawable_white);
        drawable.setAlpha(ap);
        v.setBackgroundDrawable(drawable);
    }

    public static void setBackgroundAlphaRes(final View v, final int ap, int resource) {

        if (v == null) {
            return;
        }

        // Same as setBackgroundAlpha, but with a drawable resource the caller chooses.
        Drawable drawable = AppContext.getInstance().getResources().getDrawable(resource);
        drawable.setAlpha(ap);
        v.setBackgroundDrawable(drawable);
    }

    /**
     * 在View经过布局后运行特定代码
     *
     * @param view
     * @param afterLayout
     */
    @SuppressWarnings("deprecation")
    public static void runAfterLayout(final View view, final Runnable afterLayout) {
        if (view == null || afterLayout == null) {
            return;
        }
        // The listener removes itself before running the task, so afterLayout runs once, on the
        // first global layout, even if later layouts happen. The removal method was renamed at
        // Jelly Bean, hence the version branch.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (afterLayout != null) {
                    afterLayout.run();
                }
            }
        });
    }

    /**
     * 判断 BigDecimal 数字是否大于0
     *
     * @param number
     */
    public static boolean isPositive(BigDecimal number) {
        // Null, zero and negative values return false. The test goes through doubleValue, so a
        // positive value too small for a double, which becomes 0.0, also returns false.
        return !(number == null || number.doubleValue() <= 0);
    }

    /**
     * 根据key值对map进行排序 （从小到大）
     * @param map
     */
    public static <K extends Comparable<? super K>, V> Map<K, V> sortMapByKey(Map<K, V> map) {
        // Copies the entries into a list, sorts it by natural key order and reinserts the entries
        // into a LinkedHashMap, which keeps that order; the input map itself is not reordered.
        List<Map.Entry<K,V>> list = new LinkedList<>(map.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });

        Map<K, V> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

    /**
     * 针对单品价格混用方法，主要是替换单品的优惠后的价格
     * @param productInfoResults
     * @param mProducts
     */
    public static void mergeProductPrices(List<ProductListInfoResult.ProductInfo> productInfoResults, List<ProductActivityPriceListResult.Product> mProducts) {
        if (productInfoResults == null || productInfoResults.isEmpty() || mProducts == null || mProducts.isEmpty()) {
            return;
        }
        // For each product, the first price entry with the same mProId overwrites mProPrice and
        // mClubPrice, but only where those prices are positive, and replaces mActLists. That entry
        // is then removed from mProducts, so the caller's price list shrinks and each entry
        // applies to at most one product.
        for (int i = 0; i < productInfoResults.size(); i++) {
            ProductListInfoResult.ProductInfo item = productInfoResults.get(i);
            for (int j = 0; j < mProducts.size(); j++) {
                ProductActivityPriceListResult.Product product = mProducts.get(j);
                if (item.mProId == product.mProId) {
                    if (product.mNowPrice > 0) {
                        item.mProPrice = product.mNowPrice;
                    }
                    if (product.mClubPrice > 0) {
                        item.mClubPrice = new BigDecimal(product.mClubPrice);
                    }
                    item.mActLists = product.mActivityList;
                    mProducts.remove(j);
                    break;
                }
            }
        }
    }


    /**
     * 设置长度限制输入
     *
     * @param v          View
     * @param limitCount 数值
     */
    public static void setLengthLimitedInput(TextView v, final int limitCount, final boolean showMsg, final String message) {
        // Replaces any filters the view already had with these two, StringUtils.getInputFilter()
        // first and the length filter second; the toast shows only when showMsg is true.
        v.setFilters(new InputFilter[]{StringUtils.getInputFilter(), new MaxLengthFilter(limitCount,
                new MaxLengthFilter.OverflowListener() {

                    @Override
                    public void onOverflow() {
                        if (showMsg) {
                            ToastHelper.showText(message);
                        }
                    }

                })});
    }

    /**
     * LengthFilter subclass that reports an over-long edit to a listener before LengthFilter trims
     * the input.
     */
    private static class MaxLengthFilter extends InputFilter.LengthFilter {

        private int maxLength;
        private OverflowListener listener;

        public MaxLengthFilter(int sourceLength, OverflowListener listener) {
            super(sourceLength);
            maxLength = sourceLength;
            this.listener = listener;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Predicts the resulting length as the current length, minus the replaced range, plus
            // the whole source. With a limit of 20, 18 characters present and 3 typed, 18 - 0 + 3
            // = 21 triggers the listener, and LengthFilter then keeps only 2 of the 3.
            if ((dest.length() - (dend - dstart) + source.length() > maxLength)) {
                if (listener != null) {
                    listener.onOverflow();
                }
            }

            return super.filter(source, start, end, dest, dstart, dend);
        }

        private interface OverflowListener {
            void onOverflow();
        }
    }

    public static int countOccurrences(String text, String pattern) {
        int count = 0;
        int from = 0;
        while (true) {
            // Counts non-overlapping occurrences from left to right, since each search resumes
            // after the previous match: "aaaa" with "aa" gives 2.
            int index = text.indexOf(pattern, from);
            if (index == -1) {
                break;
            }
            from = index + pattern.length();
            count++;
        }

        return count;
    }

    public static void setMargins (View v, int l, int t, int r, int b) {
        if (v == null) return;

        ViewGroup.LayoutParams params = v.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = null;
        // Existing margin params are edited in place; other params are wrapped in new
        // MarginLayoutParams that keep the width and height. All four margins are overwritten, so
        // setVerticalMargins and setTopMargin reset the other sides to 0.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) params;
        } else {
            marginParams = new ViewGroup.MarginLayoutParams(params);
        }

        marginParams.setMargins(l, t, r, b);
        v.setLayoutParams(marginParams);
    }

    public static void setVerticalMargins(View v, int t, int b) {
        setMargins(v, 0, t, 0, b);
    }

    public static void setPaddingLeftRight(View v, int l, int r) {
        // Keeps the current top and bottom padding and sets only the left and right.
        v.setPadding(l, v.getPaddingTop(), r, v.getPaddingBottom());
    }

    public static void setTopMargin(View v, int t) {
        setMargins(v, 0, t, 0, 0);
    }

    /**
     * 将订单配送信息构造为标题
     * @param raw
     * @param titleOnClickListener
     */
    public static SpannableString buildDeliveryTitle(String raw, View.OnClickListener titleOnClickListener) {
        SpannableString s = null;
        // Only valid JSON whose DeliveryBean passes isValidTitle gets a styled title, with each
        // link in mLinkLists passed to TagHelper.linkify along with the click listener. In every
        // other case the raw string itself becomes the text.
        if (JsonUtils.isValidJson(raw)) {
            DeliveryBean deliveryBean = JsonUtils.fromJson(raw, DeliveryBean.class);
            if (DeliveryBean.isValidTitle(deliveryBean)) {
                s = new SpannableString(deliveryBean.mDeliveryTitle);
                if (DeliveryBean.isValidLink(deliveryBean)) {
                    for (DeliveryBean.LinkBean linkBean : deliveryBean.mLinkLists) {
                        TagHelper.linkify(s, linkBean, titleOnClickListener);
                    }
                }
            }
        }
        if (s == null) {
            s = new SpannableString(raw);
        }
        return s;
    }

    /**
     * 名称超过5个字符时截取前4个字符并加省略号
     * @param name
     */
    public static String shortenName(String name) {
        // Names longer than 5 characters keep the first 4 and gain an ellipsis, so "ABCDEF"
        // becomes "ABCD..."; a 5-character name is left as is, and null stays null.
        if (!TextUtils.isEmpty(name) && name.length() > 5) {
            return name.substring(0, 4) + "...";
        }
        return name;
    }

    public static String removeSpaces(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            // Removes only ordinary space characters; tabs and other whitespace remain.
            mobile = mobile.replaceAll(" ", "");
        }
        return mobile;
    }

    public static String truncateWithEllipsis(String text, int length) {
        if (!TextUtils.isEmpty(text)) {
            // The result can be up to length + 3 characters, because the dots are added after
            // cutting: "abcdef" with length 4 gives "abcd...".
            if (text.length() > length) {
                text = text.substring(0, length) + "...";
            }
        }
        return text;
    }

    /**
     * 匹配文本中的手机号，实现部分隐藏
     * @param content
     */
    public static String maskPhonesInText(String content) {
        if (StringUtils.isEmpty(content)) {
            return content;
        }
        StringBuffer buffer=new StringBuffer();

        // Splitting on runs of 11 or more digits leaves the text between numbers. Content of
        // exactly 11 digits splits into an empty array and takes the first branch. Content longer
        // than 11 with text pieces goes through the loop, and anything else, such as a 12-digit
        // string, is returned unchanged.
        String sp= "\\d{11,}";
        String[] numbers = content.split(sp);

        String[] subfixes = new String[numbers.length];

        if (isDigitsOnly(content) && content.length()==11 && numbers.length==0) {
            buffer.append(content.substring(0, 3) + "****" + content.substring(7, content.length()));
        } else if (numbers.length>0 && content.length()>11) {
            int start = 0;
            // Each pass appends a text piece, then takes the span from its start up to the next
            // piece, strips the piece to leave the number, and stars positions 3-6 of that number.
            // For "abc13812345678" the single piece "abc" is appended and the rest becomes
            // "138****5678", giving "abc138****5678".
            for (int i = 0; i < numbers.length; i++) {
                buffer.append(numbers[i]);
                if (i+1<numbers.length) {
                    int next = content.indexOf(numbers[i+1], start + numbers[i].length());
                    subfixes[i]=content.substring(start, next);
                    start = next;
                }else {
                    subfixes[i]=content.substring(start, content.length());
                }
                String sub = subfixes[i].replace(numbers[i], "");
                if (!TextUtils.isEmpty(sub)) {
                    StringBuffer phones = new StringBuffer(sub
                            .substring(0, 3) + "****"
                            + sub.substring(7, sub.length()));
                    subfixes[i]=phones.toString();
                }

                // The length guard stops appending once the rebuilt text is as long as the input,
                // so a trailing text piece is not added twice: "13812345678abc" yields
                // "138****5678abc".
                if (buffer.toString().length()<content.length()) {
                    buffer.append(subfixes[i]==null?"":subfixes[i]);
                }
            }
        }else {
            buffer.append(content);
        }
        return buffer.toString();
    }

    public static boolean isDigitsOnly(String str) {
        // Matches ASCII digits only, and the empty string also matches, so "" returns true.
        Pattern p= Pattern.compile("[0-9]*");
        Matcher m = p.matcher(str);
        if (!m.matches()) {
            return false;
        }
        return true;
    }
    public static  SpannableStringBuilder highlightText(int color,String content,String regix){
        // regix is searched as literal text with indexOf, not as a regular expression, and every
        // non-overlapping occurrence gets its own color span: "abcabc" with "bc" colors ranges 1-3
        // and 4-6. This overload returns a new builder made from content.
        SpannableStringBuilder s = new SpannableStringBuilder(content);
        if (content==null || StringUtils.isEmpty(regix)) {
            return s;
        }
        char[] convertedChars = content.toCharArray();
        int from=0;
        for (int j = 0; j < convertedChars.length; j++) {
            int index=content.indexOf(regix, from);
            if (index==-1) {
                break;
            }
            from=index+regix.length();
            s.setSpan(new ForegroundColorSpan(color), index,	from, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
    public static SpannableStringBuilder highlightText(int color,SpannableStringBuilder s,String regix){
        // Same literal matching, but the spans are added to the builder passed in, which is also
        // returned.
        if (s==null || StringUtils.isEmpty(regix)) {
            return s;
        }
        String content=s.toString();
        char[] convertedChars = content.toCharArray();
        int from=0;
        for (int j = 0; j < convertedChars.length; j++) {
            int index=content.indexOf(regix, from);
            if (index==-1) {
                break;
            }
            from=index+regix.length();
            s.setSpan(new ForegroundColorSpan(color), index,	from, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
    public static  SpannableString highlightText(int color,SpannableString s,String regix){
        // Adds the spans to the given SpannableString in place and returns it.
        if (s==null || StringUtils.isEmpty(regix)) {
            return s;
        }
        String content=s.toString();
        char[] convertedChars = content.toCharArray();
        int from=0;
        for (int j = 0; j < convertedChars.length; j++) {
            int index=content.indexOf(regix, from);
            if (index==-1) {
                break;
            }
            from=index+regix.length();
            s.setSpan(new ForegroundColorSpan(color), index,	from, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }


    /**
     * 打开应用程序权限详情
     * 引导程序能跳转到应用程序的权限设置中
     * */
    public static void openAppSettings(@NonNull Activity activity) {
        Intent intent = new Intent();
        //获取当前手机系统版本号
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.GINGERBREAD) {
            // From Gingerbread on, the app's own details screen is opened through a package URI.
            // The older branch names the settings component directly and passes the package name
            // as an extra.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (version <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * 获取文件的Uri，解决7.0版本调用时不能使用Uri.fromFile的问题
     *
     * @param context 上下文
     * @param file 文件
     * @return FileProvider 返回file的Uri 对7.0以上及以下版本进行区分
     */
    public static Uri getFileUri(@NonNull Context context, @NonNull File file) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0 a content Uri comes from FileProvider. The authority must match a
            // provider declared in the app manifest, and the file must lie in a path that provider
            // exposes, or getUriForFile throws.
            fileUri = FileProvider.getUriForFile(context, "com.elderio.ui.fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * 安装APK数据设置，解决7.0版本调用时不能使用Uri.fromFile的问题
     *
     * @param context 上下文
     * @param intent 使用的intent
     * @param file 文件
     * @param write 写权限
     */
    public static void setInstallApkData(@NonNull Context context, @NonNull Intent intent,
                                         @NonNull File file, boolean write) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The receiving app can read a content Uri only with a grant flag, so read access is
            // always granted and write access only when asked. Older versions use a plain file Uri
            // with no grants.
            intent.setDataAndType(getFileUri(context, file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (write) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
    }

    /**
     * 设置反解析城市
     *
     * @param latLonPoint 经纬度
     */
    public static void reverseGeocodeCity(@NonNull LatLonPoint latLonPoint, final String defaultCity) {
        // Saves the resulting city to the session and passes no callback.
        reverseGeocodeCity(latLonPoint, defaultCity, true, null);
    }

    /**
     * 设置反解析城市
     *
     * @param latLonPoint 经纬度
     * @param isKeep 是否持久化到session
     * @param callback 当前城市回调
     */
    public static void reverseGeocodeCity(@NonNull LatLonPoint latLonPoint, final String defaultCity,
                                          final boolean isKeep, final Consumer<String> callback) {
        MapHelper.reverseGeocode(AppContext.getContext(), latLonPoint, new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                String currentCity;
                // 1000 表示反解析成功
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    // Falls back to defaultCity when the search fails or when the result, its
                    // address or its formatted address is missing; otherwise the address's city is
                    // used.
                    if (result == null || result.getRegeocodeAddress() == null ||
                            result.getRegeocodeAddress().getFormatAddress() == null) {
                        currentCity=defaultCity;
                    } else {
                        currentCity = result.getRegeocodeAddress().getCity();
                    }

                } else {
                    currentCity=defaultCity;
                }

                // The chosen city, including a fallback, is saved to the session only when isKeep
                // is true.
                if (isKeep) {
                    UserSession.setCity(currentCity);
                }

                if (callback != null) {
                    // Consumer.accept is declared to throw, so an exception from the callback is
                    // caught here and printed instead of escaping the geocoder listener.
                    try {
                        callback.accept(currentCity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

            }
        });
    }



    /**
     * 根据字体大小(dp)，计算给定宽度(dp)内可并排放置的字符个数
     *
     * @param width       要计算的宽度
     * @param textSizeInDip 字体的大小
     * @return 返回当前宽度内，并排放置字符个数
     */
    public static int countCharsFitting(int width,int textSizeInDip) {
        // Measures one CJK character at the given dp size and divides the width, also converted
        // from dp, by that measure: if the character measures 42px and the width is 300px, 300 /
        // 42 truncates to 7.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(Util.dip2px(textSizeInDip));
        float tharsize = textPaint.measureText("在");
        return (int) (Util.dip2px(width) / tharsize);
    }

    public static int countCharsFitting2(int widthInPx, int textSizeInDip) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(Util.dip2px(textSizeInDip));
        float tharsize = textPaint.measureText("在");
        // Same as countCharsFitting, but widthInPx is already in pixels and is not converted.
        return (int) (widthInPx / tharsize);
    }

    /**
     * 返回最大长度字符串
     *
     * @param maxLength
     * @param text
     */
    public static String truncateToLength(int maxLength, String text) {
        // Cuts to maxLength characters with no ellipsis; null and empty input are returned as they
        // are.
        if (!TextUtils.isEmpty(text) && text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        return text;
    }

    /**
     * 将多个View，设置其VISIBLE是否显示
     * @param visible 是否显示
     * @param views 需要设置显示的View
     */
    public static void setVisibilityAll(boolean visible, View... views) {

        if (views == null || views.length <= 0) {
            return;
        }

        for (final View view : views) {

            if (view == null) {

                continue;
            }

            // Hidden views use GONE, so they also give up their layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 格式化配送时间范围
     */
    public static String formatDeliveryRange(Date date) {
        String str = "";
        if (date != null) {
            // Prints the start, then a second time 30 minutes later, so a 14:10 start ends with
            // "14:10 - 14:40". The end shows only hours and minutes, so a 23:50 start ends at
            // 00:20 with no date change. Null gives an empty string.
            DateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
            str = format.format(date);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.MINUTE, 30);
            date = cal.getTime();

            format = new SimpleDateFormat(" - HH:mm");
            str += format.format(date);
        }
        return str;
    }

    public static String formatDeliveryRangeCN(Date date) {
        String str = "";
        if (date != null) {
            // Same 30-minute range, but with a numeric date, no spaces around the dash, and
            // Locale.CHINA fixed for both formatters.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            str = format.format(date);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.MINUTE, 30);
            date = cal.getTime();

            format = new SimpleDateFormat("-HH:mm", Locale.CHINA);
            str += format.format(date);
        }
        return str;
    }

    public static String formatDuration(long mss) {
        // Splits milliseconds into days, hours, minutes and seconds. Days, hours and seconds are
        // left out when zero, while minutes always appear and are zero-padded below 10. 3,723,000
        // ms is 1 hour, 2 minutes and 3 seconds, printed as "1时02分3秒", and 60,000 ms gives "01分".
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        return (days == 0 ? "" : days + "天") +
                (hours == 0 ? "" : hours + "时") +
                (minutes < 10 ? "0" + minutes + "分" : minutes + "分") +
                (seconds == 0 ? "" : seconds + "秒");
    }

    public static String getCategoryName(int id) {
        String name = null;
        // Ids without a case, such as 5, map to null.
        switch (id) {
            case 1:
                name = "一键选酒";
                break;
            case 2:
                name = "白酒";
                break;
            case 3:
                name = "葡萄酒";
                break;
            case 4:
                name = "洋酒";
                break;
            case 6:
                name = "黄/保/啤";
                break;
            case 7:
                name = "酒具周边";
                break;
            case 8:
                name = "酒时尚";
                break;
            default:
                name = null;
        }
        return name;
    }

    public static String nullToEmpty(String text) {
        if (text == null) {
            text = "";
        }
        return text;
    }


    /**
     * 直接返回给定的参数
     * @param text
     */
    public static String identity(String text) {
        return text;
    }
}
